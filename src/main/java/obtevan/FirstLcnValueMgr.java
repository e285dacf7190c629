/*
 * Mirrors one LcnField with one query and one setting command. The "*?LCN" reply is read as a
 * base-10 number into the field's hardware value. The "*LCN" command carries the field's value as
 * zero-padded decimal digits.
 */
package obtevan;

import dorrovio.LcnField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class FirstLcnValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public FirstLcnValueMgr(Communicator communicator, LcnField flField) {
		super(communicator, flField);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds, so no read command
		// is offered from index 1 on.
		return updateFldOn(0) &&
			   1 > cmdIdx;
	}
	
	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?LCN", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		// The cast expects getFields()[0] to be an LcnField and throws ClassCastException if it is
		// not.
		LcnField flField = (LcnField) getFields()[0];
		// %04d pads to at least four digits, so 7 is sent as "0007"; a value above 9999 comes out
		// longer.
		return new SetCmd("*LCN", String.format("%04d", flField.getValue()));
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		LcnField flField = (LcnField) getFields()[0];
		int dataIdx = readCmd.getResponseDataStart();
		// The data from the response's data start is parsed with radix 10, so a reply carrying
		// "0042" sets 42.
		flField.setHwValue(readCmd.getResponseBufferInt(dataIdx, 10));
	}
	
}
