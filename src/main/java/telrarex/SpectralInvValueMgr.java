package telrarex;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

/**
 * Controls/queries spectral inversion receiver setting 
 */
public class SpectralInvValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public SpectralInvValueMgr(Communicator conn, BooleanField fld, int canAddr) {
        super(conn, fld, canAddr);
    }

    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?IQS", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        BooleanField fld = (BooleanField) getFields()[0];
        // True is sent as "1", false as "0".
        return new SetCmd("*IQS", String.format("%01d",(fld.getValue()?1:0)));
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // Any nonzero response counts as true, so no response value is rejected.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);
        ((BooleanField)getFields()[0]).setHwValue(iResp!=0?true:false);
    }

}
