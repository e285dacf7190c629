/*
 * Mirrors an EnumField of STANDARD_E as a one-digit hex code: 0 for DVBS, 1 for DVBS2 and 2 for
 * DSS. The read also accepts 0x0F, which clears the field instead of setting it.
 */
package torneto;

import bradato.Enums.STANDARD_E;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class StandardValueMgr extends ValueMgr {
//-----------------------------------------------------------------------------
	public StandardValueMgr(Communicator communicator, EnumField<STANDARD_E> stdField, int canAddr) {
		super(communicator, stdField, canAddr);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreReadCmds(int cmdIdx) {
		// True only for a cmdIdx below 1, and only while updateFldOn(0) holds.
		return updateFldOn(0) &&
			   1 > cmdIdx;
	}

	protected GetCmd getReadCmd(int cmdIdx) {
		return new GetCmd("*?STN", null);
	}

//-----------------------------------------------------------------------------
	@Override
	protected boolean hasMoreWriteCmds(int cmdIdx) {
		return 1 > cmdIdx;
	}

	protected SetCmd getWriteCmd(int cmdIdx) {
		EnumField<STANDARD_E> stdField = (EnumField<STANDARD_E>) getFields()[0];
		Integer stdCode = null;

		// Any value other than the three listed falls to default and leaves stdCode null.
		switch(stdField.getValue()) {
		case DVBS: stdCode = Integer.valueOf(0); break;
		case DVBS2: stdCode = Integer.valueOf(1); break;
		case DSS: stdCode = Integer.valueOf(2); break;
		default: break;
		}

		SetCmd setCmd = null;
		// A null stdCode means the method returns null instead of a command.
		if (null != stdCode) {
			// %01x gives one hex digit, so DVBS2 is sent as "1".
			setCmd = new SetCmd("*STN", String.format("%01x", stdCode.intValue()));
		}
		return setCmd;
	}

//-----------------------------------------------------------------------------
	@Override
	protected void updateField(int cmdIdx, GetCmd readCmd) throws ParseException {
		// The response data is parsed with radix 16, so a reply of "F" gives 0x0F.
		int stdCode = readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 16);

		STANDARD_E std = null;
		switch(stdCode) {
		case 0x00: std = STANDARD_E.DVBS; break;
		case 0x01: std = STANDARD_E.DVBS2; break;
		case 0x02: std = STANDARD_E.DSS; break;
		// 0x0F: no standard set, the field gets cleared
		case 0x0F: break;
		default:
			// Any code other than 0x00, 0x01, 0x02 or 0x0F ends the read here, before the field is
			// touched, with the data start as the error offset.
			throw new ParseException("Can't convert response " + stdCode + " to STANDARD_E value",
									 readCmd.getResponseDataStart());
		}

		EnumField<STANDARD_E> stdField = (EnumField<STANDARD_E>) getFields()[0];
		// std stays null only for 0x0F, because every other unmapped code has already thrown.
		if (null != std) 	stdField.setHwValue(std);
		else 				stdField.clearValue();
	}

}
