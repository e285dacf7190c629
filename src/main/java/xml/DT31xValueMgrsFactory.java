/*
 * Creates value managers for DT31x slots under the module's node, in this order: terrestrial
 * demodulator, CAM card, every TS ids manager, service selection and LCN editing.
 */
package xml;

import bradato.CamCard;
import bradato.DvbTerrDem;
import bradato.Feature;
import bradato.LcnsEdit;
import bradato.SrvsSelect;
import bradato.TsIdsMng;

import belmelin.Module;

import belvano.DT31x;
import belvano.Slot;

public class DT31xValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT31x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {
		XmlNode moduleNodeRef = getModuleNode(module);
		// The demodulator flag is false here, while DT21x passes true for the same feature type.
		DvbTerrDemValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (DvbTerrDem)module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRDEM)[0]), false);
		CamCardValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (CamCard)module.getFeature(module.getFeaturesInds(Feature.TYPE_CAMCARD)[0]));
		int [] demuxMngs = module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		for (int demuxMngNo = 0, dmMngCnt = demuxMngs.length; demuxMngNo < dmMngCnt; ++ demuxMngNo) {
			TsIdsMng tsIdsMng = (TsIdsMng)module.getFeature(demuxMngs[demuxMngNo]);
			// The first TS ids manager gets null and each later one its position minus one, e.g.
			// the third gets 1.
			TsIdsMngValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, tsIdsMng, demuxMngNo !=0 ? demuxMngNo-1 : null);
		}
		SrvsSelectValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (SrvsSelect)module.getFeature(module.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]), null);
		LcnsEditValueMgrsFactory.createStandardFieldValueMgrs(moduleNodeRef, (LcnsEdit)module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]));
	}
}
