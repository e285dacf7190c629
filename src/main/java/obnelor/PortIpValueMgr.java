/*
 * Keeps one port number of a transport, and optionally a stream, in step with the device through
 * *?CPO and *CPO.
 */
package obnelor;

import dorrovio.PortField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class PortIpValueMgr
    extends BaseValueMgr
{
  public PortIpValueMgr(Communicator p_Communicator,
                        PortField p_portIpField,
                        Integer p_nId,
                        int p_nTsInd)
  {
    super(p_Communicator, p_portIpField, p_nId, p_nTsInd);
  }

  public PortIpValueMgr(Communicator p_Communicator,
                        PortField p_portIpField,
                        Integer p_nId,
                        int p_nTsInd,
                        int p_nStreamInd)
  {
    super(p_Communicator, p_portIpField, p_nId, p_nTsInd, p_nStreamInd);
  }

  @Override
  protected GetCmd getReadCmd(final int p_nCmdIndex)
  {
    return new GetCmd("*?CPO", getIndsCmdParams());
  }

  @Override
  protected SetCmd getWriteCmd(final int p_nCmdIndex)
  {
    PortField portField = (PortField)(getFields()[0]);

    // The port goes out as five zero-padded decimal digits. With transport 1, no stream and port
    // 5000, the argument is 0105000.
    return new SetCmd("*CPO",
                      String.format("%s%05d",
                                    getIndsCmdParams(),
                                    portField.getValue()));
  }

  /**
   * The reply is parsed as decimal from the response start, so the padded 05000 reads back as
   * 5000.
   */
  @Override
  protected void updateField(final int p_nCmdIndex,
                             final GetCmd p_Cmd)
      throws ParseException
  {
    ((PortField)(getFields()[0])).setHwValue(p_Cmd.getResponseBufferInt(getResponseStart(p_Cmd), 10));
  }
}
