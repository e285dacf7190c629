package valrovex;

import com.torrirel.equipmentcomm.valrovex.RemoteCmd;

import daltaro.UserActionMgr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Base class for all managers of an execution of a list of response-parsed or setting commands
 *
 */
public abstract class UserActionCmdsMgr implements UserActionMgr {
	protected static final Logger LOG=Logger.getLogger(UserActionCmdsMgr.class);

	private Communicator _communicator;
	private Integer _canAddr;
	
	/**
	 * Constructor
	 * @param comm communicator used to execute commands
	 * @param canAddr CAN address where to execute command - null for local module
	 */
	public UserActionCmdsMgr(Communicator comm,Integer canAddr) {
		if (null==comm) throw new NullPointerException();
		_communicator=comm;
		_canAddr=canAddr;
	}
	
	/**
	 * @param cmdIndex execution step index (0 for the first in the list)
	 * @return true if there are more commands to be executed
	 */
	protected abstract boolean hasMoreCmds(int cmdIndex);
	
	/** 
	 * @param cmdIndex execution step index (0 for the first in the list)
	 * @return next command to be executed, according to step index
	 */
	protected abstract RemoteCmd getCmd(int cmdIndex);
	
	/** 
	 * @param cmdIndex step index of performed command (0 for the first in the list)
	 * @param cmd executed command
	 */
	protected abstract void parseCmdResponse(int cmdIndex,GetCmd cmd) throws ParseException;
	
	/**
	 * @return result of execute method
	 */
	protected abstract Object getResult();
	
	/**
	 * @see UserActionMgr#execute()
	 */
	public Object execute() throws ExecutionException,IOException {
		LOG.trace("Execution user action "+toString()+"...");
		/* order executing commands until there are no more ones in list */
		for (int i=0;hasMoreCmds(i);i++) {
			Exception exception=null;
			/* current command execution */
			RemoteCmd cmd=getCmd(i);
			try {
				/* execute one or the other command according to type */
				if (cmd.getClass()==GetCmd.class) {
					_communicator.execute(_canAddr,(GetCmd)cmd);
					parseCmdResponse(i,(GetCmd)cmd);
				}
				else _communicator.execute(_canAddr,(SetCmd)cmd);
			}
			/* remote exceptions can be managed by subclasses */
			catch (RemoteException re) {
				try {
					// Subclasses may override this hook to absorb a remote failure and carry on
					// with the next step; whatever it rethrows stops the action.
					manageRemoteException(re);
				}
				catch (RemoteException tbOvdRe) {exception=tbOvdRe;}
			}
			/* response parsing errors */
			catch (ParseException pe) {exception=pe;}
			/* if some managed exception occured, signal exception to caller */	
			if (null!=exception) {
				LOG.error("Exception executing user action",exception);
				// Parse and unabsorbed remote errors are wrapped in an ExecutionException;
				// IOExceptions pass through unwrapped.
				throw new ExecutionException(exception);
			}
		}
		LOG.trace("...done executing action "+toString());
		/* return eventually computed data  */	
		return getResult();
	}
	
	/**
	 * Exception management at remote acquisition operation stage
	 * By default specify just to rethrow exception
	 * @param re exception to be managed
	 */
	protected void manageRemoteException(RemoteException re) throws RemoteException {
		// The default behaviour makes any remote failure fatal to the action.
		throw re;
	}
}
