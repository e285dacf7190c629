/*
 * Keeps a guard interval enum field in step with the modulator, using "*?MGU" to read and "*MGU"
 * to write. GI1over4, GI1over8, GI1over16 and GI1over32 correspond to codes 0 to 3 in both
 * directions, applied to the field at index 0. At most one read command and one write command are
 * produced.
 */
package welvibex;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries guard interval modulator setting 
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
        return new GetCmd("*?MGU", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        EnumField<Enums.GUARD_INTERVAL_E>  fld = (EnumField<Enums.GUARD_INTERVAL_E>) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // Values outside the four cases return null instead of a SetCmd. Example: GI1over32 is
        // sent as "3".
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
            cmd = new SetCmd("*MGU", String.format("%01d",wval.intValue()));
        }
        return cmd;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);

        // val gets no initial value. Every case assigns it and the default throws, so the compiler
        // can prove it is set before setHwValue.
        Enums.GUARD_INTERVAL_E val;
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
            // This ParseException carries error offset 0, not the response data start.
            default:
                throw new ParseException("Can't convert response "+iResp+" to GUARD_INTERVAL_E value",0);
        }
        ((EnumField<Enums.GUARD_INTERVAL_E>)getFields()[0]).setHwValue(val);
    }

}
