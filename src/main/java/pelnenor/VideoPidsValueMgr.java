/*
 * Keeps a single video PID of one service in step with the device through the EVP commands. It
 * writes the PID as a five-digit decimal and stores each reply at the command's index in the
 * field's list before passing that list to setHwValue.
 */
package pelnenor;

import dorrovio.IntegersArrayField;

import java.text.ParseException;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class VideoPidsValueMgr extends BaseValueMgr
{
  public VideoPidsValueMgr(Communicator comm, IntegersArrayField fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);

    List<Integer> pids = fld.getValue();

    // Any list size other than one is refused, because BaseValueMgr allows commands only at index
    // 0.
    if (1 != pids.size())
      throw new UnsupportedOperationException();
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd("*?EVP", super.getIndsCmdParams());
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    IntegersArrayField fld = (IntegersArrayField)super.getFields()[0];
    List<Integer> pids     = fld.getValue();

    return new SetCmd("*EVP", String.format("%s%05d", super.getIndsCmdParams(), pids.get(cmdIdx)));
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    IntegersArrayField fld = (IntegersArrayField)super.getFields()[0];
    List<Integer> pids     = fld.getValue();

    pids.set(cmdIdx, cmd.getResponseBufferInt(super.getResponseStart(cmd), 10));

    fld.setHwValue(pids);
  }
}
