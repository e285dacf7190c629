/*
 * Keeps a code rate enum field in step with the modulator through "*?HCR" (query) and "*HCR"
 * (set). The five rates CR1over2, CR2over3, CR3over4, CR5over6 and CR7over8 map in that order to
 * codes 0 to 4. updateField applies the same table backwards to the decimal reply. Both sides use
 * the field at index 0, so adding a rate means extending both switches.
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
 * Controls/queries code rate modulator setting 
 */
public class CodeRateValueMgr extends ValueMgr {

    /**
     * Constructor
     * @param conn connection 
     * @param fld field
     * @param canAddr CAN address of the module
     */
    public CodeRateValueMgr(Communicator conn, EnumField<Enums.CODE_RATE_E> fld, int canAddr) {
        super(conn, fld, canAddr);
    }
    
    //+++ ValueMgr abstract overriden methods

    @Override
    protected boolean hasMoreReadCmds(int cmdNo) {
        // One read command, and only when the read may overwrite the field.
        return updateFldOn(0) && (cmdNo < 1);
    }

    @Override
    protected GetCmd getReadCmd(int iFldReadCmdNo) {
        return new GetCmd("*?HCR", null);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdNo) {
        return cmdNo < 1;
    }
    
    @Override
    protected SetCmd getWriteCmd(int iFldWriteCmdNo) {
        EnumField<Enums.CODE_RATE_E>  fld = (EnumField<Enums.CODE_RATE_E>) getFields()[0];
        Integer wval = null;
        SetCmd cmd = null;
        // A field value without a case leaves wval null, and the method returns null. Example:
        // CR5over6 gives code 3, sent as "3". A null field value would make this enum switch throw
        // NullPointerException.
        switch (fld.getValue()) {
            case CR1over2:
                wval=0;
                break;
            case CR2over3:
                wval=1;
                break;
            case CR3over4:
                wval=2;
                break;
            case CR5over6:
                wval=3;
                break;
            case CR7over8:
                wval=4;
                break;
        }
        if (null != wval) {
            cmd = new SetCmd("*HCR", String.format("%01d",wval.intValue()));
        }
        return cmd;
    }

    @Override
    protected void updateField(int iFldUpdateCmdNo, GetCmd cmd) throws ParseException {
        int iResp = cmd.getResponseBufferInt(cmd.getResponseDataStart(),10);

        Enums.CODE_RATE_E val = null;
        switch (iResp) {
            case 0:
                val = Enums.CODE_RATE_E.CR1over2;
                break;
            case 1:
                val = Enums.CODE_RATE_E.CR2over3;
                break;
            case 2:
                val = Enums.CODE_RATE_E.CR3over4;
                break;
            case 3:
                val = Enums.CODE_RATE_E.CR5over6;
                break;
            case 4:
                val = Enums.CODE_RATE_E.CR7over8;
                break;
            // Replies outside 0 to 4 are rejected with ParseException, with the data start as its
            // error offset, and setHwValue is not called.
            default:
                throw new ParseException("Can't convert response "+iResp+" to CODE_RATE_E value",cmd.getResponseDataStart());
        }
        ((EnumField<Enums.CODE_RATE_E>)getFields()[0]).setHwValue(val);
    }

    //--- ValueMgr abstract overriden methods
}
