/*
 * Builds the value managers for a DT21x module. For each feature the module exposes, it fetches
 * that feature's fields by name, casts them to their concrete field classes and hands each one to
 * a manager with the shared communicator and the module's CAN address. It covers the
 * module-control, terrestrial demodulator, TS-id, service-selection, LCN, terrestrial modulator,
 * PID-filtering and table-processing features, in that order. The managers are created and not
 * kept here, so any link from a manager to its field has to be made inside its constructor.
 */
package valrovex;

import bradato.Feature;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;
import dorrovio.SidsToIntMapField;
import dorrovio.TidField;

import belmelin.Module;

import belvano.DT21x;
import belvano.Slot;

import dorrezo.MerValueMgr;

import lanridex.AvailableSrvsValueMgr;
import lanridex.ModStatusValueMgr;
import lanridex.SelectedSrvsValueMgr;
import lanridex.SidsLcnsValueMgr;
import lanridex.TidsValueMgr;

import telrarex.CarriersValueMgr;
import telrarex.ChannelBwValueMgr;
import telrarex.FrequencyValueMgr;
import telrarex.GuardIntervalValueMgr;
import telrarex.SpectralInvValueMgr;

import welvibex.AttenuationValueMgr;
import welvibex.BitRateValueMgr;
import welvibex.CodeRateValueMgr;
import welvibex.ModulationValueMgr;

import belvinix.EnablePidFilterValueMgr;
import belvinix.FilteredPidsValueMgr;

import cylelin.ExpectedOrigTidValueMgr;
import cylelin.OutOnErrorValueMgr;
import cylelin.TblsProcDeactivateValueMgr;

/**
 * getManagedSlot ties this factory to DT21x slots, and create does all of the work. Every manager
 * receives whatever the inherited _communicator holds at the moment create runs.
 */
public class DT21xValueMgrsFactory extends BaseValueMgrsFactory {

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT21x.class;
    }

    /**
     * Each feature lookup takes index [0] from getFeaturesInds, so only the first feature of each
     * type gets managers. If a type is missing, that index throws ArrayIndexOutOfBoundsException.
     * Each getField result is cast to the field class its manager expects, so a field of any other
     * class throws ClassCastException.
     */
    @Override
    public void create(boolean isDynamic, Module m) {
        //Creo value mgr per la feature Fe
        Feature fe = m.getFeature(m.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) fe.getField("ModStatus"), m.getCanAddr());

        //Creo value mgr per la feature Dvbt
        Feature dvbtFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_DVBTERRDEM)[0]);
        // Demodulator managers come from the telrarex package; the modulator ones further down
        // have the same names but come from welvibex, so they are written with full names.
        new FrequencyValueMgr(_communicator, (IntegerField) dvbtFe.getField("FrequencyKhz"), m.getCanAddr());
        new CarriersValueMgr(_communicator, (IntegerField) dvbtFe.getField("Carriers"), m.getCanAddr());
        new GuardIntervalValueMgr(_communicator, (EnumField) dvbtFe.getField("GuardInterval"), m.getCanAddr());
        new ChannelBwValueMgr(_communicator, (IntegerField) dvbtFe.getField("ChannelBw"), m.getCanAddr());
        new SpectralInvValueMgr(_communicator, (BooleanField) dvbtFe.getField("SpectralInversion"), m.getCanAddr());
        // The MER reading uses the dorrezo manager, which the DT30x and DT31x factories also use,
        // not a telrarex one like the other demodulator fields.
        new MerValueMgr(_communicator, (FloatField) dvbtFe.getField("Mer"), m.getCanAddr());

        //Creo value mgr per la feature Tid
        m.getFeature(m.getFeaturesInds(Feature.TYPE_TSIDSMNG)[0]);
        // getFields gathers every field named Tid across the TSIDSMNG features into one Field
        // array. The loop then casts each element to TidField, because a Field[] cannot be cast to
        // TidField[] as a whole unless it was created as one. If there are no such fields, an
        // empty array reaches TidsValueMgr.
        Field[] fields = m.getFields(Feature.TYPE_TSIDSMNG, "Tid");
        TidField[] tidFields = new TidField[fields.length];
        for (int i = 0; i < fields.length; ++i){
            tidFields[i] = (TidField) fields[i];
        }
        // One manager covers all Tid fields at once, in the order getFields returned them.
        new TidsValueMgr(_communicator, tidFields, m.getCanAddr());

        //Creo value mgr per la feature SrvsSel
        Feature srvsSelFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]);
        new AvailableSrvsValueMgr(_communicator, (ServicesListField) srvsSelFe.getField("Services"), m.getCanAddr());
        // The selected-services field is kept in a local because the LCN manager below needs this
        // same instance.
        SelectedSrvsField selectedSrvsField = (SelectedSrvsField) srvsSelFe.getField("SelectedSids");
        new SelectedSrvsValueMgr(_communicator, selectedSrvsField, m.getCanAddr());

        //Creo value mgr per la feature SidsLcns
        Feature sidsLcnsFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]);
        SidsToIntMapField sidsToLcnsField = (SidsToIntMapField) sidsLcnsFe.getField("SidsLcns");
        // The LCN manager gets its own SidsLcns field and also the selected-services field from
        // the service-selection feature, so this step has to come after that field is fetched.
        new SidsLcnsValueMgr(_communicator, sidsToLcnsField, selectedSrvsField, m.getCanAddr());

        //Creo value mgr per la feature ModulatorDvbt
        Feature modulatorFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]);
        // The modulator uses the same field names as the demodulator (FrequencyKhz, Carriers,
        // GuardInterval, ChannelBw). Because these are read from the TYPE_DVBTERRMOD feature, each
        // manager is bound to the modulator's own field objects.
        new welvibex.FrequencyValueMgr(_communicator, (IntegerField) modulatorFe.getField("FrequencyKhz"), m.getCanAddr());
        new welvibex.CarriersValueMgr(_communicator, (IntegerField) modulatorFe.getField("Carriers"), m.getCanAddr());
        new welvibex.GuardIntervalValueMgr(_communicator, (EnumField) modulatorFe.getField("GuardInterval"), m.getCanAddr());
        new welvibex.ChannelBwValueMgr(_communicator, (IntegerField) modulatorFe.getField("ChannelBw"), m.getCanAddr());
        new AttenuationValueMgr(_communicator, (IntegerField) modulatorFe.getField("Attenuation"), m.getCanAddr());
        new ModulationValueMgr(_communicator, (EnumField) modulatorFe.getField("Modulation"), m.getCanAddr());
        new CodeRateValueMgr(_communicator, (EnumField) modulatorFe.getField("CodeRate"), m.getCanAddr());
        new BitRateValueMgr(_communicator, (IntegerField) modulatorFe.getField("BitRate"), m.getCanAddr());

        //Creo value mgr per la feature PidFilterFe
        Feature pidFilterFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_PIDSFILTERING)[0]);
        new EnablePidFilterValueMgr(_communicator, (BooleanField) pidFilterFe.getField("EnablePidFilter"), m.getCanAddr());
        // FilteredPids is an integer-array field and is handed to its manager as a whole, not
        // element by element.
        new FilteredPidsValueMgr(_communicator, (IntegersArrayField) pidFilterFe.getField("FilteredPids"), m.getCanAddr());

        //Creo value mgr per la feature TablesProcessing
        Feature tblProcFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_TABLESPROCESSING)[0]);
        // The table-processing fields have mixed classes (a boolean, a TidField and an enum), and
        // each is cast to match its manager.
        new TblsProcDeactivateValueMgr(_communicator, (BooleanField) tblProcFe.getField("TblsProcDeactivate"), m.getCanAddr());
        new ExpectedOrigTidValueMgr(_communicator, (TidField) tblProcFe.getField("ExpectedOrigTid"), m.getCanAddr());
        new OutOnErrorValueMgr(_communicator, (EnumField) tblProcFe.getField("OutOnError"), m.getCanAddr());
    }
}
