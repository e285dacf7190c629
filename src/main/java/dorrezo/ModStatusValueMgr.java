/*
 * Base for reading a module status enum field with "*?STA", where each subclass maps the numeric
 * code to a status through parseResponse. The reply "FFFFFFFF" is passed on as -1, and any other
 * reply is parsed as hex. If the stored status is BUSY after the first read, a second read is
 * issued after a 500 ms wait. No write commands are produced.
 */
package dorrezo;

import bradato.Enums.MODULE_STATUS_E;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public abstract class ModStatusValueMgr extends ValueMgr
{
    public ModStatusValueMgr(Communicator comm, EnumField<MODULE_STATUS_E> statusField, int canAddr)
    {
        super(comm, statusField, canAddr);
    }

    /**
     * Receives -1 for the busy reply and the hex value otherwise. Both subclasses shown throw
     * ParseException for codes they don't map.
     */
    protected abstract MODULE_STATUS_E parseResponse(int response) throws ParseException;

    @Override
    protected boolean hasMoreReadCmds(int cmd_seq)
    {
        if(0 == cmd_seq)
        {
            return updateFldOn(0);
        }
        else if(1 == cmd_seq)
        {
            EnumField<MODULE_STATUS_E> statusField = (EnumField<MODULE_STATUS_E>)getFields()[0];
            // The sequence stops at cmd_seq 2, so a module that is still busy after the second
            // read is left as BUSY.
            if(MODULE_STATUS_E.BUSY == statusField.getValue())
            {
                try
                {
                    // An interrupt ends the wait early, and the second read is still issued.
                    Thread.sleep(500);
                }
                catch(InterruptedException e)
                {
                }
                return true;
            }
        }
        
        return false;
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        return new GetCmd("*?STA", null);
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
        int response;

        // The whole response string is compared, not only its data part.
        if("FFFFFFFF".equals(getCmd.getResponse()))
        {
            //
            // mod. BUSY
            response = -1;
        }
        else
        {
            response = getCmd.getResponseBufferInt(getCmd.getResponseDataStart(), 16);
        }
        
        MODULE_STATUS_E status = parseResponse(response);
        EnumField<MODULE_STATUS_E> statusField = (EnumField<MODULE_STATUS_E>)getFields()[0];
        statusField.setHwValue(status);
    }
}
