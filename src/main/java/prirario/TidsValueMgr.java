/*
 * Exchanges up to three TID fields through one "*?MPGTID" query and one "*MPGTID" set command.
 * Field 0 is only read, from the last five characters of the response. The other fields map to
 * consecutive five-digit groups from the data start.
 */
package prirario;

import dorrovio.TidField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class TidsValueMgr extends ValueMgr {
  
  public static final int MAX_FIELDS = 3;
  
  public TidsValueMgr(Communicator comm, TidField[] flds, int devAddr) {
    super(comm, flds, devAddr);
    // More than MAX_FIELDS fields are rejected, since the write command is laid out for MAX_FIELDS
    // slots.
    if (flds.length > MAX_FIELDS)
      throw new IllegalArgumentException();
  }

  @Override // ValueMgr
  protected GetCmd getReadCmd(int idx) {
    return new GetCmd("*?MPGTID", null);
  }

  @Override // ValueMgr
  protected boolean hasMoreReadCmds(int idx) {
    return 1 > idx;
  }

  @Override // ValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    return 1 > idx;
  }

  @Override // ValueMgr
  protected SetCmd getWriteCmd(int idx) {
    StringBuilder cmdText = new StringBuilder();
    TidField[] flds = (TidField[])getFields();
    // Always yields MAX_FIELDS-1 groups, e.g. with two fields, field 1's value then "00000".
    for (int i = 1; i < flds.length; i++)
      cmdText.append(String.format("%05d", flds[i].getValue()));
    for (int i =  flds.length; i < MAX_FIELDS; i++)
      cmdText.append("00000");
    return new SetCmd("*MPGTID", cmdText.toString());
  }

  @Override // ValueMgr
  protected void updateField(int idx, GetCmd cmd) throws ParseException {
    int start = cmd.getResponseDataStart();
    TidField[] flds = (TidField[])getFields();
    for (int i = 1; i < flds.length; i++) {
      if (updateFldOn(i))
        flds[i].setHwValue(cmd.getResponseBufferInt(start, start + 5, 10));
      start += 5;
    }
    // Rewinding to position 0 makes the remaining count the full length, so start lands on the
    // final five-character group. Field 0 is set even when its updates are off.
    cmd.setResponseBufferPosition(0);
    start = cmd.getResponseBufferRemaining() - 5;
    flds[0].setHwValue(cmd.getResponseBufferInt(start, start + 5, 10));
  }
}
