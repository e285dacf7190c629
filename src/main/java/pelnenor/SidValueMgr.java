/*
 * Reads and writes one integer value for a service using query and set command strings from the
 * caller, as a five-digit decimal on write and base-10 on read.
 */
package pelnenor;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class SidValueMgr extends BaseValueMgr
{
  private String _getCmd;
  private String _setCmd;

  public SidValueMgr(Communicator comm, String getCmd, String setCmd, IntegerField fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);

    this.initCmds(getCmd, setCmd);
  }

  public SidValueMgr(Communicator comm, String getCmd, String setCmd, IntegerField fld, int uid, int streamInd, int srvInd)
  {
    super(comm, fld, uid, streamInd, srvInd);

    this.initCmds(getCmd, setCmd);
  }

  private void initCmds(String getCmd, String setCmd)
  {
    // Null command strings are refused with NullPointerException once the base constructor has
    // finished.
    if (null == getCmd || null == setCmd)
      throw new NullPointerException();

    _getCmd = getCmd;
    _setCmd = setCmd;
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd(_getCmd, super.getIndsCmdParams());
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    IntegerField fld = (IntegerField)super.getFields()[0];

    // Example: service 7 with no stream and value 42 gives "0700042"; %05d only pads, so values
    // above 99999 produce more than five digits.
    return new SetCmd(_setCmd, String.format("%s%05d", super.getIndsCmdParams(), fld.getValue()));
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    IntegerField fld = (IntegerField)super.getFields()[0];

    fld.setHwValue(cmd.getResponseBufferInt(super.getResponseStart(cmd), 10));
  }
}
