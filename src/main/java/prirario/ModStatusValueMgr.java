/*
 * Maps the integer status codes the dorrezo base manager passes to parseResponse onto
 * MODULE_STATUS_E values. 0 and 0x100 both mean locked, and 0x101 to 0x107 all mean a TS error.
 * Any other code throws ParseException.
 */
package prirario;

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
        
      case 2:
        return Enums.MODULE_STATUS_E.SHORTCIRCUIT;
        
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
