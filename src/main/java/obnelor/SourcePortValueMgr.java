/*
 * Keeps one PortField value of a transport, and optionally a stream, in step with the device
 * through *?CSP and *CSP.
 */
package obnelor;

import dorrovio.PortField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class SourcePortValueMgr
    extends BaseValueMgr
{
  public SourcePortValueMgr(Communicator p_Communicator,
                            PortField p_portCsField,
                            Integer p_nId,
                            int p_nTsInd)
  {
    super(p_Communicator, p_portCsField, p_nId, p_nTsInd);
  }

  public SourcePortValueMgr(Communicator p_Communicator,
                            PortField p_portCsField,
                            Integer p_nId,
                            int p_nTsInd,
                            int p_nStreamInd)
  {
    super(p_Communicator, p_portCsField, p_nId, p_nTsInd, p_nStreamInd);
  }

  @Override
  protected GetCmd getReadCmd(final int p_nCmdIndex)
  {
    return new GetCmd("*?CSP", getIndsCmdParams());
  }

  @Override
  protected SetCmd getWriteCmd(final int p_nCmdIndex)
  {
    PortField portField = (PortField)(getFields()[0]);

    // The port goes out as five zero-padded decimal digits. Transport 3, stream 1 and port 80 give
    // 030000100080 by default.
    return new SetCmd("*CSP",
                      String.format("%s%05d",
                                    getIndsCmdParams(),
                                    portField.getValue()));
  }

  /**
   * The reply is parsed as decimal from the response start, which already skips the transport
   * digits and any stream digits.
   */
  @Override
  protected void updateField(final int p_nCmdIndex,
                             final GetCmd p_Cmd)
      throws ParseException
  {
    ((PortField)(getFields()[0])).setHwValue(p_Cmd.
        getResponseBufferInt(getResponseStart(p_Cmd), 10));
  }
}
