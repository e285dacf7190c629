/*
 * Mirrors one StringField as read-only. The whole "*?REP" response becomes the field's hardware
 * value, and no write command is ever produced.
 */
package telmerel;

import dorrovio.StringField;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class ReportStringValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public ReportStringValueMgr(Communicator communicator, StringField repstrField) {
		super(communicator, repstrField);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
		   	   1 > cmdIdx;
	}
	
	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?REP", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		// Always false, which keeps getWriteCmd's null from being built into a command.
		return false;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		return null;
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) {
		StringField repstrField = (StringField) getFields()[0];
		// The response is stored as it stands, without skipping to a data start or parsing it.
		repstrField.setHwValue(readCmd.getResponse());
	}

}
