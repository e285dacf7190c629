/*
 * Reads and writes one service's provider name as text through the EPN commands, with or without a
 * stream index passed to BaseValueMgr.
 */
package pelnenor;

import dorrovio.StringField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class ProviderNameValueMgr extends BaseValueMgr
{
  public ProviderNameValueMgr(Communicator comm, StringField fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);
  }

  public ProviderNameValueMgr(Communicator comm, StringField fld, int uid, int streamInd, int srvInd)
  {
    super(comm, fld, uid, streamInd, srvInd);
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd("*?EPN", super.getIndsCmdParams());
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    StringField fld = (StringField)super.getFields()[0];

    // %.16s sends at most the first 16 characters, so a 20-character name is cut to 16 before it
    // is written.
    return new SetCmd("*EPN", String.format("%s%.16s", super.getIndsCmdParams(), fld.getValue()));
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    StringField fld = (StringField)super.getFields()[0];

    // The reply text read from the offset given by getResponseStart becomes the hardware value.
    fld.setHwValue(cmd.getResponseBufferString(super.getResponseStart(cmd)));
  }
}
