/*
 * Accepts a value only when the given set contains it. The set is kept by reference, so later
 * changes to it change what passes.
 */
package dorrovio;

import java.util.Set;

public class SetConstraint<T> implements FieldConstraint<T> {

    private Set<T> _set;

    public SetConstraint(Set<T> set) {
        if (null==set) {
            throw new NullPointerException();
        }
        _set=set;
    }

    @Override
    public void render(StringBuilder sb, FieldRenderer fldRenderer,Field field) {
        fldRenderer.render(sb, this, field);
    }

    @Override
    public boolean checkValue(T value) {
        return _set.contains(value);
    }

    public Set<T> getSet() {
        return _set;
    }



}
