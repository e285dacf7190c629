/*
 * Reads the service list of the input selected by _ind, on top of the zenlevan manager's parsing.
 * Index 0, and every index before loading reaches 100 percent, polls "*?SVLC". After that, each
 * index asks "*?SVL" for one service; that entry then loses its audio and video PIDs and gets its
 * list position as service number.
 */
package selsanor;

import dorrovio.ServiceInfo;
import dorrovio.ServicesListField;

import java.text.ParseException;
import java.util.List;

import valrovex.Communicator;
import valrovex.GetCmd;

public class AvailableSrvsValueMgr extends zenlevan.AvailableSrvsValueMgr {
  
  private int _ind;
  
  public AvailableSrvsValueMgr(Communicator comm, ServicesListField srvsListFld,
                               int devAddr, int ind)
  {
    super(comm, srvsListFld, devAddr);
    _ind = ind;
  }

  @Override // zenlevan.AvailableSrvsValueMgr
  protected GetCmd getReadCmd(int idx) {
    String cmdCode;
    String cmdArgs;
    // Later progress polls wait one second first. Index 0 instead resets progress and the
    // no-services flag for a new pass.
    if (0 == idx || 100 > _percentageLoaded) {
      cmdCode = "*?SVLC";
      cmdArgs = "";
      if (0 == idx) {
        _percentageLoaded = 0;
        _noServices = false;
      }
      else
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ex) {}
    }
    else {
      cmdCode = "*?SVL";
      // Services count from _firstSrvReadCmdSequence in two hex digits, e.g. 10 steps past it
      // gives "0a"; _ind is prepended as two decimal digits.
      cmdArgs = String.format("%02x", idx -  _firstSrvReadCmdSequence);
    }
    return new GetCmd(cmdCode, String.format("%02d%s", _ind, cmdArgs));
  }

  @Override // zenlevan.AvailableSrvsValueMgr
  protected void updateField(int idx, GetCmd cmd) throws ParseException {
    if (0 == idx)
      _noServices = false;
    else {
      super.updateField(idx, cmd);
      if (100 == _percentageLoaded && idx >= _firstSrvReadCmdSequence) {
        List<ServiceInfo> srvs = ((ServicesListField)getFields()[0]).getValue();
        int size = srvs.size();
        if (0 != size) {
          ServiceInfo srvInfo = srvs.get(size - 1);
          srvInfo.setAudioPids(null);
          srvInfo.setVideoPids(null);
          srvInfo.setSrvNum(size);
        }
      }
    }
  }
}
