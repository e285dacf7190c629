/*
 * Reads the modulator bit rate into an integer field with the single query "*?GBR". Nothing is
 * ever written, because hasMoreWriteCmds always returns false and getWriteCmd returns null.
 */
package welvibex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Queries modulator bit rate (read only)
 */
public class BitRateValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public BitRateValueMgr(Communicator conn, IntegerField fld, int canAddr) {
        super(conn, fld, canAddr);
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?GBR", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return false;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        return null;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        IntegerField fld = (IntegerField)getFields()[0];
        int s = cmd.getResponseDataStart();
        // The number is parsed in decimal from one character after the data start up to offset
        // s+6, so the first data character is not part of the value. The result is stored without
        // a range check.
        fld.setHwValue(cmd.getResponseBufferInt(s+1,s+6,10));
    }

}
