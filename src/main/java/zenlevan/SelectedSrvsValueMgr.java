/*
 * Supplies command text for reading and editing this module type's selected services, on top of
 * the parent's selected-services logic. A read starts with an unindexed "*?SSV", whose reply the
 * parent parses, then sends one indexed "*?SSV" per entry. Each indexed reply gives a service name
 * and a SID. A write walks the inherited _srvDifferences list, sending a delete, a delete-all or
 * an add per entry, and sequences past its end send "*SVL".
 */
package zenlevan;

import dorrovio.SelectedSrvsField;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class SelectedSrvsValueMgr extends prirario.SelectedSrvsValueMgr
{    
    public SelectedSrvsValueMgr(Communicator comm, SelectedSrvsField selectedSrvsField, int canAddr)
    {
        super(comm, selectedSrvsField, canAddr);
    }
    
    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        String cmd_s, param;
        
        if(0 == cmd_seq)
        {
            cmd_s = "*?SSV";
            param = null;
        }
        else
        {
            cmd_s = "*?SSV";
            // The index is cmd_seq minus one in two hex digits: sequence 1 gives "00" and sequence
            // 17 gives "10".
            param = String.format("%02x", cmd_seq - 1);
        }
        
        return new GetCmd(cmd_s, param);
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        String cmd_s, param;

        // With two differences, sequences 0 and 1 send edits and sequence 2 sends "*SVL".
        if(_srvDifferences.size() > cmd_seq)
        {
            WriteCmdValues values = _srvDifferences.get(cmd_seq);
        
            switch(values._type)
            {
                case DEL:
                {
                    cmd_s = "*USV";
                    // The hardware index goes as two lowercase hex digits.
                    param = String.format("%02x", values._hwValueDelInd);
                    break;
                }
                case DELALL:
                {
                    cmd_s = "*USVALL";
                    param = null;
                    break;
                }
                case ADD:
                {
                    cmd_s = "*SSV";
                    // The SID goes as four hex digits, so SID 1000 gives "03e8".
                    param = String.format("%04x", values._sid);
                    break;
                }
                default:
                {
                    // Any other difference type throws.
                    throw new IllegalStateException();
                }
            }
        }
        else
        {
            cmd_s = "*SVL";
            param = null;
        }
        
        return new SetCmd(cmd_s, param);
    }    

    @Override
    protected String updateValues(int cmd_seq, GetCmd getCmd, List<Integer> hwSids, Map<Integer, Integer> balanceMap) throws ParseException
    {
        String srvName = "";
        
        if(null != balanceMap)
        {
            // Reading the balance together with this list is not supported.
            throw new UnsupportedOperationException();
        }
        
        if(0 == cmd_seq)
        {
            // The first reply is parsed entirely by the parent.
            srvName = super.updateValues(cmd_seq, getCmd, hwSids, balanceMap);
        }
        else
        {
            // The name is read from the start of the data, and the SID from the four characters
            // that end at the response length plus the data start.
            getCmd.setResponseBufferPosition(getCmd.getResponseDataStart());
            srvName = getCmd.extractText();
        
            // The SID is in the last 4 hex digits of the response
            int pos_sid = (getCmd.getResponse().length() + getCmd.getResponseDataStart()) - 4;
            // Example: with a response length of 12 and data start 4, pos_sid is 12, and positions
            // 12 to 16 are parsed as hex.
            int sid = getCmd.getResponseBufferInt(pos_sid, pos_sid + 4, 16);

            // The SID is appended to the caller's list, and the name is returned to the caller.
            hwSids.add(sid);                    
        }
        
        return srvName;
    }
}
