/*
 * Builds the value managers for a DT80x slot module: create takes the first feature of the DTTV
 * network-management type and the first of the equipment-control type, and hands chosen fields of
 * each to new value managers that share the factory's communicator.
 */
package valrovex;

import bradato.Feature;

import dorrovio.BooleanField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.LcnField;
import dorrovio.StringField;

import belmelin.Module;

import belvano.DT80x;
import belvano.Slot;

import telmerel.BusyValueMgr;
import telmerel.ReportStringValueMgr;

import obtevan.FirstLcnValueMgr;
import obtevan.LcnStepValueMgr;
import obtevan.LcnsSupervisorIdValueMgr;
import obtevan.NitFieldsValueMgr;

/**
 * Factory for creator of value managers
 */
public class DT8xxValueMgrsFactory extends BaseValueMgrsFactory {
    /**
     * @see ValueMgrsFactory#getManagedSlot()
     */
    @Override
    public Class<? extends Slot> getManagedSlot() {
        // Ties this factory to DT80x slots.
        return DT80x.class;
    }

    /**
     * @see ValueMgrsFactory#create(boolean,Module)
     */
    @Override
    public void create(boolean isDynamic, Module module) {
        /*
         * Nit section
         */
        Feature nitFeature=module.getFeature(module.getFeaturesInds(Feature.TYPE_DTTVNETMNG)[0]);
        // The five NIT identity and naming fields go to one manager together; the feature lookup
        // above takes index 0, so an empty index array fails there with an array index exception.
        new NitFieldsValueMgr(_communicator,
                new Field[] {
                    nitFeature.getField("Nid"),
                    nitFeature.getField("OriginalNid"),
                    nitFeature.getField("NitVersionEnabled"),
                    nitFeature.getField("NitVersionNumber"),
                    nitFeature.getField("NetName")
                }
            );
        // Each single-field manager gets its field cast to a concrete type; a field of another
        // type raises ClassCastException here.
        new FirstLcnValueMgr(_communicator,(LcnField)nitFeature.getField("FirstLcn"));
        new LcnStepValueMgr(_communicator,(LcnField)nitFeature.getField("LcnStep"));
        new LcnsSupervisorIdValueMgr(_communicator,(IntegerField)nitFeature.getField("LcnsSupervisorId"));
        /*
         * Status section
         */
        Feature statusFeature=module.getFeature(module.getFeaturesInds(Feature.TYPE_EQUIPMENTCTRL)[0]);
        new BusyValueMgr(_communicator,(BooleanField)statusFeature.getField("Busy"));
        new ReportStringValueMgr(_communicator,(StringField)statusFeature.getField("ReportString"));
    }
}
