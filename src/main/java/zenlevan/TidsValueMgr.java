/*
 * Reads and writes up to two TID fields with a single command in each direction. "*?TSZ" returns
 * all values in consecutive five-digit decimal slots, and "*TSZ" sends them in the same layout.
 * Slots beyond the field array are written as zeros, so a write always carries MAX_FIELDS slots.
 * When a read fails, only the fields selected for update are set to 0.
 */
package zenlevan;

import dorrovio.TidField;

import java.rmi.RemoteException;
import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class TidsValueMgr extends ValueMgr
{
    /**
     * Number of five-digit slots in the payload, ten characters in all.
     */
    public static final int MAX_FIELDS = 2;
    
    public TidsValueMgr(Communicator comm, TidField[] tidFields, int canAddr)
    {
        super(comm, tidFields, canAddr);

        // The check runs after super, so the parent constructor has already received the over-long
        // array when this throws.
        if(tidFields.length > MAX_FIELDS)
        {
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected boolean hasMoreReadCmds(int cmd_seq)
    {
        // One read per operation whatever the selection. The selection is applied in updateField.
        return (1 > cmd_seq);
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        return new GetCmd("*?TSZ", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int cmd_seq)
    {
        return (1 > cmd_seq);
    }

    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        StringBuilder params = new StringBuilder();
        TidField[] tidFields = (TidField[])getFields();
        
        for(int tidInd = 0; tidInd < tidFields.length; tidInd++)
        {
            Integer tid = tidFields[tidInd].getValue();
            // The fields 123 and 45 give "0012300045".
            params.append(String.format("%05d", tid));
        }
        
        for(int tidInd = tidFields.length; tidInd < MAX_FIELDS; tidInd++)
        {
            // A single field 123 gives "0012300000".
            params.append("00000");
        }
        
        return new SetCmd("*TSZ", params.toString());
    }

    @Override
    protected void updateField(int cmd_seq, GetCmd getCmd) throws ParseException
    {
        TidField[] tidFields = (TidField[])getFields();
        int tid, pos = getCmd.getResponseDataStart();
        
        for(int tidInd = 0; tidInd < tidFields.length; tidInd++)
        {
            if(updateFldOn(tidInd))
            {
                tid = getCmd.getResponseBufferInt(pos, pos + 5, 10);
                tidFields[tidInd].setHwValue(tid);
            }
            // The position advances even for fields that are skipped, so field 1 is always taken
            // from data characters 5 to 9.
            pos += 5;
        }
    }

    @Override
    protected void manageRemoteException(int cmd_seq, boolean isReading, RemoteException ex) throws RemoteException
    {
        // A failed read sets the selected TID fields to 0; a failed write is rethrown.
        if(isReading)
        {
            TidField[] tidFields = (TidField[])getFields();

            LOG.trace("Setting TID fields to 0");

            for(int tidInd = 0; tidInd < tidFields.length; tidInd++)
            {
                if(updateFldOn(tidInd))
                {
                    ((TidField)getFields()[tidInd]).setHwValue(0);
                }
            }
        }
        else
        {
            throw ex;
        }
    }
}
