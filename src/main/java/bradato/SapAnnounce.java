/*
 * Holds only an Enabled boolean field, created with a true flag and registered by initialize;
 * getType returns the SAP announce code.
 */
package bradato;

import dorrovio.BooleanField;
import dorrovio.Field;

public class SapAnnounce extends Feature {
  /***************************
  * Construct and init part  *
  ***************************/
  public SapAnnounce() {
    _fields = new Field[1];
    int idx = -1;
    _fields[++idx] = new BooleanField ("Enabled", true);
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_SAPANNOUNCE;
  }
}
