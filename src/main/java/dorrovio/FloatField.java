/*
 * A Float field that also takes any Number: the NumericField setters narrow it with floatValue, so
 * an Integer 3 becomes 3.0f.
 */
package dorrovio;

public class FloatField extends Field<Float> implements NumericField {

    public FloatField(String name,boolean userWritable) {
        super(name,userWritable);
    }

    @Override
    protected void render(StringBuilder sb,FieldRenderer fldRenderer) {
        fldRenderer.render(sb,this);
    }

    @Override
    protected boolean isMutableValueClass() {
        return false;
    }

    @Override
    public Number toNumber() {
        return getValue();
    }

    /**
     * Null passes as null rather than failing on floatValue; the converted value then goes through
     * the typed hardware setter.
     */
    @Override
    public void setHwValue(Number hwValue) {
        setHwValue((null==hwValue)?null:Float.valueOf(hwValue.floatValue()));
    }

    @Override
    public void setUserValue(Number userValue) {
        setUserValue((null==userValue)?null:Float.valueOf(userValue.floatValue()));
    }

}
