/*
 * Keeps a guard interval enum field in step with the receiver through the MIG command pair.
 * Reading sends "*?MIG" and maps the reply code 0 to 3 to GI1over4, GI1over8, GI1over16 or
 * GI1over32. Writing maps the field back to the same code and sends it with "*MIG". Both
 * directions act on the field at index 0 of getFields(), so the two switches must stay exact
 * inverses.
 */
package telrarex;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries guard interval receiver setting 
 */
public class GuardIntervalValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public GuardIntervalValueMgr(Communicator conn, EnumField<Enums.GUARD_INTERVAL_E> fld, int canAddr) {
        super(conn, fld, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?MIG", null);
    }
    
    /**
     * Before write command 0 the calling thread blocks for 1000 ms. An interrupt cuts the wait
     * short, and the interrupt flag is set again so callers further up can still see it. Command
     * numbers 1 and above end the sequence without any delay.
     */
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        // waits a second before the first write command
        if (0==cmdNo) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        EnumField<Enums.GUARD_INTERVAL_E>  fld = (EnumField<Enums.GUARD_INTERVAL_E>) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // A field value outside the four cases leaves wval null, so no SetCmd is built and null is
        // returned. Example: GI1over16 gives code 2, sent as "2".
        switch (fld.getValue()) {
            case GI1over4:
                wval=0;
                break;
            case GI1over8:
                wval=1;
                break;
            case GI1over16:
                wval=2;
                break;
            case GI1over32:
                wval=3;
                break;
        }
        if (null != wval) {
            cmd = new SetCmd("*MIG", String.format("%01d",wval.intValue()));
        }
        return cmd;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // The reply is parsed in radix 16. For the codes 0 to 3 accepted below, the hex digits
        // mean the same as decimal ones.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),16);

        Enums.GUARD_INTERVAL_E val = null;
        switch (iResp) {
            case 0:
                val = Enums.GUARD_INTERVAL_E.GI1over4;
                break;
            case 1:
                val = Enums.GUARD_INTERVAL_E.GI1over8;
                break;
            case 2:
                val = Enums.GUARD_INTERVAL_E.GI1over16;
                break;
            case 3:
                val = Enums.GUARD_INTERVAL_E.GI1over32;
                break;
            default:
                throw new ParseException("Can't convert response "+iResp+" to GUARD_INTERVAL_E value",cmd.getResponseDataStart());
        }
        ((EnumField<Enums.GUARD_INTERVAL_E>)getFields()[0]).setHwValue(val);
    }

}
