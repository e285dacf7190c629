/*
 * Sends back the user value stored in the MmiMsg given to setParams. It goes as one set command
 * whose parameter is the two-digit message id followed by the encoded value.
 */
package velmerix;

import com.torrirel.equipmentcomm.valrovex.RemoteCmd;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.UserActionCmdsMgr;

public class SelectMmiValueCmdsMgr extends UserActionCmdsMgr {
	
	private MmiMsg _msg;
	
	public SelectMmiValueCmdsMgr(Communicator comm, Integer canAddr) {
		super(comm, canAddr);
		_msg = null;
	}
	
	public void setParams(Object param) {
		_msg = (MmiMsg)param;
	}
	
	@Override
	protected Object getResult() {
		return null;
	}
	
	@Override
	protected boolean hasMoreCmds(int cmdIndex) {
		return 1 > cmdIndex;
	}
	
	@Override
	protected RemoteCmd getCmd(int cmdIndex) {
		int id = _msg.getId();
		// setParams must have received a message whose user value is set and numeric. Menu and
		// validation values are sent as two digits, so id 5 choosing 3 gives "0503".
		int inputInt = Integer.parseInt(_msg.getUserValue());
		String strInput;
		switch (_msg.getType()) {
		case MENU:
		case VALIDATION:
			strInput = String.format("%02d", inputInt);
			break;
		case NUMERIC_INPUT:
			String input = _msg.getUserValue();
			// Numeric input sends a two-digit length and then the text as entered, so "123" gives
			// "03123". A value that parses to zero, such as "0" or "00", is sent as an empty
			// input, "00".
			if (0 == inputInt) {
				input = "";
			}
			strInput = String.format("%02d%s", input.length(), input);
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return new SetCmd("*MPGMMI", String.format("%02d%s", id, strInput));
	}
	
	@Override
	protected void parseCmdResponse(int cmdIndex, GetCmd readCmd) throws ParseException {
	}

}
