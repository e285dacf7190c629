/*
 * Keeps the IPTV mode of one transport in step with the device through *?IMO and *IMO, mapping
 * MPTS and SPTS to codes 0 and 1 in both directions. Only the four-argument constructor exists, so
 * the stream index is always -1 and the command prefix is just the two-digit transport index.
 */
package obnelor;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class IpTvModeValueMgr
    extends BaseValueMgr
{
    public IpTvModeValueMgr(Communicator p_Communicator,
                            EnumField<Enums.IPTV_MODE_E> p_modeField,
                            Integer p_nId,
                            int p_nTsInd)
    {
        super(p_Communicator, p_modeField, p_nId, p_nTsInd);
   }

    @Override
    protected GetCmd getReadCmd(final int p_nCmdIndex)
    {
        return new GetCmd("*?IMO",
                          getIndsCmdParams());
    }

    @Override
    protected SetCmd getWriteCmd(final int p_nCmdIndex)
    {
        Integer nModeCode;
        EnumField<Enums.IPTV_MODE_E> modeField = (EnumField<Enums.IPTV_MODE_E>)(getFields()[0]);

        // Modes other than MPTS and SPTS leave nModeCode null, and then no write command is
        // returned.
        switch (modeField.getValue())
            {
            case MPTS:
                nModeCode = 0;
                break;
            case SPTS:
                nModeCode = 1;
                break;
            default:
                nModeCode = null;
                break;
            }
            
        // The code goes out as two hex digits, so transport 4 in SPTS mode sends 0401.
        return (null != nModeCode) ? new SetCmd("*IMO", String.format("%s%02x", getIndsCmdParams(), nModeCode)) : null;
    }

    @SuppressWarnings("null")
    @Override
    protected void updateField(final int p_nCmdIndex,
                               final GetCmd p_Cmd)
        throws ParseException
    {
        Integer nModeCode = p_Cmd.getResponseBufferInt(getResponseStart(p_Cmd), 16);
        Enums.IPTV_MODE_E res;

        switch (nModeCode)
            {
            case 0: res = Enums.IPTV_MODE_E.MPTS; break;
            case 1: res = Enums.IPTV_MODE_E.SPTS; break;
            default:
                {
                    // The error offset is the start of the response data, not the position of the
                    // mode code after the index prefix.
                    throw new ParseException("Can't convert response " + nModeCode + " to IPTV_MODE_E value", p_Cmd.getResponseDataStart());
                }
            }
        ((EnumField<Enums.IPTV_MODE_E>)(getFields()[0])).setHwValue(res);
    }
}
