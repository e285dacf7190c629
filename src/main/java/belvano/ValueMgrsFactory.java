/*
 * Creates value managers for the modules of one slot; setOwner must precede create(), which calls
 * create(false, module) for each module in index order.
 */
package belvano;

import belmelin.Module;

public abstract class ValueMgrsFactory {

    protected Slot _slot;

    public ValueMgrsFactory(){
        _slot = null;
    }

    abstract public Class<? extends  Slot> getManagedSlot();

    public void setOwner(Slot slot){
        if (null==slot) {
            throw new NullPointerException();
        }
        // Exact class comparison, so a subclass of the managed slot class is rejected.
        if (slot.getClass() != getManagedSlot()) {
            throw new IllegalArgumentException();
        }
        _slot=slot;
        _slot.setValueMgrsFactory(this);
    }

    abstract public void create(boolean isDynamic, Module module);

    public void create()
    {
        if (null==_slot) {
            throw new IllegalStateException();
        }
        for(int ii=0;ii<_slot.getModulesCount();ii++)
        {
            create(false, _slot.getModule(ii));
        }
    }
}
