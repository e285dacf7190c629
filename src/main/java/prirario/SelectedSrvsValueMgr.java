/*
 * Keeps the list of selected service SIDs, and optionally a balance map of SID to target
 * modulator, in step with the hardware. A read cycle sends *?MPGCI for the count, then *?MPGCI
 * with a hex index for each entry. Before a write, testFieldsForWrite refreshes the available
 * services and reads the current hardware selection into private copies, with
 * _readingForChangesDetection routing replies away from the fields. fillSrvDifferences then turns
 * the difference into DELALL, DEL and ADD commands. getWriteCmd sends these in order, followed by
 * a final *MPGSL that selects the first selected SID.
 */
package prirario;

import dorrovio.Field;
import dorrovio.SelectedSrvsField;
import dorrovio.ServiceInfo;
import dorrovio.ServicesListField;
import dorrovio.SidsToIntMapField;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class SelectedSrvsValueMgr extends ValueMgr {
  
  public SelectedSrvsValueMgr(Communicator communicator, SelectedSrvsField fld, int canAddr) {
    // The balance field becomes a second managed field only when present; _balanceHwValue is
    // allocated only then, and its nullness later decides whether balance values are compared.
    super(communicator, null != fld.getSrvsBalance() ? new Field[] { fld, fld.getSrvsBalance() } : new Field[] { fld }, canAddr);
    
    if(null != fld.getSrvsBalance()) {
      _balanceHwValue = new HashMap<Integer, Integer>();
    } else {
      _balanceHwValue = null;
    }
  }

  /**
   * Set from the count in the first read reply; the read cycle ends after that many entries.
   */
  protected int _numberOfSrvs2Read;
    
  /**
   * One pending write command; fields that do not apply to its type hold -1.
   */
  protected class WriteCmdValues {
    public WRITE_CMD_TYPE_E _type;
    public int _hwValueDelInd;
    public int _sid; // SID
    public int _targetMod;
    
    WriteCmdValues(WRITE_CMD_TYPE_E type, int hwValueDelInd, int sid, int targetMod) {
      _type = type;
      _hwValueDelInd = hwValueDelInd;
      _sid = sid;
      _targetMod = targetMod;
    }
  }

  protected enum WRITE_CMD_TYPE_E {
    DELALL,
    DEL,
    ADD
  }

  /**
   * Rebuilt by fillSrvDifferences before each write cycle.
   */
  protected List<WriteCmdValues> _srvDifferences = new ArrayList<WriteCmdValues>();
  /**
   * While true, read replies go to _selSrvsHwValue and _balanceHwValue instead of the fields.
   */
  protected boolean _readingForChangesDetection = false;
  /**
   * Hardware selection as read during change detection; DEL indexes refer to positions in this
   * list.
   */
  protected List<Integer> _selSrvsHwValue = new ArrayList<Integer>();
  protected Map<Integer, Integer> _balanceHwValue;

  @Override
  protected boolean hasMoreReadCmds(int nextCheckSequenceNum) {
    // Do not read when sequence is zero, not configUserChanged and field has hwValue that is younger than 4 seconds
    SelectedSrvsField fld = (SelectedSrvsField)getFields()[0];
    if(0 == nextCheckSequenceNum) {
      if(!_readingForChangesDetection) {
        if(!updateFldOn(0)) return false;
        // A normal read is skipped if the hardware value is younger than 4000 ms; change detection
        // always reads.
        if(fld.hasHwValue() && 4000 > fld.getValueEllapsedTime()) return false;
      }
    }

    // Example: a count of 3 reads sequences 0 to 3 and stops at 4; nested fields are synced only
    // after a normal read.
    if(0 != nextCheckSequenceNum && _numberOfSrvs2Read+1 <= nextCheckSequenceNum) {
      if(!_readingForChangesDetection) {
        // Sync nested fields with the values just read
        fld.syncNestedFields();
      }

      return false;
    }

    return true;
  }

  @Override
  protected GetCmd getReadCmd(int nextCheckSequenceNum) {
    String command;
    String parm;

    if(0 == nextCheckSequenceNum) {
      command = "*?MPGCI";
      parm = null;
    } else {
      command = "*?MPGCI";
      // Sequence n reads entry n-1, as two hex digits.
      parm = String.format("%02x", nextCheckSequenceNum-1);
    }

    return new GetCmd(command, parm);
  }


  @Override
  protected boolean hasMoreWriteCmds(int nextCheckSequenceNum) {
    // One more command than there are differences: the last one is the *MPGSL select.
    return _srvDifferences.size()+1 > nextCheckSequenceNum;
  }

  @Override
  protected SetCmd getWriteCmd(int nextCheckSequenceNum) {
    String command;
    String parm;

    if(_srvDifferences.size() > nextCheckSequenceNum) {
      WriteCmdValues values = _srvDifferences.get(nextCheckSequenceNum);

      switch(values._type) {
        case DELALL:
          command = "*MPGCIDELALL";
          parm = null;
          break;
        case ADD:
          command = "*MPGCIADD";
          // Example: SID 0x1234 with target modulator 1 gives "12340001".
          parm = String.format("%04x%04x", values._sid, values._targetMod);
          break;
        case DEL:
          command = "*MPGCIDEL";
          parm = String.format("%02x", values._hwValueDelInd);
          break;
        default: throw new IllegalStateException();
      }

    } else {
      command = "*MPGSL"; // Select one single service
      SelectedSrvsField fld = (SelectedSrvsField)getFields()[0];
      if(!fld.getValue().isEmpty()) {
        int sid = fld.getValue().get(0);
        // The first selected SID, followed by eight zero digits; an empty selection sends "00".
        parm = String.format("%04x00000000", sid);
      } else {
        parm = "00";
      }
    }

    return new SetCmd(command, parm);
  }

  @Override
  protected String testFieldsForWrite(int writeSequenceNum) throws IOException, ParseException {
    // Checks and difference computation happen only before the first write command.
    if(0 != writeSequenceNum) return null;

    // Read available services field
    ServicesListField availableSrvsFld = ((SelectedSrvsField)getFields()[0]).getAvailableSrvs();
    if(null == availableSrvsFld) throw new RuntimeException();
    // The available services are read first, so the existence check below uses fresh values.
    availableSrvsFld.getValueMgr().readFields();

    SelectedSrvsField fld = (SelectedSrvsField) getFields()[0];
    int selectedSrvsLen = null == fld.getValue() ? 0 : fld.getValue().size();
    // With an empty new selection the hardware is not read, because fillSrvDifferences then emits
    // only DELALL.
    if(0 < selectedSrvsLen) {
      List<ServiceInfo> availableServices = availableSrvsFld.getValue();
      if(availableServices.isEmpty()) {
        return "No services available";
      }

      _readingForChangesDetection = true;
      try {
        // The finally block resets the flag even if the read throws, so later reads update the
        // fields again.
        readFields(); // Read hardware selected values, before set the new one
        
      } finally {
        _readingForChangesDetection = false;
      }
    }

    // Compute the commands that turn the hardware selection into the new one
    fillSrvDifferences();

    // Any selected SID missing from the available services refuses the write with a message.
    for(int selectedSid : fld.getValue()) {
      if(null == availableSrvsFld.getSrv(selectedSid)) {
        return "Selected service does not exist in available services";
      }
    }

    return null;
  }
  
  @Override
  protected final void updateField(int numCmdSent, GetCmd getCmdSent) throws ParseException {
    if(_readingForChangesDetection) {
      updateValues(numCmdSent, getCmdSent, _selSrvsHwValue, _balanceHwValue); // Fields set will be done later in method fillSrvDifferences
      
    } else {
      // Read field value, in order to update it
      SelectedSrvsField fld = (SelectedSrvsField)getFields()[0];
      SidsToIntMapField srvsBalanceFld = fld.getSrvsBalance();
      List<Integer> selectedSrvs = fld.getValue();
      
      // Balance values changed by the user are not overwritten unless user changed fields are being read
      Map<Integer, Integer> balanceMap = (null == srvsBalanceFld || srvsBalanceFld.isConfigUserChanged() && !_readUserChangedFlds) ? null : srvsBalanceFld.getValue();
      
      String sName = updateValues(numCmdSent, getCmdSent, selectedSrvs, balanceMap);
      
      if(null != balanceMap) srvsBalanceFld.setHwValue(balanceMap);
      
      // The first reply starts a new list, so stored service names are cleared.
      if(0 == numCmdSent) {
        fld.clearSrvNames();
        if(null != srvsBalanceFld) srvsBalanceFld.clearSrvNames();
        
      } else if(!selectedSrvs.isEmpty() && null != sName){
        // The name belongs to the SID that updateValues has just appended at the end of the list.
        int sid = selectedSrvs.get(selectedSrvs.size()-1);
        fld.setSrvName(sid, sName);
        if(null != srvsBalanceFld) srvsBalanceFld.setSrvName(sid, sName);
      }
      
      fld.setHwValue(selectedSrvs);
    }
  }
  
  /**
  * Update list selectedSrvs and map balanceMap from the response, and return the service name read (null for the first command)
  */
  protected String updateValues(int numCmdSent, GetCmd getCmdSent, List<Integer> selectedSrvs, Map<Integer, Integer> balanceMap) throws ParseException {
    if(0 == numCmdSent) {
      int ini = getCmdSent.getResponseDataStart();
      // The count is two hex digits; the list and map are cleared so that the entries that follow
      // rebuild them from scratch.
      _numberOfSrvs2Read = getCmdSent.getResponseBufferInt(ini, ini += 2, 16);
      selectedSrvs.clear();
      if(null != balanceMap) balanceMap.clear();
      return null;
    }
    
    getCmdSent.setResponseBufferPosition(getCmdSent.getResponseDataStart());
    String sName = getCmdSent.extractText();

    // SID sits at a fixed offset from the response end: 4 hex digits, then 5 characters up to the
    // end, the last 4 being the target modulator.
    int ini = getCmdSent.getResponse().length() + getCmdSent.getResponseDataStart() - 4 - 5;
    int sid = getCmdSent.getResponseBufferInt(ini, ini += 4, 16); // SID
    selectedSrvs.add(sid);

    if(null != balanceMap) {
      // Skips the one character between the SID and the target modulator.
      ini += 1;
      int targetMod = getCmdSent.getResponseBufferInt(ini, ini += 4, 16); // Target modulator
      balanceMap.put(sid, targetMod);
    }

    return sName;
  }

  private void fillSrvDifferences() {
    SelectedSrvsField fld = (SelectedSrvsField) getFields()[0];
    List<Integer> newSelectedSrvs = fld.getValue();
    Map<Integer, Integer> newSrvsBalance = null;
    if(null != _balanceHwValue) newSrvsBalance = fld.getSrvsBalance().getValue();

    _srvDifferences.clear();
    if(newSelectedSrvs.isEmpty()) {
      // An empty new selection needs only a single delete-all.
      _srvDifferences.add(new WriteCmdValues(WRITE_CMD_TYPE_E.DELALL, -1, -1, -1));
      
    } else {
      // With nothing selected in hardware, a delete-all first gives a known empty state before the
      // adds.
      if(_selSrvsHwValue.isEmpty()) _srvDifferences.add(new WriteCmdValues(WRITE_CMD_TYPE_E.DELALL, -1, -1, -1));
      else {
        // Deletes are generated from the highest index down, so if the hardware renumbers entries
        // after a delete, the lower indexes still to be deleted stay valid.
        for(int i = _selSrvsHwValue.size()-1; i >= 0; i--) {
          int selectedSid = _selSrvsHwValue.get(i);
          if(!newSelectedSrvs.contains(selectedSid)) _srvDifferences.add(new WriteCmdValues(WRITE_CMD_TYPE_E.DEL, i, selectedSid, -1));
        }
      }

      for(int newSelSrv : newSelectedSrvs) {
        // A SID is added again when it is missing from the hardware or its target modulator
        // differs from the hardware value.
        if(!_selSrvsHwValue.contains(newSelSrv) || null != _balanceHwValue && !_balanceHwValue.get(newSelSrv).equals(newSrvsBalance.get(newSelSrv))) {
          // It is a new missing selected service, or balance value has changed
          Integer targetMod = null != newSrvsBalance ? newSrvsBalance.get(newSelSrv) : null;
          // A SID without a balance entry is added with target modulator 0.
          if(null == targetMod) targetMod = 0; // Use 0 when there is no balance value
          _srvDifferences.add(new WriteCmdValues(WRITE_CMD_TYPE_E.ADD, -1, newSelSrv, targetMod));
        }
      }
    }
  }

}
