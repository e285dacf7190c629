/*
 * Creates value managers for DT30x slots under the module's node. It covers the satellite
 * demodulator, CAM card, every manual PID filter, every TS ids manager, then service selection and
 * LCN editing. The two repeated feature types are indexed by different rules.
 */
package xml;

import bradato.CamCard;
import bradato.DvbSatDem;
import bradato.Feature;
import bradato.LcnsEdit;
import bradato.ManPidFilter;
import bradato.SrvsSelect;
import bradato.TsIdsMng;

import belmelin.Module;

import belvano.DT30x;
import belvano.Slot;

public class DT30xValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT30x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {
		XmlNode moduleNodeRef = getModuleNode(module);
		// The demodulator flag is false here, while DT20x passes true for the same feature type.
		DvbSatDemValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbSatDem)module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBSATDEM)[0]), false);
		CamCardValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (CamCard)module.getFeature(module.getFeaturesInds(Feature.TYPE_CAMCARD)[0]));
		int [] inputMngs = module.getFeaturesInds(Feature.TYPE_MANPIDFILTER);
		// With one filter the index is null. With three, the indexes are 0, 1 and 2, so filters
		// count from 0.
		for (int inputMngNo = 0, inputs = inputMngs.length; inputMngNo < inputs; ++ inputMngNo) {
			ManPidFilter manPidFiltering = (ManPidFilter)module.getFeature(inputMngs[inputMngNo]);
			// Filters are indexed only when there is more than one
			ManPidFilteringValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, manPidFiltering, false, 1 < inputs ? inputMngNo : null);
		}
		int [] demuxMngs = module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		for (int demuxMngNo = 0, dmMngCnt = demuxMngs.length; demuxMngNo < dmMngCnt; ++ demuxMngNo) {
			TsIdsMng tsIdsMng = (TsIdsMng)module.getFeature(demuxMngs[demuxMngNo]);
			// Three TS ids managers get null, 0 and 1. The first stays unindexed even when there
			// are several, unlike the filters above.
			TsIdsMngValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, tsIdsMng, demuxMngNo !=0 ? demuxMngNo-1 : null);
		}
		SrvsSelectValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (SrvsSelect)module.getFeature(module.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]), null);
		LcnsEditValueMgrsFactory.createStandardFieldValueMgrs(moduleNodeRef, (LcnsEdit)module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]));
	}
}
