/*
 * Builds an enable flag and a list of filtered PIDs whose values are limited to 0..8191, then
 * registers both fields by name.
 */
package bradato;

import dorrovio.BooleanField;
import dorrovio.Field;
import dorrovio.IntegersArrayField;
import dorrovio.IntervalConstraint;

public class PidsFiltering extends Feature {
  /***************************
  * Construct and init part  *
  ***************************/
  public PidsFiltering (int size) {
    _fields = new Field[2];
    int idx = -1;
    _fields[++idx] = new BooleanField (  "EnablePidFilter", true);
        
    /* Fixed-size list of filtered PIDs. */
    IntegersArrayField tmpFld = new IntegersArrayField ("FilteredPids", true);
    _fields[++idx] = tmpFld;
    tmpFld.addUserValueConstraint (new IntervalConstraint (0, 8191));
    // The list length comes from the constructor argument, so each instance can carry a different
    // count.
    tmpFld.setFixedSize (size);
      
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_PIDSFILTERING;
  }
}
