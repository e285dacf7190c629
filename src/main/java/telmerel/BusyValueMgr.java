/*
 * Mirrors one BooleanField as read-only. The "*?BSY" reply's first character decides its value,
 * and no write command is ever produced.
 */
package telmerel;

import dorrovio.BooleanField;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class BusyValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public BusyValueMgr(Communicator communicator, BooleanField bsyField) {
		super(communicator, bsyField);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
			   1 > cmdIdx;
	}
	
	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?BSY", null);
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
		BooleanField bsyField = (BooleanField) getFields()[0];
		// This reads the first character of the whole response, not the data start used by the
		// other managers. An empty response makes charAt(0) throw StringIndexOutOfBoundsException.
		char bsy = readCmd.getResponse().charAt(0);
		// Only '1' sets true; any other character sets false.
		bsyField.setHwValue('1'==bsy);
	}

}
