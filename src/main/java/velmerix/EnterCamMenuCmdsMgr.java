/*
 * Sends one fixed set command with no parameter as a user action. setParams ignores its argument,
 * no result is produced and the response is not parsed.
 */
package velmerix;

import com.torrirel.equipmentcomm.valrovex.RemoteCmd;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.UserActionCmdsMgr;

public class EnterCamMenuCmdsMgr extends UserActionCmdsMgr {
	
	public EnterCamMenuCmdsMgr(Communicator comm, Integer canAddr) {
		super(comm, canAddr);
	}
	
	@Override
	protected Object getResult() {
		return null;
	}
	
	public void setParams(Object param) {
	}
	
	@Override
	protected boolean hasMoreCmds(int cmdIndex) {
		// Only index 0 reports a further command.
		return 1 > cmdIndex;
	}
	
	@Override
	protected RemoteCmd getCmd(int cmdIndex) {
		return new SetCmd("*MPGMMI00", null);
	}
	
	@Override
	protected void parseCmdResponse(int cmdIndex, GetCmd readCmd) throws ParseException {
	}

}
