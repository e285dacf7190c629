package dorrovio;

/**
 * Told of every change of a field's value, and of the reset of its user-changed mark.
 */
public interface FieldListener {

    public static enum EVENT_TYPE_E {
        HW_VALUE_SET,USER_VALUE_SET,VALUE_CLEARED,RESET_CONFIG_USER_CHANGED};

    /**
     * oldValue is the value at the field's previous event.
     */
    void valueEvent(EVENT_TYPE_E type,Field field,FieldValue oldValue);

}
