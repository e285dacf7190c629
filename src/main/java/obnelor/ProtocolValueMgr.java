/*
 * Keeps the IPTV_PROTOCOL_E setting of a transport, and optionally a stream, in step with the
 * device through *?PTC and *PTC. UDP is coded as 0 and RTP as 1 in both directions.
 */
package obnelor;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class ProtocolValueMgr
    extends BaseValueMgr
{
    public ProtocolValueMgr(Communicator p_Communicator,
                            EnumField<Enums.IPTV_PROTOCOL_E> p_protocolField,
                            Integer p_nId,
                            int p_nTsInd)
    {
        super(p_Communicator, p_protocolField, p_nId, p_nTsInd);
    }

    public ProtocolValueMgr(Communicator p_Communicator,
                            EnumField<Enums.IPTV_PROTOCOL_E> p_protocolField,
                            Integer p_nId,
                            int p_nTsInd,
                            int p_nStreamInd)
    {
        super(p_Communicator, p_protocolField, p_nId, p_nTsInd, p_nStreamInd);
    }

    @Override
    protected GetCmd getReadCmd(final int p_nCmdIndex)
    {
        return new GetCmd("*?PTC",
                          String.format("%s", getIndsCmdParams()));
    }

    @Override
    protected SetCmd getWriteCmd(final int p_nCmdIndex)
    {
        int nVal;
        EnumField<Enums.IPTV_PROTOCOL_E> protocolField = (EnumField<Enums.IPTV_PROTOCOL_E>)(getFields()[0]);

        // Any protocol value other than UDP or RTP yields no write command.
        switch (protocolField.getValue())
        {
          case UDP: nVal = 0; break;
          case RTP: nVal = 1; break;
          default:
              return null;
        }

        // The code goes out as two decimal digits. Transport 2, stream 9 and RTP give 020000901 by
        // default, or 020901 with the stream format flag set.
        return new SetCmd("*PTC",
                          String.format("%s%02d",
                                        getIndsCmdParams(),
                                        nVal));
    }

    @SuppressWarnings("unused")
    @Override
    protected void updateField(final int p_nCmdIndex,
                               final GetCmd p_Cmd)
        throws ParseException
    {
        // Exactly two decimal characters are read after the index prefix, which is the width
        // getWriteCmd sends.
        int nSt = getResponseStart(p_Cmd), nLen = 2;

        int v = p_Cmd.getResponseBufferInt(nSt, nSt + nLen, 10);
        Enums.IPTV_PROTOCOL_E protocol;

        switch(v)
            {
            case 0: protocol = Enums.IPTV_PROTOCOL_E.UDP; break;
            case 1: protocol = Enums.IPTV_PROTOCOL_E.RTP; break;
            default:
                {
                    // Unknown codes throw a ParseException at the code's own offset before
                    // setHwValue runs, so this method leaves the field unchanged.
                    throw new ParseException("Can't convert reponse " + v + " to IPTV_PROTOCOL_E value", nSt);
                }
            }

        EnumField<Enums.IPTV_PROTOCOL_E> protocolField = (EnumField<Enums.IPTV_PROTOCOL_E>)(getFields()[0]);
        protocolField.setHwValue(protocol);
    }
}
