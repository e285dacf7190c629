package welvibex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Set/get modulator output attenuation.
 */
public class AttenuationValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public AttenuationValueMgr(Communicator conn, IntegerField fld, int canAddr) {
        super(conn, fld, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?ATT", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        IntegerField fld = (IntegerField) getFields()[0];
        // Zero-padded to two digits, e.g. 5 becomes "05"; values of 100 or more give more digits.
        return new SetCmd("*ATT", String.format("%02d",fld.getValue()));
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // The response is stored as is, with no range check.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        ((IntegerField)getFields()[0]).setHwValue(iResp);
    }

}
