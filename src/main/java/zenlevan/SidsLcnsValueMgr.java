/*
 * Supplies this module type's command text for reading and writing the logical channel number of
 * each service. Reads query one selected service per sequence. Writes send one SID and LCN pair
 * per entry of the inherited _sidsForNonNullChangedLcns list.
 */
package zenlevan;

import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class SidsLcnsValueMgr extends prirario.SidsLcnsValueMgr
{
    public SidsLcnsValueMgr(Communicator comm, SidsToIntMapField sidsLcnsField, SelectedSrvsField selectedSrvs, int canAddr)
    {
        super(comm, sidsLcnsField, selectedSrvs, canAddr);
    }
    
    @Override
    protected GetCmd getReadCmd(int cmd_seq)
    {
        // cmd_seq indexes the selected services list, and the SID goes as five decimal digits, so
        // SID 1000 gives "01000".
        return new GetCmd("*?LCN", String.format("%05d", _selectedSrvs.getValue().get(cmd_seq)));
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmd_seq)
    {
        int sid = _sidsForNonNullChangedLcns.get(cmd_seq);
        SidsToIntMapField sidsLcns = (SidsToIntMapField)getFields()[0];
        // The map must hold an LCN for this SID, because a missing entry unboxes null and throws
        // NullPointerException.
        int lcn = sidsLcns.getValue().get(sid);
                    
        // SID 1000 with LCN 7 gives "0100000007".
        return new SetCmd("*LCN", String.format("%05d%05d", sid, lcn));
    }
}
