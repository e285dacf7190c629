/*
 * Reads and writes per-encoder lcn values held in a sid-to-int map field. Reading walks each
 * ENCODER child and puts the id and lcn attributes of its SERVICE element into the map, and it
 * records the SERVICE text as that sid's service name. Writing goes through the encoder sid fields
 * in order, builds an ENCODER node for each one numbered from 1, and lets putLcn find or create
 * its SERVICE child and set the lcn there.
 */
package quarivex;

import dorrovio.IntegerField;
import dorrovio.SidField;
import dorrovio.SidsToIntMapField;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import uxparser.XElem;
import uxparser.XText;

import xml.ValueMgr;
import xml.XmlNode;

public class EncoderLcnsEditValueMgr extends ValueMgr {

	private IntegerField[] _encoderSidFlds;

	public EncoderLcnsEditValueMgr(SidsToIntMapField lcnsFld, SidField[] encoderSidFlds, XmlNode lcnsXmlNode) {
		super(lcnsFld, lcnsXmlNode);
		for (SidField fld : encoderSidFlds)
			if (null == fld)
				throw new NullPointerException();
		_encoderSidFlds = encoderSidFlds;
		_valueAttrName = "lcn";
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		Map<Integer, Integer> sidsMap = new HashMap<Integer, Integer>();
		for (XElem encoderElem : elem.elems("ENCODER")) {
			XElem serviceElem = encoderElem.elem("SERVICE");
			if (null == serviceElem)
				continue;
			Integer sid = XmlNode.getAttrIntValue(serviceElem, "id", false);
			if (null == sid)
				continue;
			// A SERVICE with an id but no lcn is still stored, mapping the sid to null.
			Integer lcn = XmlNode.getAttrIntValue(serviceElem, "lcn", false);
			sidsMap.put(sid, lcn);

			if (null != serviceElem.text())
				((SidsToIntMapField) getFields()[0]).setSrvName(sid, serviceElem.text().toString());
		}
		return sidsMap;
	}

	protected void putFieldValue(XElem elem, Object value) {
		XmlNode ownerNode = new XmlNode(elem.name());
		ownerNode.setManagedNode(elem);

		Map<Integer, Integer> lcnsMap = (Map<Integer, Integer>) ((SidsToIntMapField) getFields()[0]).getValue();
		// The map must hold exactly one entry per encoder sid field, and every sid field must hold
		// a value; otherwise writing stops with a RuntimeException.
		if (_encoderSidFlds.length != lcnsMap.size())
			throw new RuntimeException();

		for (int encoderIdx = 0; encoderIdx < _encoderSidFlds.length; ++encoderIdx) {
			Integer sid = (Integer) _encoderSidFlds[encoderIdx].getValue();
			if (null == sid)
				throw new RuntimeException();
			Integer lcn = lcnsMap.get(sid);

			XmlNode xmlNode = new XmlNode("ENCODER");
			xmlNode.setElementIndexAttr("number");
			// Encoder index 0 becomes ENCODER number="1", index 1 becomes number="2", and so on.
			xmlNode.setElementIndex(encoderIdx + 1);
			xmlNode.setOwnerNode(ownerNode);
			putLcn(xmlNode, lcn);
		}
	}

	public void putLcn(XmlNode xmlNode, Integer value) {
		XmlNode srvXmlNode = new XmlNode("SERVICE");
		srvXmlNode.setOwnerNode(xmlNode);
		try {
			if (null == srvXmlNode.getManagedNode() && null == srvXmlNode.searchManagedNode())
				srvXmlNode.create();
		} catch (ParseException e) {
			throw new RuntimeException();
		}
		XElem srvManagedElem = srvXmlNode.getManagedNode();
		if (null != _valueAttrName)
			if (null != value)
				srvManagedElem.setAttr(_valueAttrName, value.toString());
			else
				srvManagedElem.removeAttr(_valueAttrName);
		else
			// контент элемента
			if (null != value)
				srvManagedElem.addContent(new XText(value.toString()));
			else
				srvManagedElem.removeContent(srvManagedElem.text());
	}
}
