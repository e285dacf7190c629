/*
 * Base for managers that keep an array of fields in step with a device reached through a
 * Communicator at an optional canAddr. Subclasses supply commands by index. readFields walks
 * indices 0, 1, 2… while hasMoreReadCmds holds, executes each GetCmd and passes it to updateField.
 * writeFields sends each SetCmd from getWriteCmd until hasMoreWriteCmds is false. Both public
 * methods are synchronized, so reads and writes on one instance never interleave. A
 * RemoteException in either loop goes to manageRemoteException, which in this class rethrows it
 * and so ends the loop.
 */
package valrovex;

import dorrovio.Field;
import dorrovio.FieldsValueMgr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;

import org.apache.log4j.Logger;

public abstract class ValueMgr extends FieldsValueMgr
{
    protected static final Logger LOG = Logger.getLogger (ValueMgr.class);

    private Communicator _communicator;
    /**
     * Null only when the object is built through the constructors without an address; the
     * constructors that take an address reject null.
     */
    private Integer _canAddr;
    
    protected ValueMgr(Communicator communicator, Field field, Integer canAddr)
    {
        this(communicator, new Field[] {field}, canAddr);
    }

    protected ValueMgr(Communicator communicator, Field[] fields, Integer canAddr)
    {
        this(communicator, fields);
        
        if (null == canAddr)
        {
            throw new NullPointerException();
        }
        
        _canAddr = canAddr;
    }

    protected ValueMgr(Communicator communicator, Field field)
    {
        this(communicator, new Field[] {field});
    }

    protected ValueMgr(Communicator communicator, Field[] fields)
    {
        super(fields);
        
        if (null == communicator)
        {
            throw new NullPointerException();
        }
        
        _communicator = communicator;
        _canAddr = null;
    }
    
    protected abstract boolean hasMoreReadCmds(int cmdInd);
    protected abstract GetCmd getReadCmd(int cmdInd);
    protected abstract void updateField(int cmdInd, GetCmd getCmd) throws ParseException;
    protected abstract boolean hasMoreWriteCmds(int cmdInd);
    protected abstract SetCmd getWriteCmd(int cmdInd);

    /**
     * Always rethrows the given exception, so the calling loop stops at the failing command;
     * subclasses can override it to add handling.
     */
    protected void manageRemoteException(int currCmdInd, boolean isReading, RemoteException dttvApiEx) throws RemoteException
    {
        if (isReading)
        {
            // A failed read leaves the updated fields possibly out of sync with the hw module,
            // so their values are cleared.
            for (int fldInd = 0; fldInd < getFields().length; ++fldInd)
            { 
                if (updateFldOn(fldInd))
                {
                    getFields()[fldInd].clearValue();
                }
            }
        }
        throw dttvApiEx;
    }
	
	/**
	 * Hook checked before each write command: returning a non-null reason stops writeFields, which
	 * then returns false. The default never blocks.
	 */
	protected String testFieldsForWrite(int tstCmdInd) throws IOException, ParseException
    {
    	return null;
    }

    @Override
    public synchronized void readFields() throws IOException, ParseException
    {
        LOG.trace ("Reading fields of " + toString() + "...");

        int cmdInd = 0;
        
        for (GetCmd cmd = null; hasMoreReadCmds (cmdInd); ++cmdInd)
        {
            cmd = getReadCmd (cmdInd);

            try
            {
                _communicator.execute (_canAddr, cmd);
                // updateField runs only after a successful execute; a ParseException from it
                // propagates without clearing any field.
                updateField (cmdInd, cmd);
            }
            catch (RemoteException dttvApiEx)
            {
                manageRemoteException (cmdInd, true, dttvApiEx);
            }
        }
        
        LOG.trace ("...done reading fields of " + toString());
    }

    @Override
    public synchronized boolean writeFields() throws IOException, ParseException
    {
        LOG.trace ("Writing fields of " + toString() + "...");

        for (int cmdInd = 0;; ++cmdInd)
        {
        	String writeBlocker = testFieldsForWrite (cmdInd);
        	
        	// The blocker is tested before the end check, so a blocker at the final index still
        	// returns false and leaves the user-changed marks set.
        	if (null != writeBlocker)
        	{
        		LOG.debug (toString() + " can't write due to " + writeBlocker);
        		break;
        	}

            // all write commands sent: clear the user-changed marks
            if (!hasMoreWriteCmds (cmdInd))
            {
                for (Field field : getFields())
                {
                    field.resetConfigUserChanged();
                }
                
                LOG.trace ("...done writing fields of " + toString());
                return true;
            }

            SetCmd cmd = getWriteCmd (cmdInd);

            if (null == cmd)
            {
                // A subclass that cannot encode its value returns null, and the write stops here
                // with an unchecked exception. Commands before it have already been executed, and
                // the user-changed marks stay set.
                throw new RuntimeException();
            }
            
            try
            {
                _communicator.execute (_canAddr, cmd);
            }
            catch (RemoteException dttvApiEx)
            {
                manageRemoteException (cmdInd, false, dttvApiEx);
            }
        }
        
        // Reached only through the break on a write blocker.
        return false;
    }
}
