package dorrovio;

import java.io.IOException;
import java.text.ParseException;

/**
 * Reads and writes a group of fields, over the rack link or to an XML node. It attaches itself to
 * every field it is given.
 */
public abstract class FieldsValueMgr {

    private Field[] _fields;

    /**
     * When true, a read also overwrites the fields that the user changed.
     */
    protected boolean _readUserChangedFlds=false;

    protected FieldsValueMgr(Field[] fields) {
        // The array is kept, not copied, so later changes to it reach the manager.
        _fields=fields;
        // Derived fields such as BitRateUsageField throw here, so they can't be given to a
        // manager.
        for (Field field : fields) {
            field.setValueMgr(this);
        }
    }

    /**
     * The live array, not a copy.
     */
    public Field[] getFields() {
        return _fields;
    }

    public void setReadUserChangedFlds(boolean readUserChangedFlds) {
        _readUserChangedFlds=readUserChangedFlds;
    }

    /**
     * Whether the read now running may overwrite field fldInd: user-changed fields are kept unless
     * they are being read too.
     */
    protected boolean updateFldOn(int fldInd) {
        // With the default of false, a read skips every field the user changed.
        return _readUserChangedFlds||!_fields[fldInd].isConfigUserChanged();
    }

    public abstract void readFields() throws IOException, ParseException;

    /**
     * @return true when written, false when something blocked the write
     */
    public abstract boolean writeFields() throws IOException, ParseException;

}
