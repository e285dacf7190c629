/*
 * Mirrors a list of integers onto the hardware with one command per element. Reads send *?PID with
 * the element index and store the parsed reply at that index; writes send *PID with the index and
 * value. The element count is taken once, at construction, and bounds both directions.
 */
package belvinix;

import dorrovio.IntegersArrayField;

import java.text.ParseException;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/*
 * Handles the usage of the *?PID command, which fetches PIDs from the hw.
 */
public class FilteredPidsValueMgr extends ValueMgr {
    /**
     * Element count of the list at construction; later changes to the list's length do not change
     * it.
     */
    private int _numberOfCmds;

    public FilteredPidsValueMgr(Communicator communicator, IntegersArrayField field, int canAddr) {
        super(communicator, field, canAddr);
        _numberOfCmds = field.getValue().size();
    }

    @Override
    protected boolean hasMoreReadCmds(int lastCmdIndex) {
        // The updateFldOn(0) gate is checked only before index 0; later indexes skip it.
        if (0 == lastCmdIndex && !updateFldOn(0))
            return false;

        return _numberOfCmds > lastCmdIndex;
    }

    @Override
    protected GetCmd getReadCmd(int lastCmdIndex) {
        return new GetCmd("*?PID", String.format("%02d", lastCmdIndex));
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return _numberOfCmds > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        final IntegersArrayField fld = (IntegersArrayField) getFields()[0];

        // Index 3 holding 256 gives the argument 030256: two digits of index, then four
        // zero-padded digits of value.
        return new SetCmd("*PID", String.format("%02d%04d", lastCmdIndex, fld.getValue().get(lastCmdIndex)));
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd getCmd) throws ParseException {
        final IntegersArrayField fld = (IntegersArrayField) getFields()[0];
        final List<Integer> fldVal = fld.getValue();

        // Only the element at lastCmdIndex is replaced before the list is passed to setHwValue.
        fldVal.set(lastCmdIndex, getCmd.getResponseBufferInt(getCmd.getResponseDataStart(), 10));
        fld.setHwValue(fldVal);
    }
}
