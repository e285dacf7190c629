package xml;

import bradato.Feature;

import belmelin.Module;

import belvano.DT23x;
import belvano.Slot;

public class DT23xValueMgrsFactory extends BaseValueMgrsFactory {

	/**
	 * The combined device reuses the satellite receiver and terrestrial modulator factories, both
	 * sharing the same module nodes.
	 */
	private BaseValueMgrsFactory[] _nestedMgrs = new BaseValueMgrsFactory[]{
			new DT30xValueMgrsFactory(),
			new DT10xValueMgrsFactory()
	};
	
	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT23x.class;
	}

	@Override
	public void setModuleNodes(XmlNode[] moduleNodes){
		// Forward module nodes to the nested factories
		super.setModuleNodes(moduleNodes);
		for (BaseValueMgrsFactory mf : _nestedMgrs) {
			mf.setModuleNodes(moduleNodes);
		}
	}
	
	@Override
	public void create(boolean isDynamic, Module module) {
		// Value managers are created by nested factories
		for (BaseValueMgrsFactory mf : _nestedMgrs) {
			mf.create(isDynamic, module);
		}
		// Putting attributes identifying the device to XML nodes shared by receiver and modulator features
		int [] moduleFeatGroup1= new int[]{
				Feature.TYPE_DVBSATDEM,
				Feature.TYPE_CAMCARD,
				Feature.TYPE_MANPIDFILTER,
				Feature.TYPE_TSIDSMNG,
				Feature.TYPE_SRVSSELECTION,
				Feature.TYPE_LCNSEDITION
		};
		int [] moduleFeatGroup2 = new int[]{
				Feature.TYPE_DVBTERRMOD,
				Feature.TYPE_PIDSFILTERING
		};
		
		// Group 2 is passed first, so terrestrial and PID filtering nodes get "modulator" and the
		// receiver features "receiver"; swapping the arguments would swap the labels.
		putDeviceAttrOnDuplicatedNodes(module, moduleFeatGroup2, moduleFeatGroup1);
	}
}
