/*
 * Reads and writes one service's PMT PID through the EPP commands, using BaseValueMgr for the
 * index parameters and the reply offset.
 */
package pelnenor;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class PmtPidValueMgr extends BaseValueMgr
{
  public PmtPidValueMgr(Communicator comm, IntegerField fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd("*?EPP", super.getIndsCmdParams());
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    IntegerField fld = (IntegerField)super.getFields()[0];

    // Example: service index 5 and PMT PID 4096 give "0504096", the PID zero-padded to five
    // digits.
    return new SetCmd("*EPP", String.format("%s%05d", super.getIndsCmdParams(), fld.getValue()));
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    IntegerField fld = (IntegerField)super.getFields()[0];

    // The reply is parsed as base-10, starting after the two or four characters that
    // getResponseStart skips.
    fld.setHwValue(cmd.getResponseBufferInt(super.getResponseStart(cmd), 10));
  }
}
