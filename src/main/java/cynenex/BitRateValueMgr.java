/*
 * Fills one integer field from a single query that carries the base class's asi parameter. The
 * response is read in base 10 from two characters past the data start, and no write command is
 * built.
 */
package cynenex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class BitRateValueMgr extends BaseValueMgr {
	
	public BitRateValueMgr(Communicator comm, IntegerField fld, Integer canAddr, int asi) {
		super(comm, fld, canAddr, asi);
	}
	
	@Override
	protected GetCmd getReadCmd(int index) {
		return new GetCmd("*?GBR", getIndsCmdParams());
	}
	
	@Override
	protected SetCmd getWriteCmd(int index) {
		return null;
	}

	@Override
	protected void updateField(int index, GetCmd readCmd) throws ParseException {
		IntegerField fld = (IntegerField)getFields()[0];
		fld.setHwValue(readCmd.getResponseBufferInt(getResponseStart(readCmd), 10));
	}

}
