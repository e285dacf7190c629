/*
 * Reads one float field through a single "*?MER" query and scales the decimal reply by one tenth.
 * No write commands are produced.
 */
package dorrezo;

import dorrovio.FloatField;

import java.rmi.RemoteException;
import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class MerValueMgr extends ValueMgr
{
    public MerValueMgr(Communicator comm, FloatField MERField, int canAddr)
    {
        super(comm, MERField, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmd_seq)
    {
        // One read command is issued, and only when the field at index 0 is selected for update.
        return (updateFldOn(0) && 1 > cmd_seq);
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        return new GetCmd("*?MER", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int cmd_seq)
    {
        return false;
    }

    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        return null;
    }
    
    @Override
    protected void updateField(int cmd_seq, GetCmd getCmd) throws ParseException
    {
        FloatField merField = (FloatField)getFields()[0];
        // The reply is parsed as base 10 starting one character past the data start, then divided
        // by 10, so a reply of 123 gives 12.3.
        Float mer = Float.valueOf(new Float(getCmd.getResponseBufferInt(getCmd.getResponseDataStart() + 1, 10)) / 10f);
        
        merField.setHwValue(mer);
    }

    @Override
    protected void manageRemoteException(int cmd_seq, boolean isReading, RemoteException ex) throws RemoteException
    {
        // A failed read sets the field to 0 rather than failing; a failed write is rethrown.
        if(isReading)
        {
            LOG.trace("Setting MER field to 0");
            ((FloatField)getFields()[0]).setHwValue(Float.valueOf(0f));
        }
        else
        {
            throw ex;
        }
    }
}
