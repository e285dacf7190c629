/*
 * Reads and writes an LNB enum that combines a supply mode (external, 13 V or 18 V) with a 22 kHz
 * tone flag, using "*LNB"/"*?LNB" for the voltage and "*L22"/"*?L22" for the tone. A read first
 * fetches the voltage and queries the tone only when the voltage is not external. updateField
 * records that choice in _readLnbFreq and hasMoreReadCmds reads it. A write always asks for both
 * commands, voltage first.
 */
package zenlevan;

import bradato.Enums.LNB_E;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class LnbValueMgr extends ValueMgr
{
    /**
     * Set by the voltage reply: false for external and true otherwise. It decides whether read
     * sequence 1 is issued.
     */
    private boolean _readLnbFreq;
    
    public LnbValueMgr(Communicator comm, EnumField<LNB_E> lnbVoltField, int canAddr)
    {
        super(comm, lnbVoltField, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmd_seq)
    {
        // If field 0 is not selected for update, no read is done at all.
        if(0 == cmd_seq && !updateFldOn(0))
        {
            return false;
        }
        
        // Sequence 0 is always read, sequence 1 only when the tone is to be read, and sequence 2
        // or later never.
        return (0 == cmd_seq || (2 > cmd_seq && _readLnbFreq));
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        return new GetCmd(0 == cmd_seq ? "*?LNB" : "*?L22", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int cmd_seq)
    {
        // Both write sequences are requested, though getWriteCmd returns null at sequence 0 when
        // the value is in none of the listed groups.
        return (2 > cmd_seq);
    }

    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        SetCmd cmd = null;
        EnumField<LNB_E> lnbVolt = (EnumField<LNB_E>)getFields()[0];
        
        String cmd_s = null, params = null;
        Integer lnb;

        if(0 == cmd_seq)
        {
            // EXTERNAL maps to 0, 13 V to 1 and 18 V to 2, and each tone variant shares its
            // voltage's code.
            switch(lnbVolt.getValue())
            {
                case EXTERNAL:
                {
                    lnb = 0;
                    break;
                }
                case V13:
                case V13_KHz22:
                {
                    lnb = 1;
                    break;
                }
                case V18:
                case V18_KHz22:
                {
                    lnb = 2;
                    break;
                }
                default:
                {
                    lnb = null;
                    break;
                }
            }
            
            if(null != lnb)
            {
                cmd_s = "*LNB";
                // A single digit is sent, so V18_KHz22 sends "*LNB" with "2".
                params = String.format("%01d", lnb);
            }
        }
        else
        {
            int khz22;
            
            // The tone code is inverted, with 0 enabling the tone: V13_KHz22 sends "*L22 0", while
            // V13 or EXTERNAL sends "*L22 1".
            switch(lnbVolt.getValue())
            {
                case V13_KHz22:
                case V18_KHz22:
                {
                    khz22 = 0;
                    break;
                }
                default:
                {
                    khz22 = 1;
                    break;
                }
            }
            
            cmd_s = "*L22";
            params = String.format("%01d", khz22);
        }
        
        if(null != cmd_s)
        {
            cmd = new SetCmd(cmd_s, params);
        }
        
        return cmd;
    }

    @Override
    protected void updateField(int cmd_seq, GetCmd getCmd) throws ParseException
    {
        // This holds the data start offset first and is then reused for the parsed reply.
        int response = getCmd.getResponseDataStart();
        EnumField<LNB_E> fld = (EnumField<LNB_E>)getFields()[0];
        // The field's current value is the starting point. Sequence 1 only upgrades a plain 13 V
        // or 18 V value to its tone variant.
        LNB_E lnb = fld.getValue();

        if(0 == cmd_seq)
        {
            //
            // *?LNB

            response = getCmd.getResponseBufferInt(response, 10);
            // Defaults to true, and only the external reply clears it.
            _readLnbFreq = true;

            switch(response)
            {
                case 0:
                {
                    //
                    // "EXTV"
                    _readLnbFreq = false;
                    lnb = LNB_E.EXTERNAL;
                    break;
                }
                case 1:
                {
                    //
                    // "13V"
                    lnb = LNB_E.V13;
                    break;
                }
                case 2:
                {
                    //
                    // "18V"
                    lnb = LNB_E.V18;
                    break;
                }
                // An unknown voltage code throws before the field is set.
                default:
                {
                    //
                    // response errato
                    throw new ParseException(
                        "Can't convert EnumLNBVoltage " + response + " to LNB_E value",
                        0
                    );
                }
            }
        }
        else
        {
            //
            // *?L22
            response = getCmd.getResponseBufferInt(response, 10);
            // Any reply other than 0, or a value other than V13 or V18, leaves lnb unchanged. For
            // example, V13 with reply 1 stays V13.
            if(0 == response) // Enabled
            {
                switch(lnb)
                {
                    case V13:
                    {
                        lnb = LNB_E.V13_KHz22;
                        break;
                    }
                    case V18:
                    {
                        lnb = LNB_E.V18_KHz22;
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }

        fld.setHwValue(lnb);
    }
}
