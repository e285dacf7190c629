package xml;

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
	public void create(boolean receiver, Module module) {
		// Value managers are created by nested factories
		for (BaseValueMgrsFactory mf : _nestedMgrs) {
			mf.create(receiver, module);
		}
		// Putting attributes identifying the device to XML nodes shared by receiver and modulator features
		int [] moduleFeatGroup1= new int[]{
				3 /* dvb-sat */,
				19/* cam card */,
				11/* manual pid filter */,
				7 /* ts ids */,
				9 /* services select */,
				13/* lcns edit */
		};
		int [] moduleFeatGroup2 = new int[]{
				2 /*	dvb-terr */,
				10/*	pids filtering */
		};
		
		// Group 2 is passed first, so terrestrial and PID filtering nodes get "modulator" and the
		// receiver features "receiver"; swapping the arguments would swap the labels.
		putDeviceAttrOnDuplicatedNodes(module, moduleFeatGroup2, moduleFeatGroup1);
	}
}
