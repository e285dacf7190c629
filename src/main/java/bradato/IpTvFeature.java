package bradato;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.IpField;
import dorrovio.IpTypeConstraint;
import dorrovio.PortField;

/**
 * Root object for both IpTv input and output system specific data.
 */
public abstract class IpTvFeature extends Feature {
  
  private String _ipTvName = null;
  
  
  /***************************
  * Construct and init part  *
  ***************************/
  /**
   * Default constructor. 
   * @param hasSourcePort true to add a "SourcePort" field.  
   */
  public IpTvFeature (boolean hasSourcePort) {
    // Size is 5 fixed fields plus 1 when SourcePort is requested; the ++idx sequence below must
    // fill it exactly.
    _fields = new Field[5 + (hasSourcePort ? 1 : 0)];
    int idx = -1;
    
    _fields[++idx] = new IpField ("Ip", true);
    _fields[idx].addUserValueConstraint (new IpTypeConstraint (IpTypeConstraint.TYPE_E.MULTICAST));

    _fields[++idx] = new PortField ("Port", true);
    
    _fields[++idx] = new EnumField<>(  "Protocol", true, Enums.IPTV_PROTOCOL_E.class);

    if (hasSourcePort)
      _fields[++idx] = new PortField ("SourcePort", true);

    _fields[++idx] = new BooleanField ("Enabled", true);
    
    // Subclasses call initialize() after this constructor, since it is not called here.
    _fields[++idx] = new IntegerField (  "BitRate", false);
  }

  public String getIpTvName() {
    return _ipTvName;
  }

  public void setIpTvName(String s) {
    _ipTvName = s;
  }

}
