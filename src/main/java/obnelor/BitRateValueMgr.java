/*
 * Reads a bit rate for one transport, and optionally one stream, using a read command name given
 * by the caller. getWriteCmd offers nothing to send, so the value only flows from the device into
 * the field.
 */
package obnelor;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class BitRateValueMgr
    extends BaseValueMgr
{
    private String _strGetCmd;

    public BitRateValueMgr(Communicator p_Communicator,
                           String       p_strReadCmd,
                           IntegerField p_field,
                           Integer      p_nId,
                           int          p_nTsInd)
    {
        super(p_Communicator, p_field, p_nId, p_nTsInd);

        initCmds(p_strReadCmd);
    }

    public BitRateValueMgr(Communicator p_Communicator,
                           String       p_strReadCmd,
                           IntegerField p_field,
                           Integer      p_nId,
                           int          p_nTsInd,
                           int          p_nStreamInd)
    {
        super(p_Communicator, p_field, p_nId, p_nTsInd, p_nStreamInd);

        initCmds(p_strReadCmd);
    }

    private void initCmds(String p_strReadCmd)
    {
        // A null command name is rejected in the constructor rather than when the first read
        // command is built.
        if (null == p_strReadCmd)
        {
            throw new NullPointerException();
        }

        _strGetCmd    = p_strReadCmd;
    }

    @Override
    protected GetCmd getReadCmd(final int p_nCmdIndex)
    {
        return new GetCmd(_strGetCmd,
                          getIndsCmdParams());
    }

    @Override
    protected SetCmd getWriteCmd(final int p_nCmdIndex)
    {
        return null;
    }

    @Override
    protected void updateField(final int p_nCmdIndex,
                               final GetCmd p_Cmd)
        throws ParseException
    {
        IntegerField field = (IntegerField) getFields()[0];
        // The rate is the five decimal characters after the index prefix, so 00250 reads as 250.
        // Values must fit in five digits.
        int nValue = p_Cmd.getResponseBufferInt(getResponseStart(p_Cmd),
                                                getResponseStart(p_Cmd) + 5,
                                                10);

        // Only the exact value 1 is treated specially; 0 and every other value are stored as the
        // hardware value.
        if (1 != nValue)
        {        
            field.setHwValue(nValue);
        }
        else
        {
            // a bit rate of 1 means the hardware is still acquiring
            LOG.debug("Assuming hw is acquiring because bit rate is 1; clearing the field value");
            field.clearValue();
        }
    }
}
