/*
 * Holds a list of ServiceInfo entries as a field value and finds entries by service id.
 * getValueCopy and copyValue both build new lists of new ServiceInfo objects. The entries here are
 * therefore separate objects from the source's, while their pid arrays stay shared.
 */
package dorrovio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServicesListField extends Field<List<ServiceInfo>> {

    public ServicesListField(String name,boolean userWritable) {
        super(name,userWritable);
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
    protected List<ServiceInfo> getValueCopy(List<ServiceInfo> value) {
        if (null==value) return null;        
        List<ServiceInfo> rc=new ArrayList<>(value.size());
        Iterator<ServiceInfo> iterator=value.iterator();
        while (iterator.hasNext()) {
            ServiceInfo srvInfo=iterator.next();
            rc.add(new ServiceInfo(srvInfo));
        }
        return rc;
    }

    @Override
    public boolean copyValue(Field<List<ServiceInfo>> src_field,boolean hw_value,boolean forceValue) {
        boolean rc=super.copyValue(src_field,hw_value, forceValue);
        if (rc) {
            // Runs only after a successful copy from a source that has a value.
            if (src_field.hasValue()) {
                List<ServiceInfo> srvsList=new ArrayList<>();
                Iterator<ServiceInfo> iterator=getValue().iterator();
                while (iterator.hasNext()) {
                    ServiceInfo srvInfo=iterator.next();
                    // Each entry gets its own ServiceInfo (the pid arrays stay shared)
                    srvsList.add(new ServiceInfo(srvInfo));
                }
                replaceValue(srvsList);
            }
        }
        return rc;
    }

    /**
     * Linear search that returns the first entry with that service id, or null when none matches
     * or no list is set.
     */
    public ServiceInfo getSrv(int sid) {
        ServiceInfo rc=null;
        if (null!=getValue()) {
            Iterator<ServiceInfo> iterator=getValue().iterator();
            while (iterator.hasNext()) {
                ServiceInfo srv=iterator.next();
                if (srv.getSid()==sid) {
                    rc=srv;
                    break;
                }
            }
        }
        return rc;
    }

}
