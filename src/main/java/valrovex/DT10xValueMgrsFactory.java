/*
 * Builds the value managers for DT10x slots. For a module, it finds the module-control,
 * terrestrial modulator and PID-filtering features and creates one manager per named field. Each
 * manager is tied to the shared communicator and the module's CAN address. The created objects are
 * not stored by this method.
 */
package valrovex;

import bradato.Feature;
import bradato.PidsFiltering;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;

import belmelin.Module;

import belvano.DT10x;
import belvano.Slot;

import sollavan.ModStatusValueMgr;

import welvibex.AttenuationValueMgr;
import welvibex.BitRateValueMgr;
import welvibex.CarriersValueMgr;
import welvibex.ChannelBwValueMgr;
import welvibex.CodeRateValueMgr;
import welvibex.FrequencyValueMgr;
import welvibex.GuardIntervalValueMgr;
import welvibex.ModulationValueMgr;

import belvinix.EnablePidFilterValueMgr;
import belvinix.FilteredPidsValueMgr;

public class DT10xValueMgrsFactory extends BaseValueMgrsFactory {

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT10x.class;
    }
    
    @Override
    public void create(boolean isDynamic, Module module) {
        // Each lookup takes index 0 of the feature indices, so only the first feature of a type is
        // used. Fields are found by exact name and cast to the type the manager expects, so a
        // field of another type throws ClassCastException.
        Feature modState = module.getFeature(module.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        // create modstate value manager
        new ModStatusValueMgr(_communicator, (EnumField)modState.getField("ModStatus"), module.getCanAddr());
        Feature dvbTerrFeature = module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]);
        new FrequencyValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("FrequencyKhz"), module.getCanAddr());
        new CarriersValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("Carriers"), module.getCanAddr());
        new GuardIntervalValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("GuardInterval"), module.getCanAddr());
        new ChannelBwValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("ChannelBw"), module.getCanAddr());
        new AttenuationValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("Attenuation"), module.getCanAddr());
        new ModulationValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("Modulation"), module.getCanAddr());
        new CodeRateValueMgr(_communicator, (EnumField)dvbTerrFeature.getField("CodeRate"), module.getCanAddr());
        new BitRateValueMgr(_communicator, (IntegerField)dvbTerrFeature.getField("BitRate"), module.getCanAddr());

        // Unlike the other features, this one is cast to PidsFiltering, so the first
        // pids-filtering feature must be of that subclass.
        PidsFiltering pidsFiltering = (PidsFiltering)module.getFeature(module.getFeaturesInds(Feature.TYPE_PIDSFILTERING)[0]);
        new EnablePidFilterValueMgr(_communicator, (BooleanField)pidsFiltering.getField("EnablePidFilter"), module.getCanAddr());
        new FilteredPidsValueMgr(_communicator, (IntegersArrayField)pidsFiltering.getField("FilteredPids"), module.getCanAddr());
    }
}
