/*
 * Keeps a BooleanField in step with the device, using "*?BYT" to read and "*BYT" to write. True is
 * sent as 1 and false as 0.
 */
package cylelin;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class TblsProcDeactivateValueMgr extends ValueMgr {
	public TblsProcDeactivateValueMgr(Communicator communicator, BooleanField fld, int canAddr) {
		super(communicator, fld, canAddr);		
	}

	@Override
	protected boolean hasMoreReadCmds(int cmdIndex) {
		return updateFldOn(0) && cmdIndex < 1;
	}

	@Override
	protected GetCmd getReadCmd(int cmdIndex) {
		return new GetCmd("*?BYT", null);
	}

	@Override
	protected boolean hasMoreWriteCmds(int cmdIndex) {
		// There is exactly one write command, at index 0. Reads, unlike writes, also depend on
		// updateFldOn(0).
		return cmdIndex < 1;
	}

	@Override
	protected SetCmd getWriteCmd(int cmdIndex) {
		BooleanField fld = (BooleanField)getFields()[0];
		return new SetCmd("*BYT", String.format("%01d", fld.getValue() ? 1 : 0));
	}

	@Override
	protected void updateField(int cmdIndex, GetCmd readCmd) throws ParseException {
		BooleanField fld = (BooleanField)getFields()[0];
		int resp = readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 10);
		// Any nonzero reply counts as true, not just 1. For example, a reply of 2 sets the field
		// to true.
		fld.setHwValue(resp!=0);
	}
}
