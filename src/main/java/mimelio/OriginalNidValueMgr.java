/*
 * Reads and writes the module's original NID with the *?ONI and *ONI commands, using one command
 * each way and five zero-padded decimal digits.
 */
package mimelio;

import dorrovio.NidField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class OriginalNidValueMgr extends ValueMgr {
  public OriginalNidValueMgr(Communicator hCommunicator, NidField hField, int nCanAddr) {
    super(hCommunicator, hField, Integer.valueOf(nCanAddr));
  }
  
  protected boolean hasMoreReadCmds(int i) {
    // A single read step, run only when updateFldOn(0) allows it.
    return updateFldOn(0) && 1 > i;
  }
  
  protected GetCmd getReadCmd(int i) {
    return new GetCmd("*?ONI", null);
  }
  
  protected boolean hasMoreWriteCmds(int i) {
    return 0 == i;
  }
  
  protected SetCmd getWriteCmd(int i) {
    NidField hFld;
    
    hFld = (NidField)(getFields()[0]);
    // Zero-padded to five digits, so 7 is sent as "00007". Wider values are sent in full.
    return new SetCmd("*ONI", String.format("%05d", hFld.getValue()));
  }
    
  /**
   * Takes the value from the reply as a base-10 number starting at the data offset.
   */
  protected void updateField(int i, GetCmd hCmd) throws ParseException {
    ((NidField)(getFields()[0])).setHwValue(Integer.valueOf(hCmd.getResponseBufferInt(hCmd.getResponseDataStart(), 10)));
  }
}
