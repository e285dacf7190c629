/*
 * Reads and writes a fixed-length list of manual PIDs for one modulator, one list entry per
 * command. Sequence n reads or writes entry n, with the modulator and index encoded in the
 * parameter. Read replies overwrite entries in place in the field's own list, which is then set as
 * the hardware value.
 */
package prirario;

import dorrovio.IntegersArrayField;

import java.text.ParseException;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class ManualPidListValueMgr extends ValueMgr {
  
  public ManualPidListValueMgr(Communicator communicator, IntegersArrayField fld, int modulator, int canAddr) {
    super(communicator, fld, canAddr);
    _modulator = modulator;
    // The command count is fixed here from the field's list size, so later size changes to the
    // list are not picked up.
    _numberOfCmds = fld.getValue().size();
  }

  protected int _modulator;
  protected int _numberOfCmds;
  
  @Override
  protected boolean hasMoreReadCmds(int nextCheckSequenceNum) {
    if(0 == nextCheckSequenceNum) {
      if(!updateFldOn(0)) {
        return false;
      }
    }
    
    return _numberOfCmds > nextCheckSequenceNum;
  }

  @Override
  protected GetCmd getReadCmd(int nextCheckSequenceNum) {
    // Example: modulator 1, index 3 gives parameter "103".
    return new GetCmd("*?MPGMFI", String.format("%01d%02d", _modulator, nextCheckSequenceNum));
  }

  @Override
  protected boolean hasMoreWriteCmds(int nextCheckSequenceNum) {
    return _numberOfCmds > nextCheckSequenceNum;
  }

  @Override
  protected SetCmd getWriteCmd(int nextCheckSequenceNum) {
    IntegersArrayField pidsFld = (IntegersArrayField) getFields()[0];
    
    List<Integer> pids = pidsFld.getValue();
    
    // Example: modulator 1, index 3, PID 256 gives "1030256".
    return new SetCmd("*MPGMFI", String.format("%01d%02d%04d", _modulator, nextCheckSequenceNum, pids.get(nextCheckSequenceNum)));
  }

  @Override
  protected void updateField(int numCmdSent, GetCmd getCmdSent) throws ParseException {
    IntegersArrayField pidsFld = (IntegersArrayField) getFields()[0];
    
    List<Integer> pids = pidsFld.getValue();

    // The PID is parsed in decimal, starting 3 characters after the data start.
    int pid = getCmdSent.getResponseBufferInt(getCmdSent.getResponseDataStart()+3, 10);
    // The reply for command n replaces entry n, so the list length never changes.
    pids.set(numCmdSent, pid);
    
    pidsFld.setHwValue(pids);
  }

}
