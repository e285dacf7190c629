package xml;

import dorrovio.Field;

import belmelin.Module;

import belvano.DttvModel;
import belvano.Slot;
import belvano.ValueMgrsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for creating XML value managers connected to fields of all features related directly to given slot.  
 */
public abstract class BaseValueMgrsFactory extends ValueMgrsFactory {
	
	private XmlNode[] _moduleNodes;

	public void setModuleNodes(XmlNode[] moduleNodes) {
		// Rejected early so getModuleNode never sees a missing array.
		if (null == moduleNodes) throw new NullPointerException();
		_moduleNodes = moduleNodes;
	}

	/**
	 * A module without a CAN address requires exactly one module node; otherwise the CAN address
	 * is used directly as the array index.
	 */
	public XmlNode getModuleNode(Module module){
		Integer moduleCanAddr = module.getCanAddr();
		if (null == moduleCanAddr) {
			// Several nodes with no address to choose among them is an inconsistent setup.
			if (1 < _moduleNodes.length) throw new IllegalStateException();
			return _moduleNodes[0];
		} else {
			return _moduleNodes[moduleCanAddr];
		}
	}

	/**
	 * Marks XML nodes that are selected by value managers of features from both given feature groups.<br>
	 * Nodes of the first group get the "modulator" device attribute, nodes of the second group the "receiver" one.
	 * @param module
	 * @param moduleFeatGroup1 indexes of feature groups, which XmlNode may be selected to common XmlNode with FM of features from <code>moduleFeatGroup2</code>
	 * @param moduleFeatGroup2 indexes of feature groups, which XmlNode may be selected to common XmlNode with FM of features from <code>moduleFeatGroup1</code>
	 */
	protected static void putDeviceAttrOnDuplicatedNodes(Module module, int [] moduleFeatGroup1, int [] moduleFeatGroup2){
		List<Field> featFields1 = getManagedFeatFields(module, moduleFeatGroup1);
		List<Field> featFields2 = getManagedFeatFields(module, moduleFeatGroup2);
		for (Field fld1 : featFields1) {
			ValueMgr fm1 = (ValueMgr)fld1.getValueMgr();
			XmlNode xmlNode1 = fm1.getXmlNode();
			for (Field fld2 : featFields2) {
				ValueMgr fm2 = (ValueMgr)fld2.getValueMgr();
				XmlNode xmlNode2 = fm2.getXmlNode();
				// Each field pair that selects the same XML node gets distinguishing device
				// attributes: first group "modulator", second "receiver". Cost grows with the
				// product of the two list sizes.
				if (xmlNode1.selectsSameXmlNode(xmlNode2)) {
					Map<String, String> nodeAttrs = xmlNode1.getNodeAttrs();
					putDeviceAttrs(nodeAttrs, true);
					nodeAttrs = xmlNode2.getNodeAttrs();
					putDeviceAttrs(nodeAttrs, false);
				}
			}
		}
	}
	
	/**
	 * Only fields that already have a value manager are collected, so this must run after the
	 * managers are created.
	 */
	private static List<Field> getManagedFeatFields(Module module, int []moduleFeatGroup){
		List<Field> fields = new ArrayList<Field>();
		for (int moduleFeatGroupNo : moduleFeatGroup) {
			int[] moduleFeat = module.getFeaturesInds(moduleFeatGroupNo);
			for (int moduleFeatNo = 0, feats = moduleFeat.length; moduleFeatNo < feats; ++ moduleFeatNo) {
				for (Field fld : module.getFeature(moduleFeat[moduleFeatNo]).getFields()) {
					if (null != fld.getValueMgr()){
						fields.add(fld);
					}
				}
			}
		}
		return fields;
	}

	public static void create(XmlNode[] moduleNodes, Slot slot)
	{
		DttvModel model = slot.getModel();
		BaseValueMgrsFactory mgrsFactory;
		switch (model) {
		case DT101:
		case DT102:
		case DT102B:
			mgrsFactory = new DT10xValueMgrsFactory();
			break;
		case DT202:
			mgrsFactory = new DT20xValueMgrsFactory();
			break;
		case DT212:
			mgrsFactory = new DT21xValueMgrsFactory();
			break;
		case DT232:
			mgrsFactory = new DT23xValueMgrsFactory();
			break;
		case DT301:
		case DT302:
			mgrsFactory = new DT30xValueMgrsFactory();
			break;
		case DT311:
		case DT312:
			mgrsFactory = new DT31xValueMgrsFactory();
			break;
		case DT324hybrid:
		case DT324mpts:
			mgrsFactory = new DT32xValueMgrsFactory();
			break;
		case DT324sm:
			mgrsFactory = new DT32xsmValueMgrsFactory();
			break;
		case DT504:
		case DT504B:
		case DT504Basi:
			mgrsFactory = new DT50xValueMgrsFactory();
			break;
		case DT800:
		case DT800B:
		case DT802:
			mgrsFactory = new DT8xxValueMgrsFactory();
			break;
		case DT421mpts:
			mgrsFactory = new DT42xmptsValueMgrsFactory();
			break;	
		case DT421spts:
			mgrsFactory = new DT42xsptsValueMgrsFactory();
			break;
		case DT421sm:
			mgrsFactory = new DT42xsmValueMgrsFactory();
			break;
		default:
			// Models not listed here have no XML mapping.
			throw new UnsupportedOperationException(model.toString() + " not supported");
		}
		// Owner and module nodes must be set before create(), which builds the managers.
		mgrsFactory.setOwner(slot);
		mgrsFactory.setModuleNodes(moduleNodes);
		mgrsFactory.create();
	}
	
	protected static void putDeviceAttrs(Map<String, String> nodeAttrs, boolean modulator){
		if (modulator) {
			nodeAttrs.put("device", "modulator");
		} else {
			nodeAttrs.put("device", "receiver");
		}
	}
}
