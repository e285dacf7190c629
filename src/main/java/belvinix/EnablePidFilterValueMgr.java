/*
 * Keeps a boolean field in step with the hardware through two commands. A single *?PFI read turns
 * the reply into true or false, and a single *PFI write sends the field as one digit.
 */
package belvinix;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Provides value management utilities for the boolean field that turns on/off
 * PID filtering.
 */
public class EnablePidFilterValueMgr extends ValueMgr {
    public EnablePidFilterValueMgr(Communicator communicator, BooleanField field, int canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        // Only index 0 passes the bound, so at most one read is issued, and none when
        // updateFldOn(0) is false.
        return updateFldOn(0) && (1 > lastCmdIndex);
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?PFI", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return 1 > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        BooleanField fld = (BooleanField) getFields()[0];

        return new SetCmd("*PFI", String.format("%01d", fld.getValue() ? 1 : 0));
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        BooleanField fld = (BooleanField) getFields()[0];

        // The reply is parsed as a base-10 integer starting at the data start. Any nonzero number,
        // not only 1, becomes true.
        fld.setHwValue(
            0 != getCmd.getResponseBufferInt(getCmd.getResponseDataStart(), 10)
        );
    }
}
