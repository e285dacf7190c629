/*
 * Holds the list of selected service ids and a name for each. It also keeps two nested
 * sid-to-integer map fields, for LCNs and for balance, keyed by exactly the selected ids. A user
 * change to the selection runs syncNestedFields, which rebuilds each nested map from the
 * selection, and then resubmits each map as that field's own user value. The available-services
 * field is only stored, for its getter.
 */
package dorrovio;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectedSrvsField extends IntegersArrayField {

    private ServicesListField _availableSrvs;
    private Map<Integer,String> _sidsNames;
    private SidsToIntMapField _sidsLcns;
    private SidsToIntMapField _sidsBalance;

    public SelectedSrvsField(String name,boolean userWritable,ServicesListField availableSrvs) {
        super(name,userWritable);
        _availableSrvs=availableSrvs;
        _sidsNames=new HashMap<>();
        // The nested fields start absent until setNestedSidsLcnsFld and setNestedSidsBalanceFld
        // attach them, and every sync step skips a null one.
        _sidsLcns=null;
        _sidsBalance=null;
    }

    public void setNestedSidsLcnsFld(SidsToIntMapField field) {
        _sidsLcns=field;
    }

    public void setNestedSidsBalanceFld(SidsToIntMapField field) {
        _sidsBalance=field;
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

    public ServicesListField getAvailableSrvs() {
        return _availableSrvs;
    }

    public SidsToIntMapField getSrvsBalance() {
        return _sidsBalance;
    }

    public SidsToIntMapField getLcns() {
        return _sidsLcns;
    }

    @Override
    public boolean copyValue(Field<List<Integer>> src_field,boolean hw_value,boolean forceValue) {
        // Names are rebuilt from the source before the value copy, even if that copy then reports
        // failure. The source must be a SelectedSrvsField or the cast throws ClassCastException.
        _sidsNames.clear();
        Iterator<Integer> iterator=src_field.getValue().iterator();
        while (iterator.hasNext()) {
            int sid=iterator.next().intValue();
            String srvName=((SelectedSrvsField)src_field).getSrvName(sid);
            _sidsNames.put(sid,srvName);
        }
        return super.copyValue(src_field,hw_value, forceValue);
    }

    public String getSrvName(int sid) {
        return _sidsNames.get(sid);
    }

    @Override
    public void setUserValue(List<Integer> value) {
        super.setUserValue(value);
        syncNestedFields();
        // Resubmitting the rebuilt maps sends them through the nested fields' own user-value path.
        if (null!=_sidsLcns) {
            _sidsLcns.setUserValue(_sidsLcns.getValue());
        }
        if (null!=_sidsBalance) {
            _sidsBalance.setUserValue(_sidsBalance.getValue());
        }
    }

    public void syncNestedFields() {
        mergeSelSidsToNestedField(_sidsLcns,null);
        // New LCN entries start as null, and new balance entries start as 0.
        mergeSelSidsToNestedField(_sidsBalance,Integer.valueOf(0));
    }

    @Override
    protected void render(StringBuilder sb,FieldRenderer fldRenderer) {
        fldRenderer.render(sb,this);
    }

    private void mergeSelSidsToNestedField(SidsToIntMapField field,Integer defaultValue) {
        if (null==field) {
            return;
        }
        // With selection [5, 7] and an old map {5=10, 9=3}, the new map is {5=10, 7=default}: kept
        // values survive and unselected ids drop out. The nested field's names are cleared and
        // refilled only for selected ids that have a name, and the result is installed through
        // replaceValue.
        List<Integer> sids=getValue();
        Map<Integer,Integer> sidsMap=field.getValue();
        Map<Integer,Integer> newValue=new HashMap<>();
        if (null!=sids) {
            field.clearSrvNames();
            Iterator<Integer> iterator=sids.iterator();
            while (iterator.hasNext()) {
                int sid=iterator.next().intValue();
                Integer newLcn=defaultValue;
                if (null!=sidsMap) {
                    if (sidsMap.containsKey(sid)) {
                        newLcn=sidsMap.get(sid);
                    }
                }
                String srvName=getSrvName(sid);
                if (null!=srvName) {
                    field.setSrvName(sid, srvName);
                }
                newValue.put(sid,newLcn);
            }
        }
        field.replaceValue(newValue);
    }



}
