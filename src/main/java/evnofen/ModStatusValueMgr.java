/*
 * Maps the integer status code returned by this module type to the shared module-status enum, with
 * -1 to 2 each having their own value and 3 or 4 meaning a transport-stream error.
 */
package evnofen;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;

public class ModStatusValueMgr extends dorrezo.ModStatusValueMgr {
	public ModStatusValueMgr(Communicator hCommunicator, EnumField<Enums.MODULE_STATUS_E> hField, int nCanAddr) {
    super(hCommunicator, hField, nCanAddr);
  }
  
  protected Enums.MODULE_STATUS_E parseResponse(int nStatus) throws ParseException {
    Enums.MODULE_STATUS_E eStatus;
    
    switch (nStatus) {
    case -1:
      eStatus = Enums.MODULE_STATUS_E.BUSY;
      break;
    case 0:
      eStatus = Enums.MODULE_STATUS_E.MODULE_OK;
      break;
    case 1:
      eStatus = Enums.MODULE_STATUS_E.ACQUIRING;
      break;
    case 2:
      eStatus = Enums.MODULE_STATUS_E.DISCONNECTED;
      break;
    // Codes 3 and 4 are not told apart here and both become TS_ERROR.
    case 3:
    case 4:
      eStatus = Enums.MODULE_STATUS_E.TS_ERROR;
      break;
    default:
      // Any other code fails the read instead of guessing a status.
      throw new ParseException("Can't convert response " + nStatus + " to MODULE_STATUS_E value", 0);
    }
    return eStatus;
  }
}
