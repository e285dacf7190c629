/*
 * Base for value managers whose reads run only at index 0, and only when updateFldOn holds for
 * every field. Writes are allowed at index 0 only. Subclasses get the stored asi as a two-digit
 * command parameter and a response start two characters past the data start.
 */
package cynenex;

import dorrovio.Field;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.ValueMgr;

public abstract class BaseValueMgr extends ValueMgr {
	
	private int _asi;
	
	public BaseValueMgr(Communicator comm, Field fld, int canAddr, int asi) {
		super(comm, fld, canAddr);
		_asi = asi;
	}
	
	public BaseValueMgr(Communicator comm, Field[] flds, int canAddr, int asi) {
		super(comm, flds, canAddr);
		_asi = asi;
	}
	
	@Override
	protected boolean hasMoreReadCmds(int cmdIndex) {
		if (0 < cmdIndex) {
			return false;
		}
		for (int i = 0; i < getFields().length; ++i) {
			if (!updateFldOn(i)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected boolean hasMoreWriteCmds(int cmdIndex) {
		return 1 > cmdIndex;
	}
	
	protected String getIndsCmdParams() {
		// Zero-padded to two digits, so asi 3 gives "03".
		return String.format("%02d", _asi);
	}
	
	protected int getResponseStart(GetCmd cmd) {
		return cmd.getResponseDataStart() + 2;
	}

}
