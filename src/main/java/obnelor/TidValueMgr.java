/*
 * Keeps one TidField value of a transport, and optionally a stream, in step with the device
 * through *?TSZ and *TSZ.
 */
package obnelor;

import dorrovio.TidField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class TidValueMgr
    extends BaseValueMgr
{
  public TidValueMgr(Communicator p_Communicator,
                     TidField p_tidField,
                     Integer p_nId,
                     int p_nTsInd)
  {
    super(p_Communicator, p_tidField, p_nId, p_nTsInd);
  }

  public TidValueMgr(Communicator p_Communicator,
                     TidField p_tidField,
                     Integer p_nId,
                     int p_nTsInd,
                     int p_nStreamInd)
  {
    super(p_Communicator, p_tidField, p_nId, p_nTsInd, p_nStreamInd);
  }

  @Override
  protected GetCmd getReadCmd(final int p_nCmdIndex)
  {
    return new GetCmd("*?TSZ", getIndsCmdParams());
  }

  @Override
  protected SetCmd getWriteCmd(final int p_nCmdIndex)
  {
    TidField tidField = (TidField)(getFields()[0]);
    // The value goes out as five zero-padded decimal digits, so a value of 42 for transport 1 with
    // no stream sends 0100042.
    return new SetCmd("*TSZ",
                      String.format("%s%05d",
                                    getIndsCmdParams(),
                                    tidField.getValue()));
  }

  /**
   * The reply from the response start is parsed as decimal and stored as the hardware value.
   */
  @Override
  protected void updateField(final int p_nCmdIndex,
                             final GetCmd p_Cmd)
      throws ParseException
  {
    ((TidField)(getFields()[0])).setHwValue(p_Cmd.getResponseBufferInt(getResponseStart(p_Cmd), 10));
  }
}
