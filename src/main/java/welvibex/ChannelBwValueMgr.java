/*
 * Maps the modulator channel bandwidth between an integer field holding 6, 7 or 8 and device codes
 * 2, 1 or 0. It queries with "*?MBW" and sets with "*MBW". The codes run opposite to the
 * bandwidth, so the write switch and the read switch must be kept as exact inverses on field index
 * 0.
 */
package welvibex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries channel bandwidth modulator setting (6, 7, 8)
 */
public class ChannelBwValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public ChannelBwValueMgr(Communicator conn, IntegerField fld, int canAddr) {
        super(conn, fld, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?MBW", null);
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
        // A bandwidth without a case leaves wval null, and no command is produced. The code is
        // formatted as one hex digit, which for 0 to 2 equals the decimal digit. Example: 6
        // becomes "2".
        switch (fld.getValue()) {
            case 8:
                wval=0;
                break;
            case 7:
                wval=1;
                break;
            case 6:
                wval=2;
                break;
        }
        if (null != wval) {
            cmd = new SetCmd("*MBW", String.format("%01x",wval.intValue()));
        }
        return cmd;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // The reply is read in decimal. Codes other than 0, 1 and 2 throw ParseException before
        // setHwValue is reached.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        Integer val = null;
        switch (iResp) {
            case 0:
                val=8;
                break;
            case 1:
                val=7;
                break;
            case 2:
                val=6;
                break;
            default:
                throw new ParseException("Can't convert response "+iResp+" to valid channel BW value",cmd.getResponseDataStart());
        }
        ((IntegerField)getFields()[0]).setHwValue(val);
    }
}
