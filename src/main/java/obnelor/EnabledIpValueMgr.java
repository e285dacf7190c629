/*
 * Keeps one on/off flag of a transport, and optionally a stream, in step with the device through
 * *?CEN and *CEN.
 */
package obnelor;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class EnabledIpValueMgr
    extends BaseValueMgr
{
    public EnabledIpValueMgr(Communicator p_Communicator,
                             BooleanField p_enabledField,
                             Integer      p_nId,
                             int          p_nTsInd)
    {
        super(p_Communicator, p_enabledField, p_nId, p_nTsInd);
    }

    public EnabledIpValueMgr(Communicator p_Communicator,
                             BooleanField p_enabledField,
                             Integer      p_nId,
                             int          p_nTsInd,
                             int          p_nStreamInd)
    {
        super(p_Communicator, p_enabledField, p_nId, p_nTsInd, p_nStreamInd);
    }

    @Override
    protected GetCmd getReadCmd(final int p_nCmdIndex)
    {
        return new GetCmd("*?CEN",
                          getIndsCmdParams());
    }

    @Override
    protected SetCmd getWriteCmd(final int p_nCmdIndex)
    {
        // The flag is sent as 01 or 00 after the index prefix. With transport 2, stream 7 and the
        // flag enabled, the argument is 020000701.
        return new SetCmd("*CEN",
                          String.format("%s%s",
                                        getIndsCmdParams(),
                                        ((BooleanField)(getFields()[0])).getValue().booleanValue() ? "01" : "00"));

    }

    @Override
    protected void updateField(final int p_nCmdIndex,
                               final GetCmd p_Cmd)
        throws ParseException
    {
        BooleanField enabledField = (BooleanField)(getFields()[0]);

        // The reply is parsed as decimal from the response start. Any nonzero result counts as
        // enabled, so the 01 that getWriteCmd sends reads back as true.
        enabledField.setHwValue((0 != p_Cmd.getResponseBufferInt(getResponseStart(p_Cmd), 10)));
    }
}
