package bradato;

import dorrovio.Field;

import belmelin.Module;

import belvano.DttvOptions;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Container for the fields of one feature of a module.
 */
public abstract class Feature {
  
  /**
   * Type codes returned by getType(); 12 is not used, so values are not a dense index.
   */
  public static final int TYPE_EQUIPMENTCTRL        = 0;
  public static final int TYPE_DTTVNETMNG        = 1;
  public static final int TYPE_DVBTERRMOD        = 2;
  public static final int TYPE_DVBSATDEM        = 3;
  public static final int TYPE_DVBTERRDEM        = 4;
  public static final int TYPE_ANALOGINPUT        = 5;
  public static final int TYPE_SRVMNG             = 6;
  public static final int TYPE_TSIDSMNG           = 7;
  public static final int TYPE_PIDSMNG            = 8;
  public static final int TYPE_SRVSSELECTION      = 9;
  public static final int TYPE_PIDSFILTERING      = 10;
  public static final int TYPE_MANPIDFILTER       = 11;
  public static final int TYPE_LCNSEDITION        = 13;
  public static final int TYPE_MODULECTRL         = 14;
  public static final int TYPE_IPUNICAST          = 15;
  public static final int TYPE_IPTVINPUT          = 16;
  public static final int TYPE_IPTVOUTPUT         = 17;
  public static final int TYPE_TABLESPROCESSING   = 18;
  public static final int TYPE_CAMCARD            = 19;
  public static final int TYPE_SRVSSELECTIONRXD   = 20;
  public static final int TYPE_SAPANNOUNCE        = 21;
  public static final int TYPE_FECINSERTION        = 22;
  public static final int TYPE_IPTVMODESELECTION  = 23;
  public static final int TYPE_ASIMUX             = 24;
  
  protected Module _owner = null;
  /**
   * Insertion-ordered so getFieldNames() and toString() follow the order of _fields.
   */
  private Map<String,Field> _fieldsHash = new LinkedHashMap<String,Field>();
  protected Field[] _fields = null;
  protected boolean _isDynFeat = false;
  

  /**
   * Constructor for inherited classes.
   * <BR>
   * Subclasses must fill the "_fields" member and then call {@link #initialize()}.
   * Fields added later with {@link #addFields(Field[])} need another
   * {@link #initialize()} call.
   */
  protected Feature() {
    // some fields data initialized in subclasses
  }
  

  /**
   * Appends addFlds after the existing fields; _fields must already be set. The new fields are not
   * indexed or owned until initialize() runs again.
   */
  protected void addFields (Field[] addFlds) {
    // Example: 5 fields plus 1 added gives an array of 6, the new one at index 5.
    Field[] newFields = Arrays.copyOf(_fields, _fields.length + addFlds.length);
    for (int i=0; i<addFlds.length; ++i) {
      newFields[_fields.length+i] = addFlds[i];
    }
    _fields = newFields;
  }
  
  /**
   * Indexes every field by name and makes this feature its owner. It may be called again after
   * addFields(); re-putting the same names is harmless, but a duplicate name keeps only the last
   * field in the map.
   */
  protected void initialize() {
    // Subclasses must build _fields before calling this.
    if (null == _fields) throw new IllegalStateException();
    for (Field f: _fields) {
      _fieldsHash.put(f.getName(), f);
      f.setOwner (this);
    }
  }

  
  public abstract int getType();
  
  
  public Module getOwner() {
    return _owner;
  }
  
  public void setOwner(Module owner) {
    _owner = owner;
  }

  public void setDynFeat(boolean f) {
    _isDynFeat = f;
  }

  public boolean isDynFeat() {
    return _isDynFeat;
  }
  
  public Field[] getFields() {
    return _fields;
  }

  /* Optional feature specific options processing; the default does nothing. */
  public boolean processOpt(DttvOptions cmdOpt) {
    return false;
  }
  
  /**
   * Returns true if this feature conflicts with another one;
   * intended to be overridden in child classes.
   * @param  other feature to test against
   * @param  fieldName name of the field to test, or null for all fields
   */
  public boolean conflicts (Feature other, String fieldName) {
    return false;
  }
  
  public Set<String> getFieldNames() {
    if (null == _fieldsHash) throw new IllegalStateException();
    return _fieldsHash.keySet();
  }
  
  /**
   * True as soon as any field reports a user change; false for a feature with no fields.
   */
  public boolean isConfigUserChanged() {
    boolean yes = false;
    for (Field f: _fields)
      if (f.isConfigUserChanged()) {
        yes = true;
        break;
      }
    return yes;
  }
  
  /**
   * Returns null for an unknown name or for fields added but not yet initialized.
   */
  public Field getField(String name) {
    if (null == _fieldsHash) throw new IllegalStateException();
    return _fieldsHash.get(name);
  }
  
  @Override
  public String toString() {
    if (null == _fieldsHash) throw new IllegalStateException();
    // Lists fields in insertion order, after the identity string from Object.
    StringBuilder bld = new StringBuilder(super.toString()).append(" Fields:");
    for (Field fld: _fieldsHash.values())
      bld.append(' ').append(fld.toString());
    return bld.toString();
  }
}
