/*
 * Keeps five FEC settings of one transport, and optionally one stream, in step with the device
 * through one command pair. getReadCmd sends *?FEC with only the index parameters. updateField
 * cuts the reply into fixed two-character pieces, and getWriteCmd packs the same five values into
 * one *FEC argument. Both walk the field array with a running index, so they depend on the order
 * set in the constructor.
 */
package elrivio;

import bradato.Enums;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class FecParametersValueMgr
    extends BaseValueMgr
{
    public FecParametersValueMgr(Communicator p_Communicator,
                                 IntegerField p_codeRate,
                                 BooleanField p_erasureProtect,
                                 IntegerField p_interleaveFactor,
                                 EnumField<Enums.INTERLEAVE_FEC_E> p_interleaveMode,
                                 BooleanField p_modulationType,
                                 Integer p_nId,
                                 int p_tsInd,
                                 int p_streamInd)
    {
        // Field order here fixes the wire order used by getWriteCmd and updateField: code rate,
        // interleave factor, interleave mode, erasure protect, then modulation type. Reordering
        // this array breaks both.
        super(p_Communicator, new Field[] {p_codeRate, p_interleaveFactor, p_interleaveMode, p_erasureProtect, p_modulationType}, p_nId, p_tsInd, p_streamInd);
    }

    @Override
    protected GetCmd getReadCmd(final int p_nCmdIndex)
    {
        return new GetCmd("*?FEC",
                          getIndsCmdParams());
    }

    @Override
    protected SetCmd getWriteCmd(final int p_nCmdIndex)
    {
        // nFld starts at -1 and is pre-incremented at each use, so the fields are taken in array
        // order 0 to 4.
        int nFld = -1;

        // pad codeRate and interleaveFactor with zeros to two characters
        
        int codeRate        = ((IntegerField) (getFields()[++nFld])).getValue().intValue();
        int interleaveFactor= ((IntegerField) (getFields()[++nFld])).getValue().intValue();
        EnumField<Enums.INTERLEAVE_FEC_E> interleaveMode = (EnumField<Enums.INTERLEAVE_FEC_E>) (getFields()[++nFld]);
        int mdlt;
        // The interleave mode is sent as a hex byte: 00 for ANNEX_A and 80 for ANNEX_B. Any other
        // mode value yields no write command at all.
        switch (interleaveMode.getValue())
        {
            case ANNEX_A:   mdlt = 0x00; break;
            case ANNEX_B:   mdlt = 0x80; break;
            default:        return null;
        }
        // Erasure protect and modulation type each become a hex byte: 20 or 01 when set, and 00
        // otherwise.
        int ep              = ((BooleanField) (getFields()[++nFld])).getValue().booleanValue() ? 0x20 : 0x00;
        int mt              = ((BooleanField) (getFields()[++nFld])).getValue().booleanValue() ? 0x01 : 0x00;

        // Code rate and interleave factor go out as two decimal digits, and the rest as two hex
        // digits. Take transport 1, no stream, rate 5, factor 12, ANNEX_B, erasure on and
        // modulation off: this gives 010512802000. Rate and factor must stay within 0 to 99 to
        // keep each piece two characters wide.
        return new SetCmd("*FEC",
                          String.format("%s%02d%02d%02x%02x%02x",
                                        getIndsCmdParams(),
                                        codeRate,
                                        interleaveFactor,
                                        mdlt,
                                        ep,
                                        mt));
    }

    @Override
    protected void updateField(final int p_nCmdIndex,
                               final GetCmd p_Cmd)
        throws ParseException
    {
        // nSt begins just past the index prefix. Each step below reads nLen characters and then
        // moves nSt on, even when updateFldOn skips the field, so later pieces stay aligned.
        int nSt = getResponseStart(p_Cmd), nLen;
        int nFld = -1;

        // responseData = (TT)(II)(MDLT)(E)(M), two characters each
        // where:
        // TT = Code rate
        // II = Interleave Factor
        // MDLT = Modulator delay, 80 = Annex B mode, 00 = Annex A mode
        // E = Erasure Protect
        // M = Modulation Type

        nLen = 2; if (updateFldOn(++nFld)) ((IntegerField) (getFields()[nFld])).setHwValue(p_Cmd.getResponseBufferInt(nSt, nSt + nLen, 10));
        nSt += nLen;  nLen = 2; if (updateFldOn(++nFld)) ((IntegerField) (getFields()[nFld])).setHwValue(p_Cmd.getResponseBufferInt(nSt, nSt + nLen, 10));
        nSt += nLen;  nLen = 2; if (updateFldOn(++nFld))
        {
            EnumField<Enums.INTERLEAVE_FEC_E> mi = (EnumField<Enums.INTERLEAVE_FEC_E>) (getFields()[nFld]);
            // The mode byte is parsed as hex, matching the 00 or 80 that getWriteCmd sends. Any
            // other value throws a ParseException at this offset, and the fields after it are left
            // unread.
            int mdlt = p_Cmd.getResponseBufferInt(nSt, nSt + nLen, 16); 
            Enums.INTERLEAVE_FEC_E e;
            switch (mdlt)
            {
                case 0x00: e = Enums.INTERLEAVE_FEC_E.ANNEX_A; break;
                case 0x80: e = Enums.INTERLEAVE_FEC_E.ANNEX_B; break;
                default: 
                    throw new ParseException("Can't convert response " + mdlt + " to INTERLEAVE_FEC_E value", nSt);
            }
            mi.setHwValue(e);            
        }
        // Any nonzero hex value reads as true, so the 20 written for erasure protect and the 01
        // for modulation type both come back as set.
        nSt += nLen;  nLen = 2; if (updateFldOn(++nFld)) ((BooleanField) (getFields()[nFld])).setHwValue(0 != p_Cmd.getResponseBufferInt(nSt, nSt + nLen, 16));
        nSt += nLen;  nLen = 2; if (updateFldOn(++nFld)) ((BooleanField) (getFields()[nFld])).setHwValue(0 != p_Cmd.getResponseBufferInt(nSt, nSt + nLen, 16));
        nSt += nLen;
    }
}
