/*
 * Mirrors one IntegerField whose wire form is ten times its value. Writes multiply the value by 10
 * and send it as at least six decimal digits; reads divide the "*?OSC" reply by 10.
 */
package torneto;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class LnbOscillatorFreqValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public LnbOscillatorFreqValueMgr(Communicator communicator, IntegerField oscField, int canAddr) {
		super(communicator, oscField, canAddr);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
		   	   1 > cmdIdx;
	}

	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?OSC", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		IntegerField oscField = (IntegerField) getFields()[0];
		// For example, 9750 becomes 97500 and is sent as "097500". Because %06d only pads, values
		// of 100000 or more give seven or more digits.
		return new SetCmd("*OSC", String.format("%06d", oscField.getValue().intValue()*10));
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		int responseData = readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 10);
		IntegerField oscField = (IntegerField) getFields()[0];
		// Integer division drops the last digit, so both 97500 and 97509 set 9750.
		oscField.setHwValue(responseData/10);
	}
	
}
