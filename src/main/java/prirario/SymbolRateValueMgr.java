/*
 * Reads and writes one integer field with the "*?SRA" query and the "*SRA" set command, one
 * command each way. Reading is skipped when updates are off for the field.
 */
package prirario;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class SymbolRateValueMgr extends ValueMgr {
  
  public SymbolRateValueMgr(Communicator comm, IntegerField fld, int devAddr) {
    super(comm, fld, devAddr);
  }

  @Override // ValueMgr
  protected boolean hasMoreReadCmds(int idx) {
    return updateFldOn(0) && 1 > idx;
  }

  @Override // ValueMgr
  protected GetCmd getReadCmd(int idx) {
    return new GetCmd("*?SRA", null);
  }

  @Override // ValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    return 1 > idx;
  }

  @Override // ValueMgr
  protected SetCmd getWriteCmd(int idx) {
    IntegerField fld = (IntegerField)getFields()[0];
    // Zero-padded to five digits, e.g. 6900 becomes "06900".
    return new SetCmd("*SRA", String.format("%05d", fld.getValue()));
  }
  
  @Override // ValueMgr
  protected void updateField(int idx, GetCmd cmd) throws ParseException {
    IntegerField fld = (IntegerField)getFields()[0];
    // The value is parsed as decimal starting at the response data.
    fld.setHwValue(cmd.getResponseBufferInt(cmd.getResponseDataStart(), 10));
  }
}
