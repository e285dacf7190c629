/*
 * Accepts a value whose toString text has at most the configured number of characters; null always
 * fails.
 */
package dorrovio;

public class LenConstraint implements FieldConstraint<Object> {

    private int _maxLength;

    public LenConstraint(int maxLength) {
        _maxLength=maxLength;
    }

    @Override
    public void render(StringBuilder sb, FieldRenderer fldRenderer,Field field) {
        fldRenderer.render(sb, this, field);
    }

    @Override
    public boolean checkValue(Object value) {
        boolean rc=false;
        if (null!=value) {
            rc=(value.toString().length()<=_maxLength);
        }
        return rc;
    }


    /**
     * Returns the limit boxed as an Integer.
     */
    public Comparable getMaxLength() {
        return _maxLength;
    }

}
