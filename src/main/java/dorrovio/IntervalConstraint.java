/*
 * Accepts a Comparable value that lies within inclusive lower and upper limits, where a null limit
 * leaves that side open.
 */
package dorrovio;

public class IntervalConstraint implements FieldConstraint<Comparable> {

    private Comparable _min;
    private Comparable _max;

    public IntervalConstraint(Comparable min,Comparable max) {
        setLimits(min, max);
    }

    @Override
    public void render(StringBuilder sb, FieldRenderer fldRenderer,Field field) {
        fldRenderer.render(sb, this, field);
    }

    @Override
    public boolean checkValue(Comparable value) {
        boolean rc=true;
        if (null!=_min) {
            // 0>=-> value>=min
            rc=0 >= _min.compareTo(value);
        }
        if (rc&&(null!=_max)) {
            // 0<=-> value<=max
            rc=0 <= _max.compareTo(value);
        }
        return rc;
    }

    public void setLimits(Comparable min,Comparable max) {
        _min=min;
        _max=max;
    }

    public Comparable getMin() {
        return _min;
    }

    public Comparable getMax() {
        return _max;
    }

}
