/*
 * Builds the value managers for DT20x slots, whose modules carry both satellite-demodulator fields
 * and terrestrial-modulator fields. For each feature type it takes the first instance, looks
 * fields up by name, and creates a manager bound to the communicator and the module's CAN address.
 * The Tid fields are fetched in one call and handed to a single manager. The selected-services
 * field is shared by two managers. Two FrequencyValueMgr classes from different packages are used,
 * one for each set of fields.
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

import belvano.DT20x;
import belvano.Slot;

import dorrezo.MerValueMgr;

import zenlevan.AvailableSrvsValueMgr;
import zenlevan.LnbValueMgr;
import zenlevan.ManualPidListValueMgr;
import zenlevan.ModStatusValueMgr;
import zenlevan.SelectedSrvsValueMgr;
import zenlevan.SidsLcnsValueMgr;
import zenlevan.SymbolRateValueMgr;
import zenlevan.TidsValueMgr;

import torneto.BandValueMgr;
import torneto.FrequencyValueMgr;
import torneto.LnbOscillatorFreqValueMgr;

import welvibex.AttenuationValueMgr;
import welvibex.BitRateValueMgr;
import welvibex.CarriersValueMgr;
import welvibex.ChannelBwValueMgr;
import welvibex.CodeRateValueMgr;
import welvibex.GuardIntervalValueMgr;
import welvibex.ModulationValueMgr;

import belvinix.EnablePidFilterValueMgr;
import belvinix.FilteredPidsValueMgr;

import cylelin.ExpectedOrigTidValueMgr;
import cylelin.OutOnErrorValueMgr;
import cylelin.TblsProcDeactivateValueMgr;

public class DT20xValueMgrsFactory extends BaseValueMgrsFactory {

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT20x.class;
    }

    @Override
    public void create(boolean isDynamic, Module module) {
        // Each lookup takes index 0 of the feature indices, so only the first feature of each type
        // is used.
        Feature modState = module.getFeature(module.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        // create modstate value manager
        new ModStatusValueMgr(_communicator, (EnumField)modState.getField("ModStatus"), module.getCanAddr());
        // Feature 3 holds the satellite demodulator fields. FrequencyValueMgr here is the
        // torneto class.
        Feature dvbFeature = module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBSATDEM)[0]);
        new FrequencyValueMgr(_communicator, (IntegerField)dvbFeature.getField("FrequencyMhz"), module.getCanAddr());
        new LnbOscillatorFreqValueMgr(_communicator, (IntegerField)dvbFeature.getField("LnbOscillatorFreqMhz"), module.getCanAddr());
        new BandValueMgr(_communicator, (EnumField)dvbFeature.getField("Band"), module.getCanAddr());
        new LnbValueMgr(_communicator, (EnumField)dvbFeature.getField("Lnb"), module.getCanAddr());
        new SymbolRateValueMgr(_communicator, (IntegerField)dvbFeature.getField("SymbolRateKbds"), module.getCanAddr());
        // Mer is the only FloatField handled in this factory.
        new MerValueMgr(_communicator, (FloatField)dvbFeature.getField("Mer"), module.getCanAddr());
        Feature pidsListFeat = module.getFeature(module.getFeaturesInds(Feature.TYPE_MANPIDFILTER)[0]);
        // Unlike the other managers, this one takes an extra int argument, here 0, before the CAN
        // address.
        new ManualPidListValueMgr(_communicator, (IntegersArrayField)pidsListFeat.getField("PidList"), 0, module.getCanAddr());

        module.getFeature(module.getFeaturesInds(Feature.TYPE_TSIDSMNG)[0]);
        // Fetches every field named Tid under the TSIDSMNG type as one array, then copies it
        // element by element into a TidField array because TidsValueMgr takes that type. Any
        // element that is not a TidField throws ClassCastException.
        Field[] fields = module.getFields(Feature.TYPE_TSIDSMNG, "Tid");
        TidField[] tidFields = new TidField[fields.length];
        for(int i=0;i<fields.length;i++) {
        	tidFields[i] = (TidField)fields[i];
        }
        // One manager covers all the Tid fields; with zero fields it receives an empty array.
        new TidsValueMgr(_communicator, tidFields, module.getCanAddr());

        Feature tablesProcFeat = module.getFeature(module.getFeaturesInds(Feature.TYPE_TABLESPROCESSING)[0]);
        new TblsProcDeactivateValueMgr(_communicator, (BooleanField)tablesProcFeat.getField("TblsProcDeactivate"), module.getCanAddr());
        new ExpectedOrigTidValueMgr(_communicator, (TidField)tablesProcFeat.getField("ExpectedOrigTid"), module.getCanAddr());
        new OutOnErrorValueMgr(_communicator, (EnumField)tablesProcFeat.getField("OutOnError"), module.getCanAddr());

        Feature servicesFeat = module.getFeature(module.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]);
        new AvailableSrvsValueMgr(_communicator, (ServicesListField)servicesFeat.getField("Services"),  module.getCanAddr());
        // Kept in a local so that SelectedSrvsValueMgr and SidsLcnsValueMgr below receive the same
        // field object.
        SelectedSrvsField selectedSids = (SelectedSrvsField)servicesFeat.getField("SelectedSids");
        new SelectedSrvsValueMgr(_communicator, selectedSids, module.getCanAddr());

        Feature sidsLcnsFeat = module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]);
        new SidsLcnsValueMgr(_communicator, (SidsToIntMapField)sidsLcnsFeat.getField("SidsLcns"), selectedSids, module.getCanAddr());

        // Here the PID-filtering feature is used as a plain Feature with no subclass cast; its
        // fields are still found by name.
        Feature pidFilterFeature = module.getFeature(module.getFeaturesInds(Feature.TYPE_PIDSFILTERING)[0]);
        new EnablePidFilterValueMgr(_communicator, (BooleanField)pidFilterFeature.getField("EnablePidFilter"), module.getCanAddr());
        new FilteredPidsValueMgr(_communicator, (IntegersArrayField)pidFilterFeature.getField("FilteredPids"), module.getCanAddr());

        // The terrestrial fields come last and use the welvibex managers, except for frequency,
        // which is qualified below, and ModStatus.
        Feature dvbTerrFeature = module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]);
        // Qualified with its package because the unqualified FrequencyValueMgr is imported from
        // torneto.
        new welvibex.FrequencyValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("FrequencyKhz"), module.getCanAddr());
        new CarriersValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("Carriers"), module.getCanAddr());
        new GuardIntervalValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("GuardInterval"), module.getCanAddr());
        new ChannelBwValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("ChannelBw"), module.getCanAddr());
        new AttenuationValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("Attenuation"), module.getCanAddr());
        new ModulationValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("Modulation"), module.getCanAddr());
        new CodeRateValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("CodeRate"), module.getCanAddr());
        // A second zenlevan ModStatusValueMgr, this one on the terrestrial feature's ModStatus
        // field; the first sits on the module-control feature.
        new ModStatusValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("ModStatus"), module.getCanAddr());
        new BitRateValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("BitRate"), module.getCanAddr());
    }
}
