/*
 * Maps the modulator modulation enum field to device codes and back: QPSK is 0, QAM16 is 1 and
 * QAM64 is 2. It reads with "*?MCO" and writes with "*MCO". getWriteCmd and updateField apply the
 * same table in opposite directions to the field at index 0, so a new modulation needs a case in
 * both.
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
 * Controls/queries modulation modulator setting 
 */
public class ModulationValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public ModulationValueMgr(Communicator conn, EnumField<Enums.MODULATION_E> fld, int canAddr) {
        super(conn, fld, canAddr);
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?MCO", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        EnumField<Enums.MODULATION_E>  fld = (EnumField<Enums.MODULATION_E>) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // Any value without a case leaves wval null, and no command is returned. Example: QAM64
        // yields code 2, formatted by %01d as "2".
        switch (fld.getValue()) {
            case QPSK:
                wval=0;
                break;
            case QAM16:
                wval=1;
                break;
            case QAM64:
                wval=2;
                break;
        }
        if (null != wval) {
            cmd = new SetCmd("*MCO", String.format("%01d",wval.intValue()));
        }
        return cmd;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        // The reply is read as a decimal number. Values other than 0, 1 and 2 end in
        // ParseException at the data start offset, and the field is not updated.
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);

        Enums.MODULATION_E val = null;
        switch (iResp) {
            case 0:
                val = Enums.MODULATION_E.QPSK;
                break;
            case 1:
                val = Enums.MODULATION_E.QAM16;
                break;
            case 2:
                val = Enums.MODULATION_E.QAM64;
                break;
            default:
                throw new ParseException("Can't convert response "+iResp+" to MODULATION_E value",cmd.getResponseDataStart());
        }
        ((EnumField<Enums.MODULATION_E>)getFields()[0]).setHwValue(val);
    }
}
