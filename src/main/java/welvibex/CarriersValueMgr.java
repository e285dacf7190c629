/*
 * Maps the modulator FFT carriers setting between an integer field holding 2 or 8 and device code
 * 0 or 1. It queries with "*?FFT" and sets with "*FFT". At most one read command and one write
 * command are produced, and both act on field index 0.
 */
package welvibex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries FFT carriers modulator setting (2, 8)
 */
public class CarriersValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public CarriersValueMgr(Communicator conn, IntegerField fld, int canAddr) {
        super(conn, fld, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?FFT", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        IntegerField fld = (IntegerField) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // Only 2 and 8 have codes; any other field value leaves wval null, and the method returns
        // null instead of a command. Example: 8 becomes code 1, formatted by %01d as "1".
        switch (fld.getValue()) {
            case 2:
                wval=0;
                break;
            case 8:
                wval=1;
                break;
        }
        if (null != wval) {
            cmd = new SetCmd("*FFT", String.format("%01d",wval.intValue()));
        }
        return cmd;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        int val = 0;
        // This is the inverse of the write mapping: reply 0 sets 2 and reply 1 sets 8. Any other
        // reply raises ParseException with the data start as its error offset, so setHwValue is
        // not called.
        switch (iResp) {
            case 0:
                val=2;
                break;
            case 1:
                val=8;
                break;
            default:
                throw new ParseException("Can't convert response "+iResp+" to FFT carriers value",cmd.getResponseDataStart());
        }
        ((IntegerField)getFields()[0]).setHwValue(val);
    }

}
