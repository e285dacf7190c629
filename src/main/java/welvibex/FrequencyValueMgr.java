package welvibex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries frequency modulator setting 
 */
public class FrequencyValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public FrequencyValueMgr(Communicator conn, IntegerField fld, int canAddr) {
        super(conn, fld, canAddr);
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?FRQ", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        IntegerField fld = (IntegerField) getFields()[0];
        // Scaled by 1000 and padded to nine digits, e.g. 474 gives "000474000"; the int product
        // can overflow for large field values.
        return new SetCmd("*FRQ", String.format("%09d",fld.getValue()*1000));
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // Integer division drops the remainder, e.g. 474500 sets 474.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        ((IntegerField)getFields()[0]).setHwValue(iResp/1000);
    }
}
