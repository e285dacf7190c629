/*
 * Builds the value managers for a DT31x module, combining terrestrial demodulator managers from
 * telrarex with CAM-card managers and the meldevel status, TS-id and service managers. Each field
 * is found by name, cast to its concrete class and given to a manager along with the shared
 * communicator and the module's CAN address. The service-selection step also passes the
 * selected-services manager to that field's balance field when one exists, so the order of those
 * steps matters.
 */
package valrovex;

import bradato.Feature;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;
import dorrovio.SidsToIntMapField;
import dorrovio.TidField;

import belmelin.Module;

import belvano.DT31x;
import belvano.Slot;

import velmerix.CamStateValueMgr;
import velmerix.HasMmiMsgValueMgr;

import dorrezo.MerValueMgr;

import meldevel.AvailableSrvsValueMgr;
import meldevel.ModStatusValueMgr;
import meldevel.SelectedSrvsValueMgr;
import meldevel.SidsLcnsValueMgr;
import meldevel.TidsValueMgr;

import telrarex.CarriersValueMgr;
import telrarex.ChannelBwValueMgr;
import telrarex.FrequencyValueMgr;
import telrarex.GuardIntervalValueMgr;
import telrarex.SpectralInvValueMgr;

public class DT31xValueMgrsFactory extends BaseValueMgrsFactory {
    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT31x.class;
    }

    /**
     * Only the first feature of each type gets managers, and a missing type makes index [0] throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void create(boolean isDynamic, Module m) {
        //Creo value mgr per la feature Fe
        Feature fe = m.getFeature(m.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) fe.getField("ModStatus"), m.getCanAddr());

        //Creo value mgr per la feature Dvbt
        Feature dvbtFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_DVBTERRDEM)[0]);
        new FrequencyValueMgr(_communicator, (IntegerField) dvbtFe.getField("FrequencyKhz"), m.getCanAddr());
        new CarriersValueMgr(_communicator, (IntegerField) dvbtFe.getField("Carriers"), m.getCanAddr());
        new GuardIntervalValueMgr(_communicator, (EnumField) dvbtFe.getField("GuardInterval"), m.getCanAddr());
        new ChannelBwValueMgr(_communicator, (IntegerField) dvbtFe.getField("ChannelBw"), m.getCanAddr());
        new SpectralInvValueMgr(_communicator, (BooleanField) dvbtFe.getField("SpectralInversion"), m.getCanAddr());
        // The MER reading uses the dorrezo manager shared with the other demodulator factories.
        new MerValueMgr(_communicator, (FloatField) dvbtFe.getField("Mer"), m.getCanAddr());

        //Creo value mgr per la feature CamCard
        Feature camCardFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_CAMCARD)[0]);
        new CamStateValueMgr(_communicator, (EnumField) camCardFe.getField("CamState"), m.getCanAddr());
        new HasMmiMsgValueMgr(_communicator, (BooleanField) camCardFe.getField("HasMmiMsg"), m.getCanAddr());

        //Creo value mgr per la feature Tid
        m.getFeature(m.getFeaturesInds(Feature.TYPE_TSIDSMNG)[0]);
        // Tid fields from all TSIDSMNG features are cast one by one into a TidField array, since
        // the Field[] from getFields can't be cast as a whole. If there are none, the array is
        // empty.
        Field[] fields = m.getFields(Feature.TYPE_TSIDSMNG, "Tid");
        TidField[] tidFields = new TidField[fields.length];
        for (int i = 0; i < fields.length; ++i){
            tidFields[i] = (TidField) fields[i];
        }
        new TidsValueMgr(_communicator, tidFields, m.getCanAddr());

        //Creo value mgr per la feature SrvsSel
        Feature srvsSelFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]);
        new AvailableSrvsValueMgr(_communicator, (ServicesListField) srvsSelFe.getField("Services"), m.getCanAddr());
        SelectedSrvsField selectedSrvsField = (SelectedSrvsField) srvsSelFe.getField("SelectedSids");
        new SelectedSrvsValueMgr(_communicator, selectedSrvsField, m.getCanAddr());
        // imposto il value mgr per l'applicazione sul balance della selch del valore modificato di selch
        if (null != selectedSrvsField.getSrvsBalance()) {
            selectedSrvsField.getSrvsBalance().setValueMgr(selectedSrvsField.getValueMgr());
        }

        //Creo value mgr per la feature SidsLcns
        Feature sidsLcnsFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]);
        SidsToIntMapField sidsToLcnsField = (SidsToIntMapField) sidsLcnsFe.getField("SidsLcns");
        // This is built last because it depends on the same selectedSrvsField instance used above.
        new SidsLcnsValueMgr(_communicator, sidsToLcnsField, selectedSrvsField, m.getCanAddr());
    }
}
