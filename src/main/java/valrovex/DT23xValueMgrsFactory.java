/*
 * Builds DT23x value managers by running the DT30x and DT10x factories on the same module, then
 * replacing their module-status manager with one from the tallalin package.
 */
package valrovex;

import bradato.Feature;

import dorrovio.EnumField;
import dorrovio.Field;

import belmelin.Module;

import belvano.DT23x;
import belvano.Slot;

import tallalin.ModStatusValueMgr;

public class DT23xValueMgrsFactory extends BaseValueMgrsFactory {
    /**
     * These factories run in array order inside create, and setCommunicator gives them this
     * factory's communicator.
     */
    private BaseValueMgrsFactory[] _nestedMgrs = {
        new DT30xValueMgrsFactory(),
        new DT10xValueMgrsFactory()
    };

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT23x.class;
    }

    @Override
    public void setCommunicator(Communicator c) {
        super.setCommunicator(c);
        for (BaseValueMgrsFactory vmf : _nestedMgrs) {
            vmf.setCommunicator(c);
        }
    }

    @Override
    public void create(boolean isDynamic, Module m) {
        // ModStatus is cleared after each nested create, so the field has no manager from either
        // nested factory until the tallalin manager below is attached.
        Field[] exceptedFields = new Field[] {m.getField(Feature.TYPE_MODULECTRL, "ModStatus")};
        for (BaseValueMgrsFactory vmf : _nestedMgrs) {
            vmf.create(isDynamic, m);
            for (Field f : exceptedFields) {
                f.setValueMgr(null);
            }
        }
        Feature fe = m.getFeature(m.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) fe.getField("ModStatus"), m.getCanAddr());
    }
}
