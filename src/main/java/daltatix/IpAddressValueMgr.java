/*
 * Keeps an IP-address field in step with the hardware. One *?IPA read passes the full response
 * string to the field, and one *IPA write sends the field with each of its four groups zero-padded
 * to three digits.
 */
package daltatix;

import dorrovio.IpField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Handles the device's IP address
 */
public class IpAddressValueMgr extends ValueMgr {
    public IpAddressValueMgr(Communicator communicator, IpField field, Integer canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        // Only index 0 is allowed, and the read is skipped when updateFldOn(0) returns false.
        return updateFldOn(0) && (1 > lastCmdIndex);
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?IPA", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return 1 > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        IpField fld = (IpField)getFields()[0];

        return
            new SetCmd("*IPA", fld.getFormattedValue("%03d.%03d.%03d.%03d"));
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        IpField  fld    = (IpField)getFields()[0];

        // The response is not parsed into a number here; the whole string goes to setHwValue.
        fld.setHwValue(getCmd.getResponse());
    }
}
