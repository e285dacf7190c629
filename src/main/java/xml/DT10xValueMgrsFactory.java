/*
 * Creates value managers for DT10x slots under the module's node, for the first modulator feature
 * and the first PID filtering feature.
 */
package xml;

import bradato.DvbTerrMod;
import bradato.Feature;
import bradato.PidsFiltering;

import belmelin.Module;

import belvano.DT10x;
import belvano.Slot;

public class DT10xValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT10x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {
		XmlNode moduleNodeRef = getModuleNode(module);
		// Only the first feature of each type is used. A module with none throws
		// ArrayIndexOutOfBoundsException.
		DvbTerrModValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbTerrMod)module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]), false, false);
		PidsFilteringValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (PidsFiltering)module.getFeature(module.getFeaturesInds(Feature.TYPE_PIDSFILTERING)[0]), false);
	}

}
