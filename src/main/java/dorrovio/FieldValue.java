package dorrovio;

/**
 * A field's value as it was before an event, handed to its listener.
 */
public class FieldValue {

    private Object _value;

    /**
     * Package-private: created by Field and read by listeners.
     */
    FieldValue(Object value) {
        _value=value;
    }

    public Object getValue() {
        return _value;
    }

}
