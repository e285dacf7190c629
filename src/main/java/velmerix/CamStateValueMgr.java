/*
 * Maps a two-digit hexadecimal code from a single query response onto the CAM state enum field.
 * The query is issued only at index 0 and only when updateFldOn(0) holds, and no writes are made.
 */
package velmerix;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class CamStateValueMgr extends ValueMgr {
	
	public CamStateValueMgr(Communicator comm, EnumField<Enums.CAM_STATE_E> fld, int canAddr) {
		super(comm, fld, canAddr);
	}
	
	@Override
	protected boolean hasMoreReadCmds(int cmdIndex) {
		return updateFldOn(0) && (1 > cmdIndex);
	}
	
	@Override
	protected GetCmd getReadCmd(int index) {
		return new GetCmd("*?MPGCI", null);
	}
	
	@Override
	protected boolean hasMoreWriteCmds(int cmdIndex) {
		return false;
	}
	
	@Override
	protected SetCmd getWriteCmd(int index) {
		return null;
	}

	@Override
	protected void updateField(int index, GetCmd readCmd) throws ParseException {
		// The code starts two characters past the data start and spans two characters in base 16,
		// so "02" gives INITIALIZED.
		int camstateStart = readCmd.getResponseDataStart() + 2;
		int enumValue = readCmd.getResponseBufferInt(camstateStart, camstateStart + 2, 16);
		Enums.CAM_STATE_E hwValue;
		switch (enumValue) {
			case 0:
				hwValue = Enums.CAM_STATE_E.NOT_DETECTED;
				break;
			case 1:
				hwValue = Enums.CAM_STATE_E.INSERTED;
				break;
			case 2:
				hwValue = Enums.CAM_STATE_E.INITIALIZED;
				break;
			default:
				// Any code other than 0, 1 or 2 leaves the field unchanged and reports where the
				// code sits in the response.
				throw new ParseException("Can't convert response " + enumValue + " to CAM_STATE_E value", camstateStart);
		}
		EnumField<Enums.CAM_STATE_E> fld = (EnumField<Enums.CAM_STATE_E>)getFields()[0];
		fld.setHwValue(hwValue);
	}

}
