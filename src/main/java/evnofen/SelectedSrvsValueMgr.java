/*
 * Reads the selected services of one input and splits them into accepted and unaccepted lists.
 * Step 0 sends *?SSV with only the index, and step i asks for entry i-1. Each reply ends in a
 * status and a service id, and status 1 moves that id from the accepted list into the separate
 * unaccepted field. The manager only reads.
 */
package evnofen;

import dorrovio.SelectedSrvsField;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import valrovex.Communicator;
import valrovex.GetCmd;

public class SelectedSrvsValueMgr extends zenlevan.SelectedSrvsValueMgr {
  /**
   * Second field, required non-null, that collects services whose reply status is 1.
   */
  private SelectedSrvsField _unaccepted;
  private int _ind;
  
  public SelectedSrvsValueMgr(Communicator hCommunicator,
      SelectedSrvsField hFieldAccepted, SelectedSrvsField hFieldUnaccepted, int nCanAddr, int nInd) {
    super(hCommunicator, hFieldAccepted, nCanAddr);
    if (null == hFieldUnaccepted) {
      throw new NullPointerException();
    }
    _unaccepted = hFieldUnaccepted;
    _ind = nInd;
  }
  
  protected GetCmd getReadCmd(int i) {
    String strCmdName, strParam;
    
    if (0 == i) {
      strCmdName = "*?SSV";
      strParam = "";
    } else {
      strCmdName = "*?SSV";
      strParam = String.format("%02x", (i - 1));
    }
    // The index is formatted in hex here, so _ind 10 is sent as "0a".
    return new GetCmd(strCmdName, String.format("%02x%s", _ind, strParam));
	}
	
  protected boolean hasMoreWriteCmds(int i) {
    // No write commands are ever produced, so writing selections does nothing.
    return false;
	}
  
  protected String updateValues(int i, GetCmd hCmd, List<Integer> hList, Map<Integer, Integer> hBalanceMap) throws ParseException {
    int nStatus, nIndStatus;
    Integer ServId;
    List<Integer> hListUnaccepted;
    
    hListUnaccepted = _unaccepted.getValue();
    String strRet = super.updateValues(i, hCmd, hList, hBalanceMap);
    // The step-0 reply starts a new read, so unaccepted ids left from the previous read are
    // dropped.
    if (0 == i ) {
      hListUnaccepted.clear();
      return strRet;
    }
    
    // The last six response characters hold a 2-digit hex status followed by a 4-digit hex id. For
    // example, a reply ending "01002A" gives status 1 and id 42.
    nIndStatus = hCmd.getResponseBufferLen() - 2 - 4;
    nStatus = hCmd.getResponseBufferInt(nIndStatus, nIndStatus + 2, 0x10);
    nIndStatus += 2;
    ServId = hCmd.getResponseBufferInt(nIndStatus, nIndStatus + 4, 0x10);
    switch (nStatus) {
    case 0:
      break;
    case 1:
      // ServId is an Integer, so remove(Object) drops that id's value rather than the element at
      // index 42.
      hList.remove(ServId);
      hListUnaccepted.add(ServId);
      _unaccepted.setHwValue(hListUnaccepted);
      _unaccepted.setSrvName(ServId, strRet);
      // Returning null instead of the service name keeps this entry's name with the unaccepted
      // field only.
      strRet = null;
      break;
    default:
      throw new ParseException("Stream status " + nStatus + " unknown", nIndStatus);
    }
    return strRet;
  }  
}
