package bradato;

import dorrovio.Field;
import dorrovio.IntegersArrayField;
import dorrovio.IntervalConstraint;

/**
 * User defined list of PIDs of fixed size.
 */
public class ManPidFilter extends Feature {
  /***************************
  * Construct and init part  *
  ***************************/
  public ManPidFilter (int size) {
    _fields = new Field[1];
    int idx = -1;
    
    /* Fixed-size PID list. */
    IntegersArrayField tmpFld = new IntegersArrayField ("PidList", true);
    _fields[++idx] = tmpFld;
    // PIDs are 13-bit, so 0..8191.
    tmpFld.addUserValueConstraint (new IntervalConstraint (0, 8191));
    // The list length is fixed to size.
    tmpFld.setFixedSize (size);
      
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_MANPIDFILTER;
  }
}
