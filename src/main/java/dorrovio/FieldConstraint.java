package dorrovio;

/**
 * A rule that every user value of a field must keep.
 */
public interface FieldConstraint<T> {

    void render(StringBuilder sb,FieldRenderer fldRenderer,Field field);

    /**
     * This may get null. Returning false makes setUserValue refuse the value.
     */
    boolean checkValue(T value);

}
