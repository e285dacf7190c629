/*
 * Maps an enum field with constants OFF and V2 to a numeric hardware setting. A single *?IGM read
 * parses a base-10 code, and a single *IGM write sends one. Code 0 stands for OFF and code 2 for
 * V2 in both directions, and no other code is accepted.
 */
package daltatix;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class IgmpSupportValueMgr extends ValueMgr {
    public IgmpSupportValueMgr(Communicator communicator, EnumField<Enums.IGMP_SUPPORT_E> field,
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
        return new GetCmd("*?IGM", null);
    }

    @Override
    protected boolean hasMoreWriteCmds(int lastCmdIndex) {
        return 1 > lastCmdIndex;
    }

    @Override
    protected SetCmd getWriteCmd(int lastCmdIndex) {
        Integer cmdVal = null;

        @SuppressWarnings("unchecked")
        final EnumField<Enums.IGMP_SUPPORT_E> fld = (EnumField<Enums.IGMP_SUPPORT_E>)getFields()[0];
        // Enum constants other than OFF and V2 fall through the switch and leave cmdVal null.
        switch (fld.getValue()) {
            case OFF:
                cmdVal = 0;
                break;
            case V2:
                cmdVal = 2;
                break;
        }

        // If the value-to-be-set corresponds to a valid command value, return the set command for this value
        if (null != cmdVal)
            return new SetCmd("*IGM", String.format("%d", cmdVal));

        return null;
    }

    @Override
    protected void updateField(int lastCmdIndex, GetCmd cmd) throws ParseException {
        final int           rspIdx   = cmd.getResponseDataStart();
        final int           rspVal   = cmd.getResponseBufferInt(rspIdx, 10);
              Enums.IGMP_SUPPORT_E fldVal = null;

        // A reply of 1 or 3, for example, throws a ParseException with the data start as offset.
        // The field is left unchanged because the throw comes before setHwValue.
        switch (rspVal) {
            case 0: fldVal = Enums.IGMP_SUPPORT_E.OFF; break;
            case 2: fldVal = Enums.IGMP_SUPPORT_E.V2;  break;
            default:
                throw new ParseException(
                    "Can't convert response " + rspVal + " to IGMP_SUPPORT_E value", rspIdx
                );
        }

        @SuppressWarnings("unchecked")
        final EnumField<Enums.IGMP_SUPPORT_E> fld = (EnumField<Enums.IGMP_SUPPORT_E>)getFields()[0];

        fld.setHwValue(fldVal);
    }
}
