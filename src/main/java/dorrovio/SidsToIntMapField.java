/*
 * Holds a map from service id to an integer, starting empty, plus a name for each service id.
 * setUserValue(sid, value) changes one entry by submitting an edited copy of the whole map.
 * Validation checks every non-null value against the user constraints, and copying and clearing
 * keep the names and the map in step.
 */
package dorrovio;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SidsToIntMapField extends Field<Map<Integer,Integer>> {

    private Map<Integer,String> _sidsNames;

    public SidsToIntMapField(String name,boolean userWritable) {
        super(name,userWritable,new HashMap<Integer,Integer>());
        _sidsNames=new HashMap<>();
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
    protected Map<Integer,Integer> getValueCopy(Map<Integer,Integer> value) {
        if (null==value) return null;        
        Map<Integer,Integer> rc=new HashMap<>(value.size());
        rc.putAll(value);
        return rc;
    }

    /**
     * A non-Integer value throws ClassCastException, and an unknown sid adds a new entry.
     */
    public void setUserValue(int sid,Object value) {
        Map<Integer,Integer> sidsMap=new HashMap<>();
        sidsMap.putAll(getValue());
        sidsMap.put(sid,(Integer)value);
        setUserValue(sidsMap);
    }

    public void setSrvName(int sid,String srvName) {
        _sidsNames.put(sid,srvName);
    }

    public void removeSrvName(int sid) {
        _sidsNames.remove(sid);
    }

    public void removeSrvNames(Collection<Integer> sidsList) {
        _sidsNames.keySet().removeAll(sidsList);
    }

    public void clearSrvNames() {
        _sidsNames.clear();
    }

    @Override
    public boolean copyValue(Field<Map<Integer,Integer>> src_field,boolean hw_value,boolean forceValue) {
        // Names are taken from the source's keys before the value copy, even if that copy then
        // fails. The source must be a SidsToIntMapField.
        _sidsNames.clear();
        Iterator<Integer> iterator=src_field.getValue().keySet().iterator();
        while (iterator.hasNext()) {
            int sid=iterator.next().intValue();
            String srvName=((SidsToIntMapField)src_field).getSrvName(sid);
            _sidsNames.put(sid,srvName);
        }
        boolean rc=super.copyValue(src_field,hw_value, forceValue);
        // After a successful copy from a source with a value, the map is swapped for a new HashMap
        // holding the same entries.
        if (rc) {
            if (src_field.hasValue()) {
                Map<Integer,Integer> sidsLcn=new HashMap<>();
                sidsLcn.putAll(getValue());
                replaceValue(sidsLcn);
            }
        }
        return rc;
    }

    public String getSrvName(int sid) {
        return _sidsNames.get(sid);
    }

    @Override
    public boolean isValidUserValue(Map<Integer,Integer> value) {
        if (isUserReadOnly()) {
            throw new IllegalStateException();
        }
        boolean rc=true;
        FieldConstraint[] constraints=getUserValueConstraints();
        for (int i=0;i<constraints.length;i++) {
            Iterator<Integer> iterator=value.values().iterator();
            while (iterator.hasNext()) {
                Integer intValue=iterator.next();
                // Null values pass unchecked, so entries can stay unset, as SelectedSrvsField
                // leaves new LCN entries.
                if (null==intValue) {
                    continue;
                }
                if (!constraints[i].checkValue(intValue)) {
                    rc=false;
                    break;
                }
            }
        }
        return rc;
    }

    @Override
    public void clearValue() {
        // The same map object is emptied in place and installed again through replaceValue, and
        // all names are dropped.
        Map<Integer,Integer> sidsMap=getValue();
        super.clearValue();
        _sidsNames.clear();
        sidsMap.clear();
        replaceValue(sidsMap);
    }

}
