/*
 * Synchronizes an IP field through *?IPM for reading and *IPM for writing, one command each. Reads
 * hand over the raw response, and writes send the field as four three-digit dotted groups.
 */
package daltatix;

import dorrovio.IpField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class IpMaskValueMgr extends ValueMgr {
    public IpMaskValueMgr(Communicator communicator, IpField field, Integer canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        // Only index 0 is allowed, and the read is skipped when updateFldOn(0) returns false.
        return updateFldOn(0) && (1 > lastCmdIndex);
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?IPM", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return 1 > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        IpField fld = (IpField)getFields()[0];

        return
            new SetCmd("*IPM", fld.getFormattedValue("%03d.%03d.%03d.%03d"));
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        IpField  fld    = (IpField)getFields()[0];

        fld.setHwValue(getCmd.getResponse());
    }
}
