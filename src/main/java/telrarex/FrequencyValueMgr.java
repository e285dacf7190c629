package telrarex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries frequency receiver setting 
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
    
    //+++ ValueMgr abstract overriden methods

    /**
     * Part of interface
     */
    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    /**
     * Creates command to read frequency field content
     */
    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?FRT", null);
    }
    
    /**
     * Part of interface
     */
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    /**
     * Creates command to set frequency value (device value is the field value times 1000)
     */
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        IntegerField fld = (IntegerField) getFields()[0];
        // Field value is scaled by 1000 and zero-padded to at least six digits, e.g. 474 becomes
        // "474000"; larger products are not truncated.
        return new SetCmd("*FRT", String.format("%06d",Math.round(fld.getValue()*1000)));
    }

    /**
     * Formats and sets field value
     * @throws java.text.ParseException
     */
    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // Integer division drops the remainder, e.g. a response of 474999 sets 474.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        ((IntegerField)getFields()[0]).setHwValue(iResp/1000);
    }

    //--- ValueMgr abstract overriden methods

}
