package dorrovio;

/**
 * Limits the result of the value combined with another field's value, e.g. LFEC * DFEC <= 100.
 * Either limit may be null, which leaves that side open; both are inclusive. It passes while the
 * other field has no value.
 */
public class ComputationConstraint implements FieldConstraint<Comparable> {

    public static enum TYPE {
        MULTIPLICATION};

    private Field _operand;
    private IntervalConstraint _limits;
    private String _descr=null;

    public ComputationConstraint(Field operand,TYPE type,Comparable min,Comparable max) {
        _operand=operand;
        _limits=new IntervalConstraint(min,max);
    }

    @Override
    public void render(StringBuilder sb,FieldRenderer fldRenderer,Field field) {
        fldRenderer.render(sb,this,field);
    }

    @Override
    public boolean checkValue(Comparable value) {
        Object operand=_operand.getValue();
        // An unknown operand or a null value always passes.
        if ((null==operand)||(null==value)) {
            return true;
        }
        // Both values are cut to int before multiplying: 20 and 5 give 100, which passes a maximum
        // of 100; 20.9 counts as 20.
        return _limits.checkValue(((Number)value).intValue()*((Number)operand).intValue());
    }

    public void setDescr(String descr) {
        _descr=descr;
    }

    public String getDescr() {
        return _descr;
    }

    public Comparable getMin() {
        return _limits.getMin();
    }

    public Comparable getMax() {
        return _limits.getMax();
    }

}
