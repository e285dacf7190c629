/*
 * Mirrors an EnumField of SAT_BAND_E as a one-digit hex code: 0 for Ku and 1 for C. The same
 * mapping is used in both directions. An unmapped value yields no write command, and an unmapped
 * reply fails the read.
 */
package torneto;

import bradato.Enums.SAT_BAND_E;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class BandValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public BandValueMgr(Communicator communicator, EnumField<SAT_BAND_E> bandField, int canAddr) {
		super(communicator, bandField, canAddr);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
			   1 > cmdIdx;
	}

	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?SBA", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		EnumField<SAT_BAND_E> bandField = (EnumField<SAT_BAND_E>) getFields()[0];
		Integer bandCode = null;

		// Any value other than Ku or C falls to default and leaves bandCode null.
		switch(bandField.getValue()) {
		case Ku:	bandCode = Integer.valueOf(0); break;
		case C: 	bandCode = Integer.valueOf(1); break;
		default: break;
		}

		SetCmd setCmd = null;
		// A null bandCode means the method returns null instead of a command.
		if (null != bandCode) {
			// %01x gives a single lower-case hex digit, so Ku is sent as "0" and C as "1".
			setCmd = new SetCmd("*SBA", String.format("%01x", bandCode.intValue()));
		}
		return setCmd;
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		// The response data is parsed with radix 16 from the data start.
		int bandCode = readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 16);

		SAT_BAND_E band = null;
		switch(bandCode) {
		case 0x00:	band = SAT_BAND_E.Ku; break;
		case 0x01:	band = SAT_BAND_E.C; break;
		default:
			// The exception's error offset is the data start, so a reply of 2 is reported at the
			// position where the code began.
			throw new ParseException("Can't convert response " + bandCode + " to SAT_BAND_E value",
									 readCmd.getResponseDataStart());
		}

		EnumField<SAT_BAND_E> bandField = (EnumField<SAT_BAND_E>) getFields()[0];
		bandField.setHwValue(band);
	}

}
