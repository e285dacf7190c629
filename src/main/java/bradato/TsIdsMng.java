package bradato;

import dorrovio.Field;
import dorrovio.NidField;
import dorrovio.StringField;
import dorrovio.TidField;

public class TsIdsMng extends Feature {

  private String _tsName = null;
  
  /**
   * Constructor with the TID field only.
   */
  public TsIdsMng (boolean settableTid) {
   // TID only: no Nid fields and no name.
   this (false, false, settableTid, false, false, false);
  }

  /**
   * Constructor without a network name field.
   */
  public TsIdsMng (boolean settableNid, boolean settableOnid, boolean settableTid) {
    this (settableNid, settableOnid, settableTid, false, false, true);
   }
  
  /**
   * Constructor with a network name field.
   * @param settableNetworkName flag passed to the "NetworkName" field.
   */
  public TsIdsMng (boolean settableNid, boolean settableOnid, boolean settableTid, boolean settableNetworkName) {
   this (settableNid, settableOnid, settableTid, true, settableNetworkName, true);
  }

  private TsIdsMng (boolean settableNid, boolean settableOnid, boolean settableTid, boolean hasNetworkName, boolean settableNetworkName, boolean hasNids) {
    // 1 TID, plus 2 NID fields when hasNids is set, plus 1 name field.
    _fields = new Field[1 + (hasNids ? 2 : 0)+ (hasNetworkName ? 1 : 0)];
    int idx = -1;
    _fields[++idx] = new TidField ("Tid", settableTid);
    
     if (hasNids) {
       _fields[++idx] = new NidField("Nid", settableNid);
       _fields[++idx] = new NidField("OriginalNid", settableOnid);
     }
    
    // Optionally:
    if (hasNetworkName)
      _fields[++idx] = new StringField ("NetworkName", settableNetworkName);
    
    initialize();
  }
  
  
  @Override
  public boolean conflicts (Feature other, String fieldName) {
    boolean yes = false;
    
    if (other.getType() == getType()
        && other != this
        && (null == fieldName || "Tid".equals(fieldName))) {
      TidField tidFld = ((TidField) getField ("Tid"));
      // Read-only TIDs, on either side, never conflict.
      if (!tidFld.isUserReadOnly()) {
        TidField testedFld = ((TidField) other.getField ("Tid"));
        if (tidFld.hasValue() && testedFld.hasValue() && !testedFld.isUserReadOnly()) {
          // Zero TIDs resolve to the hardware TID before comparing, so two zeros conflict only
          // when they resolve to the same value.
          int effectiveTid = getEffectiveTid (tidFld);
          int testedEffective = getEffectiveTid (testedFld);
          if (testedEffective == effectiveTid)
            yes = true;
        }
      }
    }
   
    return yes;
  }
  
  /**
   * A zero TID of an editable field is replaced by the hardware value
   * of the first read-only TID field of the same module, if it has one.
   */
  private int getEffectiveTid (TidField fld) {
    int tid = fld.getValue();
    // Scans Tid fields of the same type in the owning module; with no read-only one, or no
    // hardware value, the result stays 0.
    if (0 == tid && !fld.isUserReadOnly())
      for (Field otherTmpFld: fld.getOwner().getOwner().getFields(getType(), "Tid"))
        if (otherTmpFld.isUserReadOnly()) {
          tid = otherTmpFld.hasHwValue() ? ((TidField) otherTmpFld).getValue() : 0;
          break;
        }
    return tid;
  }
  
  @Override
  public int getType() {
    return TYPE_TSIDSMNG;
  }

  public String getTsName() {
    return _tsName;
  }
  
  public void setTsName (String s) {
    _tsName = s;
  }
}
