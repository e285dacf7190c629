/*
 * Reuses the prirario module-status manager as is, passing the communicator, status enum field and
 * device address to its constructor.
 */
package meldevel;

import bradato.Enums;

import dorrovio.EnumField;

import valrovex.Communicator;

public class ModStatusValueMgr extends prirario.ModStatusValueMgr {
  
  public ModStatusValueMgr(Communicator comm, EnumField<Enums.MODULE_STATUS_E> modStatFld,
                           int devAddr)
  {
    super(comm, modStatFld, devAddr);
  }
}
