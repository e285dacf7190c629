/*
 * Reads the list of available services for this module type, waiting for the module to finish
 * loading. Sequence 0 sends "*?STA" to learn whether there are no services. Further sequences poll
 * "*?SVLC" once a second while _percentageLoaded is below 100, then "*?SVL" fetches the entries by
 * index. The state fields used here are inherited, and only sequence 0 is parsed here; every other
 * reply goes to the parent's updateField.
 */
package zenlevan;

import dorrovio.ServicesListField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;

public class AvailableSrvsValueMgr extends prirario.AvailableSrvsValueMgr
{
    public AvailableSrvsValueMgr(Communicator comm, ServicesListField availableSrvsField, int canAddr)
    {
        super(comm, availableSrvsField, canAddr);
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        String cmd_s = null, params;
        
        // Sequence 0 always takes this branch. Later sequences take it only while loading is below
        // 100 percent.
        if(0 == cmd_seq || 100 > _percentageLoaded)
        {
            if(0 == cmd_seq)
            {
                // These are reset at the start so that a value of 100 from an earlier read cannot
                // skip the polling.
                _percentageLoaded = 0;
                _noServices = false;
            }
            else
            {
                try
                {
                    //
                    // Wait a while before polling the loading percentage again
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                }
            }
            
            cmd_s = (0 == cmd_seq ? "*?STA" : "*?SVLC");
            params = null;
        }
        else
        {
            cmd_s = "*?SVL";
            // The entry index is sent as two lowercase hex digits: with _firstSrvReadCmdSequence 2
            // and cmd_seq 12, the parameter is "0a".
            params = String.format("%02x", cmd_seq - _firstSrvReadCmdSequence);
        }
        
        return new GetCmd(cmd_s, params);
    }
    
    @Override
    protected void updateField(int cmd_seq, GetCmd getCmd) throws ParseException
    {
        if(0 == cmd_seq)
        {
            ServicesListField availableSrvsField = (ServicesListField)getFields()[0];
            List srvs = availableSrvsField.getValue();

            if(null == srvs)
            {
                srvs = new ArrayList();
            }
            
            // A decimal reply of 1 means the module has no services.
            _noServices = (1 == getCmd.getResponseBufferInt(getCmd.getResponseDataStart(), 10));

            // The field is emptied only when there are no services. Otherwise it is left untouched
            // at this step.
            if(_noServices)
            {
                srvs.clear();
                availableSrvsField.setHwValue(srvs);
            }
        }
        else
        {
            super.updateField(cmd_seq, getCmd);
        }
    }
}
