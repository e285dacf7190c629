package valrovex;

import com.torrirel.equipmentcomm.valrovex.RemoteCmd;

import java.text.ParseException;

/**
 * User action allowing to execute a "raw" command and return the received string response
 *
 */
public class RunCmdMgr extends UserActionCmdsMgr {
	private String _cmd=null;
	private String _resp=null;

	/**
	 * Constructor
	 * @param comm communicator used to execute commands
	 * @param canAddr CAN address where to execute command - null for local module
	 */
	public RunCmdMgr(Communicator comm,Integer canAddr) {
		super(comm,canAddr);
	}
	
	/**
	 * @see UserActionCmdsMgr#getResult()
	 */
	@Override
	protected Object getResult() { return _resp; }

	/**
	 * @see UserActionMgr#setParams(Object)
	 * @param params cmd (more than 2 characters beginning with a '*') to be executed, and optional arguments
	 */
	public void setParams(Object params) {
		/* make sure it looks like a command */
		String cmd=(String)params;
		// Commands must start with '*' and be longer than two characters, so charAt(1) in getCmd
		// is always valid; a non-String param gives a ClassCastException.
		if ((2>=cmd.length())||
			('*'!=cmd.charAt(0))) throw new IllegalArgumentException();
		_cmd=cmd;
	}
	
	/**
	 * @param cmdIndex execution step index (0/1)
	 * @return true if there are more commands to be executed
	 * @see UserActionCmdsMgr
	 */
	@Override
	protected boolean hasMoreCmds(int cmdIndex) {
		// Exactly one command is run, at step 0.
		return 0==cmdIndex;
	}
	
	/** 
	 * @param cmdIndex execution step index (0/1)
	 * @return command to be executed: a query if it begins with "*?", else a setting
	 * @see UserActionCmdsMgr
	 */
	@Override
	protected RemoteCmd getCmd(int cmdIndex) {
		// A '?' right after the '*' makes it a query whose response is kept; anything else is sent
		// as a setting and gives no result.
		if ('?'==_cmd.charAt(1)) {
			return new GetCmd(_cmd,null);
		}
		return new SetCmd(_cmd,null);
	}
	
	/** 
	 * @param cmdIndex step index of performed command - ignored here
	 * @param cmd executed command
	 * @see UserActionCmdsMgr
	 */
	@Override
	protected void parseCmdResponse(int cmdIndex,GetCmd cmd) throws ParseException {
		// The whole response buffer is kept, not only the data after the response start.
		_resp=cmd.getResponseBufferString();
	}
}
