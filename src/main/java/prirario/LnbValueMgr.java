/*
 * Reads and writes the LNB setting as a single digit, using one *?LNB read and one *LNB write per
 * cycle. getWriteCmd and updateField map the same five enum values to and from the digits 0 to 4.
 */
package prirario;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class LnbValueMgr extends ValueMgr {
  
  public LnbValueMgr(Communicator communicator, EnumField<Enums.LNB_E> fld, int canAddr) {
    super(communicator, fld, canAddr);
  }

  @Override
  protected boolean hasMoreReadCmds(int nextCheckSequenceNum) {
    // At most one read, at sequence 0, and only when updateFldOn(0) allows it.
    return updateFldOn(0) && 1 > nextCheckSequenceNum;
  }

  @Override
  protected GetCmd getReadCmd(int nextCheckSequenceNum) {
    return new GetCmd("*?LNB", null);
  }

  @Override
  protected boolean hasMoreWriteCmds(int nextCheckSequenceNum) {
    return 1 > nextCheckSequenceNum;
  }

  @Override
  protected SetCmd getWriteCmd(int nextCheckSequenceNum) {
    EnumField<Enums.LNB_E> lnbFld = (EnumField<Enums.LNB_E>) getFields()[0];
    
    Integer lnbNum = null;
    
    switch(lnbFld.getValue()) {
      case V13: lnbNum = 1; break;
      case V13_KHz22: lnbNum = 2; break;
      case V18: lnbNum = 3; break;
      case V18_KHz22: lnbNum = 4; break;
      case EXTERNAL: lnbNum = 0; break;
      // Any value not listed leaves lnbNum null, so no write command is returned.
      default:
    }
    
    if(null != lnbNum) {
      // Example: V18 is sent as *LNB with parameter "3".
      return new SetCmd("*LNB", String.format("%01d", lnbNum));
    } else {
      return null;
    }
  }
  
  @Override
  protected void updateField(int numCmdSent, GetCmd getCmdSent) throws ParseException {
    // The reply is parsed as decimal; a value outside 0 to 4 throws ParseException below.
    int lnbNum = getCmdSent.getResponseBufferInt(getCmdSent.getResponseDataStart(), 10);
    Enums.LNB_E lnb;
    switch(lnbNum) {
      case 1: lnb = Enums.LNB_E.V13; break;
      case 2: lnb = Enums.LNB_E.V13_KHz22; break;
      case 3: lnb = Enums.LNB_E.V18; break;

      case 4: lnb = Enums.LNB_E.V18_KHz22; break;
      case 0: lnb = Enums.LNB_E.EXTERNAL; break;
        
      default:
        throw new ParseException("Can't convert reponse "+lnbNum+" to LNB_E value", getCmdSent.getResponseDataStart());
    }
    ((EnumField<Enums.LNB_E>) getFields()[0]).setHwValue(lnb);
  }
  
}
