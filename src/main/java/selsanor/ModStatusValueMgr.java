/*
 * Maps the numeric module status from the device onto MODULE_STATUS_E for the dorrezo
 * module-status manager: -1 busy, 0 OK, 1 acquiring, 2 disconnected.
 */
package selsanor;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;

public class ModStatusValueMgr extends dorrezo.ModStatusValueMgr {
  
  public ModStatusValueMgr(Communicator comm, EnumField<Enums.MODULE_STATUS_E> modStatFld,
                           int devAddr)
  {
    super(comm, modStatFld, devAddr);
  }  

  @Override // ModStatusValueMgr
  protected Enums.MODULE_STATUS_E parseResponse(int modStat) throws ParseException {
    switch (modStat) {
      case -1:
        return Enums.MODULE_STATUS_E.BUSY;
      case 0:
        return Enums.MODULE_STATUS_E.MODULE_OK;
      case 1:
        return Enums.MODULE_STATUS_E.ACQUIRING;
      case 2:
        return Enums.MODULE_STATUS_E.DISCONNECTED;
      default:
        // Any other code fails parsing with error offset 0 instead of being mapped to a status.
        throw new ParseException("Can't convert response " + modStat + " to MODULE_STATUS_E value", 0);
    }
  }
}
