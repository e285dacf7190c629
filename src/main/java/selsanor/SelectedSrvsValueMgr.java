/*
 * Reads the selected services of the input chosen by _ind through the zenlevan manager, and never
 * writes them. Each read pass also empties a second field of unaccepted services. It records that
 * empty list as the hardware value before the first response is handed to the superclass.
 */
package selsanor;

import dorrovio.SelectedSrvsField;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import valrovex.Communicator;
import valrovex.GetCmd;

public class SelectedSrvsValueMgr extends zenlevan.SelectedSrvsValueMgr {
  
  protected SelectedSrvsField _unaccepted;

  private int _ind;

  public SelectedSrvsValueMgr(Communicator comm, SelectedSrvsField selectedSrvsFld,
                              SelectedSrvsField unaccepted, int devAddr, int ind)
  {
    super(comm, selectedSrvsFld, devAddr);
    if (null == unaccepted)
      throw new NullPointerException();
    _unaccepted = unaccepted;
    _ind = ind;
  }

  @Override // SelectedSrvsValueMgr
  protected GetCmd getReadCmd(int idx) {
    String cmdCode;
    String cmdArgs;
    // Both branches use "*?SSV". Index 0 sends only the prefix, and later indexes add idx-1 in two
    // hex digits, e.g. idx 17 gives "10". _ind is hex here too, so 10 becomes "0a".
    if (0 == idx) {
      cmdCode = "*?SSV";
      cmdArgs = "";
    }
    else {
      cmdCode = "*?SSV";
      cmdArgs = String.format("%02x", idx-1);
    }
    return new GetCmd(cmdCode, String.format("%02x%s", _ind, cmdArgs));
  }

  @Override // SelectedSrvsValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    return false;
  }

  @Override // SelectedSrvsValueMgr
  protected String updateValues(int idx, GetCmd cmd, List<Integer> values,
                                Map<Integer, Integer> balanceMap)
                                   throws ParseException
  {
    if (0 == idx) {
      // Emptying at index 0 means unaccepted entries from the previous pass never survive into a
      // new one.
      List<Integer> unacceptedSrvs = _unaccepted.getValue();
      unacceptedSrvs.clear();
      _unaccepted.setHwValue(unacceptedSrvs);
    }
    return super.updateValues(idx, cmd, values, balanceMap);
  }
}
