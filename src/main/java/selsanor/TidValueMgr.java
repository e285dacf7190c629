/*
 * Reads and writes the TID of the transport stream given by _tsInd with "*?TSZ" and "*TSZ", one
 * command each way. Reading is skipped when updates are off for the field.
 */
package selsanor;

import dorrovio.TidField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class TidValueMgr extends ValueMgr {
  
  private int _tsInd;
  
  public TidValueMgr(Communicator comm, TidField fld, int devAddr, int tsInd) {
    super(comm, fld, devAddr);
    _tsInd = tsInd;
  }

  @Override // ValueMgr
  protected boolean hasMoreReadCmds(int idx) {
    return updateFldOn(0) && 1 > idx;
  }

  @Override // ValueMgr
  protected GetCmd getReadCmd(int idx) {
    return new GetCmd("*?TSZ", String.format("%02d", _tsInd));
  }

  @Override // ValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    return 1 > idx;
  }

  @Override // ValueMgr
  protected SetCmd getWriteCmd(int idx) {
    TidField fld = (TidField)getFields()[0];
    // Stream index in two digits, then the TID in five, e.g. stream 3 with TID 1 gives "0300001".
    return new SetCmd("*TSZ", String.format("%02d%05d", _tsInd, fld.getValue()));
  }

  @Override // ValueMgr
  protected void updateField(int idx, GetCmd cmd) throws ParseException {
    ((TidField)getFields()[0])
      .setHwValue(cmd.getResponseBufferInt(cmd.getResponseDataStart()+2, 10));
  }
}
