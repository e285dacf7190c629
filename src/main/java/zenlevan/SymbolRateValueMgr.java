/*
 * Reads and writes an integer field through "*?QSR" and "*QSR", where the device value is 1000
 * times the field value.
 */
package zenlevan;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class SymbolRateValueMgr extends prirario.SymbolRateValueMgr
{
    public SymbolRateValueMgr(Communicator comm, IntegerField srField, int canAddr)
    {
        super(comm, srField, canAddr);
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        return new GetCmd("*?QSR", null);
    }

    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        IntegerField fld = (IntegerField)getFields()[0];

        // A field value of 27 sends "27000". Values of 100 or more need more than five digits, and
        // the padding only sets a minimum width.
        return new SetCmd("*QSR", String.format("%05d", fld.getValue() * 1000));
    }

    @Override
    protected void updateField(int cmd_seq, GetCmd getCmd) throws ParseException
    {
        IntegerField fld = (IntegerField)getFields()[0];

        // Integer division truncates, so a reply of 27500 stores 27.
        fld.setHwValue(getCmd.getResponseBufferInt(getCmd.getResponseDataStart(), 10) / 1000);
    }
}
