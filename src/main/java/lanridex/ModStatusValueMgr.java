/*
 * Reuses the zenlevan module-status manager unchanged, passing the communicator, status enum field
 * and canAddr to its constructor.
 */
package lanridex;

import bradato.Enums;

import dorrovio.EnumField;

import valrovex.Communicator;

public class ModStatusValueMgr extends zenlevan.ModStatusValueMgr {
  
  public ModStatusValueMgr(Communicator communicator, EnumField<Enums.MODULE_STATUS_E> fld, int canAddr) {
    super(communicator, fld, canAddr);
  }

}
