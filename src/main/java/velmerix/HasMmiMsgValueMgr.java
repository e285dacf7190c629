/*
 * Sets a boolean field from one query, issued only at index 0 and only when updateFldOn(0) holds.
 * The field becomes true when the response reports a nonzero message id or packet count.
 */
package velmerix;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class HasMmiMsgValueMgr extends ValueMgr {
	
	public HasMmiMsgValueMgr(Communicator comm, BooleanField fld, int canAddr) {
		super(comm, fld, canAddr);
	}
	
	@Override
	protected boolean hasMoreReadCmds(int cmdIndex) {
		return updateFldOn(0) && (0 == cmdIndex);
	}
	
	@Override
	protected GetCmd getReadCmd(int index) {
		return new GetCmd("*?MPGMMI", null);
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
		// The id and the count are two base-10 digits each, read back to back from the data start.
		// So "0000" gives false and "0301" gives true.
		int mmiIdStart = readCmd.getResponseDataStart();
		int totalPacketsStart = mmiIdStart + 2;
		int mmiId = readCmd.getResponseBufferInt(mmiIdStart, totalPacketsStart, 10);
		int totalPackets = readCmd.getResponseBufferInt(totalPacketsStart, totalPacketsStart + 2, 10);
		BooleanField fld = (BooleanField)getFields()[0];
		fld.setHwValue((0 != mmiId) || (0 != totalPackets));
	}

}
