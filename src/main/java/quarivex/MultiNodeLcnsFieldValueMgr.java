package quarivex;

import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xml.XmlNode;

// общий случай SidsToIntMapField расширенный множественными владельцами - ownerNodes
public class MultiNodeLcnsFieldValueMgr extends SidsToIntMapFieldValueMgr {
	/**
	 * Reads and writes one lcn map across several owner nodes, each owner matched by index to a
	 * selected-services field.
	 */
	protected XmlNode[] _ownerNodes;
	private SelectedSrvsField[] _sidsFld;

	public MultiNodeLcnsFieldValueMgr(SidsToIntMapField field, SelectedSrvsField[] sidsFld, XmlNode[] ownerNodes, String childrenNames, int valOffset, boolean addSrvName) {
		super(field, ownerNodes[0], childrenNames, valOffset, addSrvName);
		if (sidsFld.length != ownerNodes.length)
			throw new IllegalArgumentException();
		_sidsFld = sidsFld;
		_ownerNodes = ownerNodes;
	}

	@Override
	public void readFields() throws IOException, ParseException {
		SidsToIntMapField field = (SidsToIntMapField) getFields()[0];
		SidsToIntMapField auxFld = new SidsToIntMapField("##", true);
		if (_readUserChangedFlds || !field.isConfigUserChanged()) {
			// переделыавем поле чтобы оно читалось из auxFld
			Map<Integer, Integer> lcns = new HashMap<Integer, Integer>();
			getFields()[0] = auxFld;
			boolean userChanged = false;
			try {
				for (int nIdx = 0; nIdx < _ownerNodes.length; ++nIdx) {
					// Changes the inherited node; it is not restored after the loop, so _xmlNode
					// ends on the last owner.
					_xmlNode = _ownerNodes[nIdx]; // изменяю базовый XmlNode!!!!
					super.readFields();

					// переносим во внешнееполе
					if (null != auxFld.getValue()) {
						if (auxFld.isConfigUserChanged())
							userChanged = true;
						// When owners share a sid, the later owner's value wins.
						lcns.putAll((Map<Integer, Integer>) auxFld.getValue());
					}
				}
				// If any owner's value was user-changed, the whole merged map is stored as a user
				// value.
				if (userChanged)
					field.setUserValue(lcns);
				else
					field.setHwValue(lcns);
			} finally {
				getFields()[0] = field;
			}
		}
	}

	@Override
	public boolean writeFields() throws IOException, ParseException {
		SidsToIntMapField field = (SidsToIntMapField) getFields()[0];
		Map<Integer, Integer> lcns = (Map<Integer, Integer>) field.getValue();
		if (null == lcns)
			return true;

		SidsToIntMapField aux = new SidsToIntMapField("##", true);
		Map<Integer, Integer> auxValue = (Map<Integer, Integer>) aux.getValue();
		getFields()[0] = aux;
		try {
			for (int nIdx = 0; nIdx < _ownerNodes.length; ++nIdx) {
				// Each owner gets only the lcns for the sids selected for it; owners with no
				// matching lcns are not written.
				List<Integer> sids = (List<Integer>) _sidsFld[nIdx].getValue();
				if (null != sids) {
					auxValue.clear();
					for (int sid : sids)
						if (null != lcns.get(sid))
							auxValue.put(sid, lcns.get(sid));
					// есть что писать в этом поддереве - пишем
					if (0 < auxValue.size()) {
						aux.setHwValue(auxValue);
						_xmlNode = _ownerNodes[nIdx]; // изменяю базовый XmlNode!!!!
						super.writeFields();
					}
				} // if (null != sids)
			} // for (int nIdx = 0; nIdx < _ownerNodes.length; ++nIdx)
		} finally {
			// восстанавливаем поле
			getFields()[0] = field;
		}
		return true;
	}
}
