/*
 * Holds one ModStatus enum field created with a false flag and registered by initialize; getType
 * returns the module-control code.
 */
package bradato;

import dorrovio.EnumField;
import dorrovio.Field;

public class ModuleCtrl extends Feature {
  /***************************
  * Construct and init part  *
  ***************************/
  public ModuleCtrl() {
    _fields = new Field[1];
    int idx = -1;
    _fields[++idx] = new EnumField<>( "ModStatus", false, Enums.MODULE_STATUS_E.class);
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_MODULECTRL;
  }
}
