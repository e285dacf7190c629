/*
 * Mirrors one IntegerField whose wire form is ten times its value. Writes multiply the value by 10
 * and send it as at least six decimal digits; reads divide the "*?DLF" reply by 10.
 */
package torneto;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class FrequencyValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public FrequencyValueMgr(Communicator communicator, IntegerField freqField, int canAddr) {
		super(communicator, freqField, canAddr);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
		   	   1 > cmdIdx;
	}

	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?DLF", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		IntegerField freqField = (IntegerField) getFields()[0];
		// For example, 12345 becomes 123450 and is sent as "123450". Because %06d only pads,
		// values of 100000 or more give seven or more digits.
		return new SetCmd("*DLF", String.format("%06d", freqField.getValue().intValue()*10));
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		int responseData = readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 10);
		IntegerField freqField = (IntegerField) getFields()[0];
		// Integer division drops the last digit, so both 123450 and 123459 set 12345.
		freqField.setHwValue(responseData/10);
	}
	
}
