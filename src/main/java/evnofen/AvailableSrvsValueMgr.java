/*
 * Reads the list of available services for one module input, selected by _ind, as a sequence of
 * numbered read steps. Step 0 resets the inherited load progress and sends *?SVLC. Each later step
 * repeats *?SVLC once a second until _percentageLoaded reaches 100, then fetches one entry per
 * step with *?SVL. updateField lets the base class parse each reply and then numbers the newest
 * service by its position in the list.
 */
package evnofen;

import dorrovio.ServiceInfo;
import dorrovio.ServicesListField;

import java.text.ParseException;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;

public class AvailableSrvsValueMgr extends zenlevan.AvailableSrvsValueMgr {
  /**
   * Sent as the first two decimal digits of every command parameter.
   */
  private int _ind;

  public AvailableSrvsValueMgr(Communicator hCommunicator,
      ServicesListField hField, int nCanAddr, int nInd) {
    super(hCommunicator, hField, nCanAddr);
    _ind = nInd;
  }
  
  protected GetCmd getReadCmd(int i) {
    String strCmdName, strParam;
    
    // When the load is complete, the step's offset from _firstSrvReadCmdSequence is appended in
    // hex: with _ind 1 and i = _firstSrvReadCmdSequence + 10, the parameter is "010a".
    if (0 != i && 100 <= _percentageLoaded) {
      strCmdName = "*?SVL";
      strParam = String.format("%02x", (i - _firstSrvReadCmdSequence));
    } else {
      if (0 != i) {
        try {
          // Spaces the progress polls so the module has time to finish loading.
          Thread.sleep(1000);
        } catch(InterruptedException e) {
          // Restores the interrupt flag so callers can still see the interruption.
          Thread.currentThread().interrupt();
        }
      } else {
        // Step 0 starts a new load, so progress from an earlier read must not let later steps skip
        // the polling.
        _percentageLoaded = 0;
        _noServices = false;
      }
      strCmdName = "*?SVLC";
      strParam = "";
    }
    return new GetCmd(strCmdName, String.format("%02d%s", _ind, strParam));
	}
	
  protected void updateField(int i, GetCmd hCmd) throws ParseException {
    int nSrvCount;
    List<ServiceInfo> hList;
    ServiceInfo hSrvInfo;
    
    // The step-0 reply only clears the flag and adds nothing to the list.
    if (0 == i) {
      _noServices = false;
      return;
    }
    super.updateField(i, hCmd);
    // Once fully loaded, number the last service by its position in the list.
    if (100 != _percentageLoaded || i < _firstSrvReadCmdSequence) {
      return;
    }
    hList = ((ServicesListField)(getFields()[0])).getValue();
    // An empty list leaves nothing to number. Otherwise a list of 5 gives its last entry service
    // number 5.
    if (0 != (nSrvCount = hList.size())) {
      hSrvInfo = hList.get(nSrvCount - 1);
      hSrvInfo.setSrvNum(nSrvCount);
    }
	}
  
  public ServiceInfo createSrvInfo(GetCmd hCmd, int i) throws ParseException {
    return super.createSrvInfo(hCmd, 2);  // Srv num is in the 2 first bytes received by extended cmd.
  }
}
