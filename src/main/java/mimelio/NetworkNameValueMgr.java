/*
 * Reads and writes the module's network name with *?NNA and *NNA, one command each way, and sends
 * at most 16 characters.
 */
package mimelio;

import dorrovio.StringField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class NetworkNameValueMgr extends ValueMgr {
  public NetworkNameValueMgr(Communicator hCommunicator, StringField hField, int nCanAddr) {
    super(hCommunicator, hField, Integer.valueOf(nCanAddr));
  }
  
  protected boolean hasMoreReadCmds(int i) {
    // A single read step, issued only when updateFldOn(0) allows the field to be refreshed.
    return updateFldOn(0) && 1 > i;
  }
  
  protected GetCmd getReadCmd(int i) {
    return new GetCmd("*?NNA", null);
  }
  
  protected boolean hasMoreWriteCmds(int i) {
    return 1 > i;
  }
  
  protected SetCmd getWriteCmd(int i) {
    StringField hFld;
    
    hFld = (StringField)(getFields()[0]);
    // %.16s cuts longer names, so a 20-character name is sent as its first 16 characters.
    return new SetCmd("*NNA", String.format("%.16s", hFld.getValue()));
  }
    
  /**
   * The name is everything from the start of the reply data.
   */
  protected void updateField(int i, GetCmd hCmd) throws ParseException {
    ((StringField)(getFields()[0])).setHwValue(hCmd.getResponseBufferString(hCmd.getResponseDataStart()));
  }
}
