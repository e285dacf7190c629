/*
 * Reads a link-speed code from the hardware with *?SPL and stores it in an integer field as 10,
 * 100 or 1000. The field cannot be written through this manager, since no write command is ever
 * produced.
 */
package daltatix;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class EthSpeedMbpsValueMgr extends ValueMgr {
    public EthSpeedMbpsValueMgr(Communicator communicator, IntegerField field,
                                Integer canAddr) {
        super(communicator, field, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        // At most one read, at index 0, and none when updateFldOn(0) is false.
        return updateFldOn(0) && (1 > lastCmdIndex);
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?SPL", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        // Always false, so no write sequence is offered for this field.
        return false;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        return null;
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        IntegerField  fld        = (IntegerField)getFields()[0];
        int           rspIdx     = getCmd.getResponseDataStart();
        int           rspVal     = getCmd.getResponseBufferInt(rspIdx, 10);

        // Code 2, for example, stores 100, and code 0 clears the field instead of storing a
        // number. Any code below 0 or above 3 raises a ParseException whose offset is the data
        // start.
        switch (rspVal) {
            case 0:
                fld.clearValue();
                break;
            case 1:
                fld.setHwValue(10);
                break;
            case 2:
                fld.setHwValue(100);
                break;
            case 3:
                fld.setHwValue(1000);
                break;
            default:
                throw new ParseException(
                    "Can't convert response " + rspVal + " to a ethernet speed value", rspIdx
                );
        }
    }
}
