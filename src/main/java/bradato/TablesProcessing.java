package bradato;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.TidField;

/**
 * Tables processing settings: deactivation, expected original TID
 * and output behaviour on error.
 */
public class TablesProcessing extends Feature {
  
  /***************************
  * Construct and init part  *
  ***************************/
  public TablesProcessing() {
    _fields = new Field[3];
    int idx = -1;
    // Three fixed fields, in this order.
    _fields[++idx] = new BooleanField  ("TblsProcDeactivate", true);
    
    _fields[++idx] = new TidField  ("ExpectedOrigTid", true);
    
    _fields[++idx] = new EnumField<>("OutOnError", true, Enums.OUT_ON_ERROR_E.class);
    initialize();
  }
  
  
  @Override
  public int getType() {
    return TYPE_TABLESPROCESSING;
  }
}
