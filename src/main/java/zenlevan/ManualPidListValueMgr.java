/*
 * Supplies this module type's command text for reading and writing a manual PID list whose
 * sequencing comes from the parent class. Each sequence number addresses one slot of the list on
 * one modulator.
 */
package zenlevan;

import dorrovio.IntegersArrayField;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class ManualPidListValueMgr extends prirario.ManualPidListValueMgr
{
    public ManualPidListValueMgr(Communicator comm, IntegersArrayField pidsField, int modulator, int canAddr)
    {
        super(comm, pidsField, modulator, canAddr);
    }

    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        // The modulator is one digit and the slot two decimal digits, so modulator 1 and sequence
        // 3 give "103".
        return new GetCmd("*?FPI", String.format("%01d%02d", _modulator, cmd_seq));
    }

    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        IntegersArrayField pidsField = (IntegersArrayField)getFields()[0];
        // The PID is appended as four decimal digits, so PID 256 in slot 3 of modulator 1 gives
        // "1030256". The value list must hold an entry at cmd_seq.
        return new SetCmd("*FPI", String.format("%01d%02d%04d", _modulator, cmd_seq, pidsField.getValue().get(cmd_seq)));
    }
}
