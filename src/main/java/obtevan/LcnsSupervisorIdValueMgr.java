/*
 * Mirrors one IntegerField as eight hex digits. The "*LSU" command sends the whole value in hex.
 * The "*?LSU" reply is read back as two four-digit hex halves and joined into one int.
 */
package obtevan;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class LcnsSupervisorIdValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public LcnsSupervisorIdValueMgr(Communicator communicator, IntegerField suField) {
		super(communicator, suField);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
			   1 > cmdIdx;
	}
	
	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?LSU", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		IntegerField suField = (IntegerField) getFields()[0];
		// %08X gives upper-case hex padded to eight digits, so 0x120034 is sent as "00120034".
		return new SetCmd("*LSU", String.format("%08X", suField.getValue()));
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		IntegerField suField = (IntegerField) getFields()[0];
		int dataIdx = readCmd.getResponseDataStart();
		// Each half spans four hex digits. For "00120034", hi is 0x0012 and lo is 0x0034, and
		// (hi<<16)|lo rebuilds 0x00120034. Because the lo half is at most 0xFFFF, the OR cannot
		// disturb the bits of hi.
		int hi = readCmd.getResponseBufferInt(dataIdx, dataIdx+4, 16);
		dataIdx += 4;
		int lo = readCmd.getResponseBufferInt(dataIdx, dataIdx+4, 16);
		suField.setHwValue((hi<<16) | lo);
	}
	
}
