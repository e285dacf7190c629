package bradato;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.IpField;
import dorrovio.IpTypeConstraint;
import dorrovio.TotalBitRateField;

public class IpUnicast extends Feature {

  /***************************
  * Construct and init part  *
  ***************************/
  /**
   * Constructor based on required/optional fields set.
   * @param hasIgmpSupport true to add an "IgmpSupport" field.
   * @param hasMulticastBase true to add a "MulticastIpBase" field.
   */
  public IpUnicast (boolean hasIgmpSupport, boolean hasMulticastBase) {
    // 4 fixed fields plus one per optional flag, from 4 up to 6.
    _fields = new Field[4 + (hasIgmpSupport ? 1 : 0) + (hasMulticastBase ? 1 : 0)];
    int idx = -1;
    _fields[++idx] = new IpField ("IpAddress", true);
    _fields[idx].addUserValueConstraint (new IpTypeConstraint (IpTypeConstraint.TYPE_E.UNICAST));

    _fields[++idx] = new IpField ("IpMask", true);
    _fields[idx].addUserValueConstraint (new IpTypeConstraint (IpTypeConstraint.TYPE_E.MASK));

    _fields[++idx] = new IpField ("GatewayIp", true);
    _fields[idx].addUserValueConstraint (new IpTypeConstraint (IpTypeConstraint.TYPE_E.UNICAST));

    if (hasIgmpSupport)
      _fields[++idx] = new EnumField<>("IgmpSupport", true, Enums.IGMP_SUPPORT_E.class);
    
    if (hasMulticastBase) {
      _fields[++idx] = new IpField  ("MulticastIpBase", true);
      _fields[idx].addUserValueConstraint (new IpTypeConstraint (IpTypeConstraint.TYPE_E.MULTICAST));
    }
    
    // Always last before any TotalBitRate added later.
    _fields[++idx] = new IntegerField  ("EthSpeedMbps", false);
      
    initialize();
  }
  
  /**
   * Appends one TotalBitRate field and re-indexes; calling it twice adds a second field of the
   * same name, and the map keeps only the latter.
   */
  public void addTotalBitRateField (IntegerField[] componentFields) {
    Field[] fld = new Field[1];
    int idx = -1;
    
    // Total of the component fields when given, otherwise a plain read-only value:
    if (null != componentFields)
      fld[++idx] = new TotalBitRateField ("TotalBitRate", componentFields);
    else
      fld[++idx] = new IntegerField ("TotalBitRate", false);
    
    addFields (fld);
    
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_IPUNICAST;
  }
}
