/*
 * Holds one enum field named Mode, built and registered in the constructor so that
 * getField("Mode") returns it.
 */
package bradato;

import dorrovio.EnumField;
import dorrovio.Field;

/**
 * IPTV processing mode selection.
 */
public class IpTvModeSelection extends Feature {
  
  public IpTvModeSelection() {
    _fields = new Field[1];
    int idx = -1;
    _fields[++idx] = new EnumField<>(  "Mode", true, Enums.IPTV_MODE_E.class);
    initialize();
  }

  @Override
  public int getType() {
    return TYPE_IPTVMODESELECTION;
  }
}
