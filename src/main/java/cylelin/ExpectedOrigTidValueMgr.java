/*
 * Keeps one TidField in step with the device through a single command pair. Reading sends "*?ITZ"
 * and stores the decimal reply as the field's hardware value. Writing sends "*ITZ" with the
 * field's value.
 */
package cylelin;

import dorrovio.TidField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class ExpectedOrigTidValueMgr extends ValueMgr {
	public ExpectedOrigTidValueMgr(Communicator communicator, TidField fld, int canAddr) {
		super(communicator, fld, canAddr);		
	}

	@Override
	protected boolean hasMoreReadCmds(int cmdIndex) {
		// Only index 0 yields a read, and only while updateFldOn(0) holds, so there is at most one
		// read command.
		return updateFldOn(0) && cmdIndex < 1;
	}

	@Override
	protected GetCmd getReadCmd(int cmdIndex) {
		return new GetCmd("*?ITZ", null);
	}

	@Override
	protected boolean hasMoreWriteCmds(int cmdIndex) {
		return cmdIndex < 1;
	}

	@Override
	protected SetCmd getWriteCmd(int cmdIndex) {
		TidField fld = (TidField)getFields()[0];
		// %05d pads to five digits, e.g. 42 becomes "00042". Wider values are sent in full.
		return new SetCmd("*ITZ", String.format("%05d", fld.getValue()));
	}

	@Override
	protected void updateField(int cmdIndex, GetCmd readCmd) throws ParseException {
		TidField fld = (TidField)getFields()[0];
		fld.setHwValue(readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 10));
	}
}
