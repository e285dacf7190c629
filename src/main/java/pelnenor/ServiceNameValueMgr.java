/*
 * Follows the same text read/write pattern as the provider-name manager, but the caller passes in
 * the query and set command strings, so one class can serve several name commands.
 */
package pelnenor;

import dorrovio.StringField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class ServiceNameValueMgr extends BaseValueMgr
{
  private String _getCmd;
  private String _setCmd;

  public ServiceNameValueMgr(Communicator comm, String getCmd, String setCmd, StringField fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);

    this.initCmds(getCmd, setCmd);
  }

  public ServiceNameValueMgr(Communicator comm, String getCmd, String setCmd, StringField fld, int uid, int streamInd, int srvInd)
  {
    super(comm, fld, uid, streamInd, srvInd);

    this.initCmds(getCmd, setCmd);
  }

  private void initCmds(String getCmd, String setCmd)
  {
    // Both command strings are required; a null one fails construction with NullPointerException
    // after the base constructor has already run.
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
    StringField fld = (StringField)super.getFields()[0];

    // %.16s truncates any name longer than 16 characters before it is sent.
    return new SetCmd(_setCmd, String.format("%s%.16s", super.getIndsCmdParams(), fld.getValue()));
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    StringField fld = (StringField)super.getFields()[0];

    fld.setHwValue(cmd.getResponseBufferString(super.getResponseStart(cmd)));
  }
}
