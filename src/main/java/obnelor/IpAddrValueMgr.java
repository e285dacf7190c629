/*
 * Keeps one IP address of a transport, and optionally a stream, in step with the device through
 * *?CIP and *CIP. The address is carried as text in both directions.
 */
package obnelor;

import dorrovio.IpField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class IpAddrValueMgr
    extends BaseValueMgr
{
  public IpAddrValueMgr(Communicator p_Communicator,
                        IpField p_ipField,
                        Integer p_nId,
                        int p_nTsInd)
  {
    super(p_Communicator, p_ipField, p_nId, p_nTsInd);
  }

  public IpAddrValueMgr(Communicator p_Communicator,
                        IpField p_ipField,
                        Integer p_nId,
                        int p_nTsInd,
                        int p_nStreamInd)
  {
    super(p_Communicator, p_ipField, p_nId, p_nTsInd, p_nStreamInd);
  }

  @Override
  protected GetCmd getReadCmd(final int p_nCmdIndex)
  {
    return new GetCmd("*?CIP", getIndsCmdParams());
  }

  @Override
  protected SetCmd getWriteCmd(final int p_nCmdIndex)
  {
    IpField ipField = (IpField)(getFields()[0]);

    // The pattern asks for four numbers, each as three zero-padded digits, separated by dots and
    // placed after the index prefix.
    return new SetCmd("*CIP",
                      String.format("%s%s",
                                    getIndsCmdParams(),
                                    ipField.getFormattedValue("%03d.%03d.%03d.%03d")));
  }

  /**
   * The reply text from the response start is handed whole to setHwValue; no parsing happens in
   * this class.
   */
  @Override
  protected void updateField(final int p_nCmdIndex,
                             final GetCmd p_Cmd)
      throws ParseException
  {
    ((IpField)(getFields()[0])).setHwValue(p_Cmd.getResponseBufferString(getResponseStart(p_Cmd)));
  }
}
