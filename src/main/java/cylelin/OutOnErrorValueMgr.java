/*
 * Maps an enum field with PRBS and MUTE values to a one-digit device setting. Reading sends
 * "*?SOE" and turns reply 0 into PRBS and 1 into MUTE. Writing sends "*SOE" with the matching
 * digit.
 */
package cylelin;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class OutOnErrorValueMgr extends ValueMgr {

	public OutOnErrorValueMgr(Communicator communicator, EnumField<Enums.OUT_ON_ERROR_E> fld, int canAddr) {
		super(communicator, fld, canAddr);
	}

	@Override
	protected boolean hasMoreReadCmds(int cmdIndex) {
		// There is at most one read command, at index 0, and only while updateFldOn(0) holds.
		return updateFldOn(0) && cmdIndex < 1;
	}

	@Override
	protected GetCmd getReadCmd(int cmdIndex) {
		return new GetCmd("*?SOE", null);
	}

	@Override
	protected boolean hasMoreWriteCmds(int cmdIndex) {
		return cmdIndex < 1;
	}

	@Override
	protected SetCmd getWriteCmd(int cmdIndex) {
		EnumField<Enums.OUT_ON_ERROR_E> fld = (EnumField<Enums.OUT_ON_ERROR_E>)getFields()[0];
		Integer cmdValInt = null;
		switch(fld.getValue())
		{
			case PRBS:
				cmdValInt = 0;
				break;
			case MUTE:
				cmdValInt = 1;
				break;
		}
		// Any enum value other than PRBS or MUTE leaves cmdValInt null, so no SetCmd is built and
		// null is returned instead.
		return cmdValInt!=null ? new SetCmd("*SOE", String.format("%01d", cmdValInt)) : null;
	}

	@Override
	protected void updateField(int cmdIndex, GetCmd readCmd) throws ParseException {
		int resp = readCmd.getResponseBufferInt(readCmd.getResponseDataStart(), 10);
		Enums.OUT_ON_ERROR_E hwVal;
		switch (resp) {
		case 0:
			hwVal = Enums.OUT_ON_ERROR_E.PRBS;
			break;
		case 1:
			hwVal = Enums.OUT_ON_ERROR_E.MUTE;
			break;
			// Any other reply, e.g. 2, throws a ParseException that carries the reply data offset.
			// setHwValue is then never reached, so the field keeps its previous hardware value.
			default:
				throw new ParseException("Can't convert response " + resp + " to OUT_ON_ERROR_E value", readCmd.getResponseDataStart());
		}
		
		EnumField<Enums.OUT_ON_ERROR_E> fld = (EnumField<Enums.OUT_ON_ERROR_E>)getFields()[0];
		fld.setHwValue(hwVal);
	}

}
