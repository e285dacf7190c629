/*
 * IPTV output feature: the shared IP fields plus a source port, and a conflict check that flags
 * two distinct outputs holding the same Ip value.
 */
package bradato;

import dorrovio.IpField;

public class IpTvOutput extends IpTvFeature {
  /***************************
  * Construct and init part  *
  ***************************/
  public IpTvOutput() {
    super (true);
    initialize();
  }
  
  /* Two outputs conflict when they use the same IP address. */
  @Override
  public boolean conflicts (Feature other, String fieldName) {
    boolean yes = false;
    // Only another output object of this type is tested, and only when the Ip field or all fields
    // are asked for.
    if (other.getType() == getType()
        && other != this
        && (null == fieldName || "Ip".equals(fieldName))) {
      
      IpField thisIpFld = ((IpField) getField ("Ip"));
      IpField otherIpFld = ((IpField) other.getField ("Ip"));
      if (thisIpFld.hasValue() && otherIpFld.hasValue()) {
        int[] thisIp = thisIpFld.getParts();
        int[] otherIp = otherIpFld.getParts();
        boolean partsDiffer = false;
        for (int i = 0; i<4; ++i)
          if (thisIp[i] != otherIp[i]) {
            partsDiffer = true;
            break;
          }
        
        if (!partsDiffer)
          yes = true;
      }
    }
    return yes;
  }
  
  @Override
  public int getType() {
    return TYPE_IPTVOUTPUT;
  }
}
