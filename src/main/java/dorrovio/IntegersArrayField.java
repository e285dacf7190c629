/*
 * Holds a list of integers as a field value, starting from an empty ArrayList, with an optional
 * fixed-size mode. Once setFixedSize has run, replaceValue, setHwValue and isValidUserValue throw
 * IllegalArgumentException for any list whose size differs from the current one. User values are
 * checked element by element against the user constraints. Copying and clearing leave the field
 * holding its own list object.
 */
package dorrovio;

import com.torrirel.util.Array;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntegersArrayField extends Field<List<Integer>> {

    private boolean _fixedSize=false;

    public IntegersArrayField(String name,boolean userWritable) {
        super(name,userWritable,new ArrayList<Integer>());
    }

    /**
     * Passes the current list and the wanted length to Array.increaseSize and then turns on the
     * size checks, so the size in force afterwards is whatever that call leaves.
     */
    public void setFixedSize(int length) {
        Array.increaseSize(getValue(), length, null);
        _fixedSize=true;
    }

    @Override
    protected void render(StringBuilder sb,FieldRenderer fldRenderer) {
        fldRenderer.render(sb,this);
    }

    @Override
    protected boolean isMutableValueClass() {
        return true;
    }

    @Override
    protected List<Integer> getValueCopy(List<Integer> value) {
        if (null==value) return null;        
        List<Integer> rc=new ArrayList<>(value.size());
        rc.addAll(value);
        return rc;
    }

    @Override
    public boolean isValidUserValue(List<Integer> value) {
        // A read-only field throws instead of returning false. For value [5, 2000] and two
        // constraints, each constraint scans all elements. A failing element ends only that
        // constraint's scan, and one failure is enough to make the result false.
        if (isUserReadOnly()) {
            throw new IllegalStateException();
        }
        if (_fixedSize) {
            if (value.size()!=getValue().size()) {
                throw new IllegalArgumentException();
            }
        }
        boolean rc=true;
        FieldConstraint[] constraints=getUserValueConstraints();
        for (int i=0;i<constraints.length;i++) {
            Iterator<Integer> iterator=value.iterator();
            while (iterator.hasNext()) {
                Integer intValue=iterator.next();
                if (!constraints[i].checkValue(intValue)) {
                    rc=false;
                    break;
                }
            }
        }
        return rc;
    }



    @Override
    public boolean copyValue(Field<List<Integer>> src_field,boolean hw_value,boolean forceValue) {
        // After a successful copy from a source that has a value, the current list is swapped for
        // a new ArrayList with the same elements, so in-place edits here cannot reach a list the
        // source may also hold.
        boolean rc=super.copyValue(src_field,hw_value, forceValue);
        if (rc) {
            if (src_field.hasValue()) {
                List<Integer> intsList=new ArrayList<>();
                intsList.addAll(getValue());
                replaceValue(intsList);
            }
        }
        return rc;
    }

    @Override
    public void clearValue() {
        List<Integer> intsList=getValue();
        super.clearValue();
        if (_fixedSize) {
            // In fixed-size mode the slots are kept but set to null, so the length survives;
            // otherwise the list is emptied.
            for (int i=0;i<intsList.size();i++) {
                intsList.set(i, null);
            }

        }
        else {
            intsList.clear();
        }
        // The flag is lowered so that replaceValue's size comparison, made against whatever
        // super.clearValue left as the current value, cannot throw; the same list object is then
        // installed again.
        boolean fixSize=_fixedSize;
        _fixedSize=false;
        replaceValue(intsList);
        _fixedSize=fixSize;
    }


    /**
     * Receive a list of values that were read from the device. The items
     * will be assigned as-is.
     * @param value new values
     */
    @Override
    public void setHwValue(List<Integer> value) {
        if (_fixedSize) {
            if (value.size()!=getValue().size()) {
                throw new IllegalArgumentException();
            }
        }
        super.setHwValue(value);
    }

     /**
      * Edits one slot on a copy of the current list and submits the copy through
      * setUserValue(List), so the whole list goes through the user path. A bad index throws
      * IndexOutOfBoundsException and a non-Integer value throws ClassCastException.
      */
     public void setUserValue(int index,Object value) {
         List<Integer> intsList=new ArrayList<>();
         intsList.addAll(getValue());
         intsList.set(index, (Integer)value);
         setUserValue(intsList);
     }

    @Override
    protected void replaceValue(List<Integer> value) {
        if (_fixedSize) {
            if (value.size()!=getValue().size()) {
                throw new IllegalArgumentException();
            }
        }
        super.replaceValue(value);
        if (value==getValue()) return;
    }

}
