/*
 * Maps the integer status codes the dorrezo base manager passes to parseResponse onto
 * MODULE_STATUS_E values. 8 and 9 have their own states, and codes 2 to 7 and 0x101 to 0x107 all
 * map to a TS error. 0 and 0x100 both mean locked, and any other code throws ParseException.
 */
package tallalin;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;

public class ModStatusValueMgr extends dorrezo.ModStatusValueMgr {
  
  public ModStatusValueMgr(Communicator communicator, EnumField<Enums.MODULE_STATUS_E> fld, int canAddr) {
    super(communicator, fld, canAddr);
  }

  @Override
  protected Enums.MODULE_STATUS_E parseResponse(int response) throws ParseException {
    switch(response) {
      case -1:
        return Enums.MODULE_STATUS_E.BUSY;
      
      case 0:
      case 0x100:
        return Enums.MODULE_STATUS_E.LOCKED;
        
      case 1:
        return Enums.MODULE_STATUS_E.UNLOCKED;
        
      case 8:
        return Enums.MODULE_STATUS_E.NOT_SIN;
        
      case 9:
        return Enums.MODULE_STATUS_E.TS_OVERFLOW;
        
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 0x101:
      case 0x102:
      case 0x103:
      case 0x104:
      case 0x105:
      case 0x106:
      case 0x107:
        return Enums.MODULE_STATUS_E.TS_ERROR;
        
      default:
        // Offset 0 is used because the code is a plain int with no buffer position.
        throw new ParseException("Can't convert response "+response+" to MODULE_STATUS_E value", 0);
    }
  }

}
