/*
 * Creates value managers for DT21x slots under the module's node. The order is terrestrial
 * demodulator, all TS ids managers, tables processing, service selection, LCN editing, terrestrial
 * modulator and PID filtering. Each type used once is taken from its first feature index.
 */
package xml;

import bradato.DvbTerrDem;
import bradato.DvbTerrMod;
import bradato.Feature;
import bradato.LcnsEdit;
import bradato.PidsFiltering;
import bradato.SrvsSelect;
import bradato.TablesProcessing;
import bradato.TsIdsMng;

import belmelin.Module;

import belvano.DT21x;
import belvano.Slot;

public class DT21xValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT21x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {		
		XmlNode moduleNodeRef = getModuleNode(module);
		// The demodulator flag is true here, while DT31x passes false for the same feature type.
		DvbTerrDemValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbTerrDem)module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRDEM)[0]), true);
		// The first TS ids manager has no index, the next ones are indexed from 0
		int [] demuxMngs = module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		for (int demuxMngNo = 0, dmMngCnt = demuxMngs.length; demuxMngNo < dmMngCnt; ++ demuxMngNo) {
			TsIdsMng tsIdsMng = (TsIdsMng)module.getFeature(demuxMngs[demuxMngNo]);
			// For two managers, the first gets null and the second gets 0.
			TsIdsMngValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, tsIdsMng, demuxMngNo !=0 ? demuxMngNo-1 : null);
		}
		TablesProcessingValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (TablesProcessing)module.getFeature(module.getFeaturesInds(Feature.TYPE_TABLESPROCESSING)[0]));
		SrvsSelectValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (SrvsSelect)module.getFeature(module.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]), null);
		LcnsEditValueMgrsFactory.createStandardFieldValueMgrs(moduleNodeRef, (LcnsEdit)module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]));
		// Both modulator flags are true here, while DT20x passes true, false.
		DvbTerrModValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbTerrMod)module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]), true, true);
		// PID filtering is created with false here, as in DT10x, while DT20x passes true.
		PidsFilteringValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (PidsFiltering)module.getFeature(module.getFeaturesInds(Feature.TYPE_PIDSFILTERING)[0]), false);		
	}
}
