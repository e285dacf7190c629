/*
 * Creates value managers for DT20x slots under the module's node, in a fixed order. The order is
 * satellite demodulator, every TS ids manager, tables processing, service selection, LCN editing,
 * terrestrial modulator, manual PID filter and PID filtering. For each type used once, the first
 * feature index is taken, while all TS ids managers are handled.
 */
package xml;

import bradato.DvbSatDem;
import bradato.DvbTerrMod;
import bradato.Feature;
import bradato.LcnsEdit;
import bradato.ManPidFilter;
import bradato.PidsFiltering;
import bradato.SrvsSelect;
import bradato.TablesProcessing;
import bradato.TsIdsMng;

import belmelin.Module;

import belvano.DT20x;
import belvano.Slot;

public class DT20xValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT20x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {
		XmlNode moduleNodeRef = getModuleNode(module);
		DvbSatDemValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbSatDem)module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBSATDEM)[0]), true);
		// The first TS ids manager has no index, the next ones are indexed from 0
		int [] demuxMngs = module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		for (int demuxMngNo = 0, dmMngCnt = demuxMngs.length; demuxMngNo < dmMngCnt; ++ demuxMngNo) {
			TsIdsMng tsIdsMng = (TsIdsMng)module.getFeature(demuxMngs[demuxMngNo]);
			// With three managers, the indexes passed are null, 0 and 1.
			TsIdsMngValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, tsIdsMng, demuxMngNo !=0 ? demuxMngNo-1 : null);
		}
		TablesProcessingValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (TablesProcessing)module.getFeature(module.getFeaturesInds(Feature.TYPE_TABLESPROCESSING)[0]));
		SrvsSelectValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (SrvsSelect)module.getFeature(module.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]), null);
		LcnsEditValueMgrsFactory.createStandardFieldValueMgrs(moduleNodeRef, (LcnsEdit)module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]));
		// The modulator flags here are true, false. DT21x passes true, true and DT10x passes
		// false, false.
		DvbTerrModValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbTerrMod) module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]), true, false);
		ManPidFilteringValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (ManPidFilter)module.getFeature(module.getFeaturesInds(Feature.TYPE_MANPIDFILTER)[0]), true, null);
		// PID filtering is created with true here, while DT10x and DT21x pass false.
		PidsFilteringValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (PidsFiltering)module.getFeature(module.getFeaturesInds(Feature.TYPE_PIDSFILTERING)[0]), true);
	}

}
