package dorrovio;

import bradato.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * One module setting. It holds a single current value that either came from the hardware (or a
 * stored file) or was typed by the user; a user value is validated against every constraint and
 * stays marked as changed until it is written. Fields keep identity equality: they are map keys.
 */
public abstract class Field<T> {

    private String _name;
    private boolean _userReadOnly;
    private T _value;
    /**
     * This stays false while getValue returns a constructor's initial value.
     */
    private boolean _hasValue=false;
    private boolean _hasHwValue=false;
    private boolean _configUserChanged=false;
    /**
     * This is 0 until the first set, so a never-set field reports the milliseconds since the epoch
     * as elapsed time.
     */
    private long _valueTime=0;
    // Copy of the value as it was last set, handed to the listener as the previous value because
    // callers change the live value in place before setting it back.
    private T _lastValue=null;
    private Feature _owner=null;
    private FieldsValueMgr _valueMgr=null;
    private FieldListener _listener=null;
    private boolean _listenerEnabled=true;
    private List<FieldConstraint> _constraints=new ArrayList<>();

    protected Field(String name,boolean userWritable) {
        this(name,userWritable,null);
    }

    /**
     * The initial value is what getValue returns, while the field has no value yet.
     */
    protected Field(String name,boolean userWritable,T initialValue) {
        _name=name;
        _userReadOnly=!userWritable;
        _value=initialValue;
    }

    public String getName() {
        return _name;
    }

    public Feature getOwner() {
        return _owner;
    }

    public void setOwner(Feature owner) {
        _owner=owner;
    }

    public T getValue() {
        return _value;
    }

    /**
     * The value's text, or "--" when there is none.
     */
    public String getValueStr() {
        T value=getValue();
        return (null==value)?"--":value.toString();
    }

    public boolean hasValue() {
        return _hasValue;
    }

    public boolean hasHwValue() {
        return _hasHwValue;
    }

    public boolean isConfigUserChanged() {
        return _configUserChanged;
    }

    /**
     * Milliseconds since the value was last set.
     */
    public long getValueEllapsedTime() {
        return System.currentTimeMillis()-_valueTime;
    }

    /**
     * Stores a value read from the hardware or a stored file, without validation.
     */
    public void setHwValue(T value) {
        storeValue(value,true);
        notifyListener(FieldListener.EVENT_TYPE_E.HW_VALUE_SET);
    }

    /**
     * Stores a user value, marked as changed until it is written.
     * @throws IllegalArgumentException if the value breaks a constraint; the value is then unchanged
     * @throws IllegalStateException if the field is read-only for the user
     */
    public void setUserValue(T value) {
        // Read-only fields throw from isValidUserValue here, before anything is stored.
        if (!isValidUserValue(value)) {
            throw new IllegalArgumentException("Invalid value "+value+" for "+_name);
        }
        storeValue(value,false);
        // This must follow storeValue, which clears the mark.
        _configUserChanged=true;
        notifyListener(FieldListener.EVENT_TYPE_E.USER_VALUE_SET);
    }

    public void resetConfigUserChanged() {
        _configUserChanged=false;
        notifyListener(FieldListener.EVENT_TYPE_E.RESET_CONFIG_USER_CHANGED);
    }

    public void clearValue() {
        // Clearing also drops the user-changed mark and restamps the time, as any value change
        // does.
        _value=null;
        _hasValue=false;
        _hasHwValue=false;
        _configUserChanged=false;
        _valueTime=System.currentTimeMillis();
        notifyListener(FieldListener.EVENT_TYPE_E.VALUE_CLEARED);
    }

    /**
     * Swaps the stored object only: flags, time and listener are left as they are.
     */
    protected void replaceValue(T value) {
        // The listener's previous value is not updated, so the next event reports the value from
        // before this swap.
        _value=value;
    }

    /**
     * Copies the source's value into this field; a source with no value leaves this field with
     * none. A copy caused by an operation (forceValue), or one that is not a hardware copy, is a
     * user change and is validated; a read-only field takes the value as a hardware value.
     * @return false when the value was refused, so it was not copied
     */
    public boolean copyValue(Field<T> src_field,boolean hw_value,boolean forceValue) {
        // A missing source value clears this field, user-changed mark included, and counts as
        // success.
        if (!src_field.hasValue()) {
            clearValue();
            return true;
        }
        try {
            // Read-only is tested first, so setUserValue never throws IllegalStateException here.
            // A read-only field always takes the copy as a hardware value, even when forced.
            if (!isUserReadOnly()&&(forceValue||!hw_value)) {
                setUserValue(src_field.getValue());
            }
            else {
                setHwValue(src_field.getValue());
            }
        }
        catch (IllegalArgumentException e) {
            // Only constraint refusals are caught, and the field keeps its previous value.
            return false;
        }
        return true;
    }

    public FieldsValueMgr getValueMgr() {
        return _valueMgr;
    }

    public void setValueMgr(FieldsValueMgr valueMgr) {
        _valueMgr=valueMgr;
    }

    public void setListener(FieldListener listener) {
        _listener=listener;
    }

    public void setListenerEnable(boolean enable) {
        _listenerEnabled=enable;
    }

    public void addUserValueConstraint(FieldConstraint constraint) {
        _constraints.add(constraint);
    }

    public FieldConstraint[] getUserValueConstraints() {
        return _constraints.toArray(new FieldConstraint[_constraints.size()]);
    }

    @SuppressWarnings("unchecked")
    public boolean isValidUserValue(T value) {
        if (isUserReadOnly()) {
            throw new IllegalStateException(_name+" is read-only");
        }
        // Constraints run in the order they were added; the first refusal stops the check.
        for (FieldConstraint constraint : _constraints) {
            if (!constraint.checkValue(value)) {
                return false;
            }
        }
        return true;
    }

    public boolean isUserReadOnly() {
        return _userReadOnly;
    }

    public void setUserReadOnly(boolean readOnly) {
        _userReadOnly=readOnly;
    }

    /**
     * Renders the field, then its constraints into the same text. A field that is not editable
     * is rendered read-only and without its constraints.
     */
    public String render(FieldRenderer fldRenderer,boolean editable) {
        StringBuilder sb=new StringBuilder();
        boolean readOnly=_userReadOnly;
        // The field is read-only only while rendering; finally restores the flag even if a
        // renderer throws.
        _userReadOnly=readOnly||!editable;
        try {
            render(sb,fldRenderer);
            if (editable) {
                for (FieldConstraint constraint : _constraints) {
                    constraint.render(sb,fldRenderer,this);
                }
            }
        }
        finally {
            _userReadOnly=readOnly;
        }
        return sb.toString();
    }

    protected abstract void render(StringBuilder sb,FieldRenderer fldRenderer);

    protected abstract boolean isMutableValueClass();

    protected T getValueCopy(T value) {
        return value;
    }

    @Override
    public String toString() {
        return _name;
    }

    private void storeValue(T value,boolean hwValue) {
        _value=value;
        _hasValue=true;
        _hasHwValue=hwValue;
        // Every store, hardware or user, first clears the user-changed mark.
        _configUserChanged=false;
        _valueTime=System.currentTimeMillis();
    }

    private void notifyListener(FieldListener.EVENT_TYPE_E type) {
        // The previous value is the one saved at the last event, not the stored one, which callers
        // may already have changed in place.
        FieldValue oldValue=new FieldValue(_lastValue);
        T value=getValue();
        // Mutable values are copied, so later in-place changes don't alter what the next event
        // reports as previous.
        _lastValue=isMutableValueClass()?getValueCopy(value):value;
        if ((null!=_listener)&&_listenerEnabled) {
            _listener.valueEvent(type,this,oldValue);
        }
    }

}
