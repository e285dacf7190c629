package telrarex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries FFT carriers receiver setting (2, 8)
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
    
    //+++ ValueMgr abstract overriden methods

    /**
     * Part of interface
     * @param cmdNo
     * @return true when read commands executions still needed
     */
    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // Reads only when the read may overwrite the field, and then only one command (number 0).
        return updateFldOn(0) && (cmdNo < 1);
    }

    /**
     * Creates command to read carriers field content
     * @param iFldReadCmdNo command number
     * @return GetCmd
     */
    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?MFT", null);
    }
    
    /**
     * Part of interface
     * @param cmdNo command number
     * @return true when write commands executions still needed
     */
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        // Exactly one write command, number 0, is issued per write.
        return cmdNo < 1;
    }
    
    /**
     * Creates command to set carriers value
     * @param iFldWriteCmdNo
     * @return SetCmd, or null when the field value has no device code
     */
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        IntegerField fld = (IntegerField) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // Only 2 and 8 have device codes; any other value leaves wval null and no command is
        // built.
        switch (fld.getValue()) {
            case 2:
                wval=0;
                break;
            case 8:
                wval=1;
                break;
        }
        if (null != wval) {
            // Device code is a single digit: 2 is sent as "0", 8 as "1".
            cmd = new SetCmd("*MFT", String.format("%01d",wval.intValue()));
        }
        return cmd;
    }

    /**
     * Formats and sets field value
     * @param iFldUpdateCmdNo
     * @param cmd
     * @throws java.text.ParseException
     */
    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // Response is parsed as decimal from the start of the response data.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        int val = 0;
        switch (iResp) {
            case 0:
                val=2;
                break;
            case 1:
                val=8;
                break;
            default:
                // Only codes 0 and 1 are accepted; anything else is reported at the data start
                // offset and the field is left unchanged.
                throw new ParseException("Can't convert response "+iResp+" to a carriers value",cmd.getResponseDataStart());
        }
        ((IntegerField)getFields()[0]).setHwValue(val);
    }
    
    //--- ValueMgr abstract overriden methods
}
