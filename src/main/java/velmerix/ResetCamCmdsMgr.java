/*
 * Sends one fixed set command with no parameter as a user action. Its parameter is ignored, it
 * gives no result and the response is left unparsed.
 */
package velmerix;

import com.torrirel.equipmentcomm.valrovex.RemoteCmd;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.UserActionCmdsMgr;

public class ResetCamCmdsMgr extends UserActionCmdsMgr {
	
	public ResetCamCmdsMgr(Communicator comm, Integer canAddr) {
		super(comm, canAddr);
	}
	
	public void setParams(Object param) {
	}

	@Override
	protected Object getResult() {
		return null;
	}
	
	@Override
	protected boolean hasMoreCmds(int cmdIndex) {
		// Only index 0 reports a further command.
		return 1 > cmdIndex;
	}
	
	@Override
	protected RemoteCmd getCmd(int cmdIndex) {
		return new SetCmd("*MPGCIRESET", null);
	}
	
	@Override
	protected void parseCmdResponse(int cmdIndex, GetCmd readCmd) throws ParseException {
	}

}
