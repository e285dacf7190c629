/*
 * An Integer field that also takes any Number; intValue truncates toward zero, so 7.9 becomes 7
 * and -7.9 becomes -7.
 */
package dorrovio;

public class IntegerField extends Field<Integer> implements NumericField {

    public IntegerField(String name,boolean userWritable) {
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

    @Override
    public void setHwValue(Number hwValue) {
        setHwValue((null==hwValue)?null:Integer.valueOf(hwValue.intValue()));
    }

    /**
     * Constraints see the truncated number, since Field.setUserValue validates after conversion:
     * 100.5 is checked as 100.
     */
    @Override
    public void setUserValue(Number userValue) {
        setUserValue((null==userValue)?null:Integer.valueOf(userValue.intValue()));
    }

}
