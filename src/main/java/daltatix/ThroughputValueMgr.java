/*
 * Reads a bit-rate value from the hardware into an integer field. The field cannot be written
 * through this manager, because no write command is ever offered.
 */
package daltatix;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Manages an Integer field handled by the Get-Group-Bit-Rate (*?GBR) command
 */
public class ThroughputValueMgr extends ValueMgr {
    public ThroughputValueMgr(Communicator communicator, IntegerField field, Integer canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIdx) {
        // At most one read, at index 0, gated by updateFldOn(0).
        return updateFldOn(0) && (1 > lastCmdIdx);

    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIdx) {
        return new GetCmd("*?GBR", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIdx) {
        return false;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIdx) {
        return null;
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        IntegerField fld    = (IntegerField)getFields()[0];
        int          rspIdx = getCmd.getResponseDataStart();
        int          rspVal = getCmd.getResponseBufferInt(rspIdx, 10);

        // A reply of 1 is treated as no Ethernet link and clears the field. Any other base-10
        // reply, such as 0 or 5000, is stored as is.
        if (1 != rspVal) {
            fld.setHwValue(rspVal);
        } else {
            LOG.debug("Assuming hw is not connected to eth because bit rate is 1; clearing the field value");
            fld.clearValue();
        }
    }
}
