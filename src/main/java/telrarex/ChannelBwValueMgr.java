package telrarex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries channel bandwidth receiver setting (7, 8)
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
    
    //+++ ValueMgr abstract overriden methods

    /**
     * Part of interface
     * @param cmdNo
     * @return true when read commands executions still needed
     */
    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    /**
     * Creates command to read channel bandwidth
     * @param iFldReadCmdNo command number
     * @return GetCmd
     */
    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?BWF", null);
    }
    
    /**
     * Part of interface
     * @param cmdNo command number
     * @return true when write commands executions still needed
     */
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    /**
     * Creates command to set channel bandwidth value
     * @param iFldWriteCmdNo
     * @return SetCmd, or null when the field value has no device code
     */
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        IntegerField fld = (IntegerField) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // Mapping is reversed against the values: 8 is code 0 and 7 is code 1; other bandwidths
        // produce no command.
        switch (fld.getValue()) {
            case 7:
                wval=1;
                break;
            case 8:
                wval=0;
                break;
        }
        if (null != wval) {
            // Formatted as one hex digit; for codes 0 and 1 this equals the decimal form.
            cmd = new SetCmd("*BWF", String.format("%01x",wval.intValue()));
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
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        Integer val = null;
        // Inverse of the write mapping: 0 gives 8, 1 gives 7; other codes throw before the field
        // is touched.
        switch (iResp) {
            case 0:
                val=8;
                break;
            case 1:
                val=7;
                break;
            default:
                throw new ParseException("Can't convert response "+iResp+" to valid channel BW value",cmd.getResponseDataStart());
        }
        ((IntegerField)getFields()[0]).setHwValue(val);
    }

    //--- ValueMgr abstract overriden methods
}
