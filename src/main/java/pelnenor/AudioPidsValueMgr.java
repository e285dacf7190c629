/*
 * Keeps a single audio PID of one service in step with the device: it reads the PID with a query
 * command, writes it back as a five-digit decimal, and stores replies in the field's integer list
 * through setHwValue. Index formatting, reply offset and the one-command limit come from
 * BaseValueMgr.
 */
package pelnenor;

import dorrovio.IntegersArrayField;

import java.text.ParseException;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class AudioPidsValueMgr extends BaseValueMgr
{
  public AudioPidsValueMgr(Communicator comm, IntegersArrayField fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);

    List<Integer> pids = fld.getValue();

    // Exactly one PID is accepted, which matches the single command at index 0 that the base class
    // allows.
    if (1 != pids.size())
      throw new UnsupportedOperationException();
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd("*?EAP", super.getIndsCmdParams());
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    IntegersArrayField fld = (IntegersArrayField)super.getFields()[0];
    List<Integer> pids     = fld.getValue();

    return new SetCmd("*EAP", String.format("%s%05d", super.getIndsCmdParams(), pids.get(cmdIdx)));
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    IntegersArrayField fld = (IntegersArrayField)super.getFields()[0];
    List<Integer> pids     = fld.getValue();

    pids.set(cmdIdx, cmd.getResponseBufferInt(super.getResponseStart(cmd), 10));

    fld.setHwValue(pids);
  }
}
