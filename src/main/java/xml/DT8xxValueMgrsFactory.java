/*
 * Binds the first DTTV network-management feature of a DT80x module under its module node,
 * ignoring isDynamic.
 */
package xml;

import bradato.DttvNetMng;
import bradato.Feature;

import belmelin.Module;

import belvano.DT80x;
import belvano.Slot;

public class DT8xxValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT80x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {
		// A module without this feature fails on the unchecked [0] index.
		DttvNetMngValueMgrsFactory.createFieldValueMgrs(getModuleNode(module),
				(DttvNetMng)module.getFeature(module.getFeaturesInds(Feature.TYPE_DTTVNETMNG)[0]));
	}

}
