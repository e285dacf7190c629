/*
 * Reads and writes an IP-address field with one command each. The *?IPG reply is handed whole to
 * the field, and the *IPG argument is the field formatted as four dotted groups.
 */
package daltatix;

import dorrovio.IpField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class GatewayValueMgr extends ValueMgr {
    public GatewayValueMgr(Communicator communicator, IpField field, Integer canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        return updateFldOn(0) && (1 > lastCmdIndex);
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?IPG", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return 1 > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        IpField fld = (IpField)getFields()[0];

        // Each group is zero-padded to three digits, so a group of 1 is sent as 001.
        return
            new SetCmd("*IPG", fld.getFormattedValue("%03d.%03d.%03d.%03d"));
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        IpField  fld    = (IpField)getFields()[0];

        fld.setHwValue(getCmd.getResponse());
    }
}
