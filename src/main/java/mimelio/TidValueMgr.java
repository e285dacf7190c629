/*
 * Reads and writes the module's TID with the *?TSZ and *TSZ commands, one each way, and formats
 * the value as five zero-padded decimal digits.
 */
package mimelio;

import dorrovio.TidField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class TidValueMgr extends ValueMgr {
  public TidValueMgr(Communicator hCommunicator, TidField hField, int nCanAddr) {
    super(hCommunicator, hField, Integer.valueOf(nCanAddr));
  }
  
  protected boolean hasMoreReadCmds(int i) {
    // One read step, issued only when updateFldOn(0) is true.
    return updateFldOn(0) && 1 > i;
  }
  
  protected GetCmd getReadCmd(int i) {
    return new GetCmd("*?TSZ", null);
  }
  
  protected boolean hasMoreWriteCmds(int i) {
    return 0 == i;
  }
  
  protected SetCmd getWriteCmd(int i) {
    TidField hFld;
    
    hFld = (TidField)(getFields()[0]);
    // Pads to five digits, so 300 is sent as "00300". Longer values are not shortened.
    return new SetCmd("*TSZ", String.format("%05d", hFld.getValue()));
  }
    
  protected void updateField(int i, GetCmd hCmd) throws ParseException {
    TidField hFld;
    int nStart;
    
    hFld = (TidField)(getFields()[0]);
    nStart = hCmd.getResponseDataStart();
    // Unlike the other single-value managers, this parse is bounded to the ten characters after
    // the data start, read as base 10.
    hFld.setHwValue(Integer.valueOf(hCmd.getResponseBufferInt(nStart, nStart + 10, 10)));
  }
}
