/*
 * Holds an IP field in step with the hardware using the *?IPB read and the *IPB write, each issued
 * at most once. The write pads every group to three digits, so 239 and 0 are sent as 239 and 000.
 * The read stores the whole response text.
 */
package daltatix;

import dorrovio.IpField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class MulticastIpBaseValueMgr extends ValueMgr {
    public MulticastIpBaseValueMgr(Communicator communicator, IpField field, Integer canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        return updateFldOn(0) && (1 > lastCmdIndex);
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?IPB", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return 1 > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        IpField fld = (IpField)getFields()[0];

        return
            new SetCmd("*IPB", fld.getFormattedValue("%03d.%03d.%03d.%03d"));
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        IpField  fld    = (IpField)getFields()[0];

        // No parsing is done here; the field receives the response as is.
        fld.setHwValue(getCmd.getResponse());
    }
}
