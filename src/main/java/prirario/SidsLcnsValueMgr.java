/*
 * Keeps a SID-to-LCN map field in step with the device for the services in a selected-services
 * field, with one "*?MPGLCN" query per selected SID. Before writing, testFieldsForWrite at index 0
 * re-reads every LCN into _lcnsHwValue instead of the field. It then lists only the SIDs whose
 * non-null LCN differs from that fresh reading, so "*MPGLCN" is sent just for those. The
 * _readingForChangesDetection flag steers updateField, hasMoreReadCmds and manageRemoteException
 * between the field and that private map.
 */
package prirario;

import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class SidsLcnsValueMgr extends ValueMgr {
  
  protected SelectedSrvsField _selectedSrvs;
  /**
   * SIDs to write, rebuilt at write index 0 by testFieldsForWrite and looked up by position in
   * getWriteCmd.
   */
  protected List<Integer> _sidsForNonNullChangedLcns;
  protected boolean _readingForChangesDetection;
    // true if readFields called from testFieldsForWrite
  protected Map<Integer, Integer> _lcnsHwValue;

  public SidsLcnsValueMgr(Communicator comm, SidsToIntMapField sids2LcnsFld,
                          SelectedSrvsField selSrvsFld, int devAddr)
  {
    super(comm, sids2LcnsFld, devAddr);
    // A null selected-services field is rejected at once, because every read takes its SIDs from
    // it.
    if (null == selSrvsFld)
      throw new NullPointerException();
    _selectedSrvs = selSrvsFld;
    _sidsForNonNullChangedLcns = new ArrayList<Integer>();
    _readingForChangesDetection = false;
    _lcnsHwValue = new HashMap<Integer, Integer>();
  }

  @Override // ValueMgr
  protected boolean hasMoreReadCmds(int idx) {
    SidsToIntMapField fld = (SidsToIntMapField)getFields()[0];
    // A normal read pass is skipped at index 0 when updates are off or the hardware value's
    // elapsed time is below 4000. A change-detection read always proceeds, so the comparison sees
    // fresh values.
    if (0 == idx &&
        !_readingForChangesDetection &&
        (!updateFldOn(0) || (fld.hasHwValue() && 4000 > fld.getValueEllapsedTime())))
      return false;
    List<Integer> sids = _selectedSrvs.getValue();
    boolean ret = null == sids || sids.isEmpty();
    // With no selected services, the field is emptied and recorded as the hardware value, except
    // during change detection. In both cases no command is sent.
    if (ret) {
      if (!_readingForChangesDetection) {
        fld.getValue().clear();
        fld.setHwValue(fld.getValue()); // Stores the emptied map as HW value
      }
      ret = false;
    }
    else
      ret = sids.size() > idx;
    return ret;
  }

  @Override // ValueMgr
  protected GetCmd getReadCmd(int idx) {
    // The SID is zero-padded to five digits, e.g. SID 42 gives "00042".
    return new GetCmd("*?MPGLCN", String.format("%05d",
                                                _selectedSrvs.getValue().get(idx)));
  }

  @Override // ValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    return _sidsForNonNullChangedLcns.size() > idx;
  }

  @Override // ValueMgr
  protected SetCmd getWriteCmd(int idx) {
    int sid = _sidsForNonNullChangedLcns.get(idx);
    Map<Integer, Integer> sids2Lcns = ((SidsToIntMapField)getFields()[0]).getValue();
    int lcn = sids2Lcns.get(sid);
    // Ten digits, SID then LCN, e.g. SID 42 with LCN 7 gives "0004200007".
    return new SetCmd("*MPGLCN", String.format("%05d%05d", sid, lcn));
  }

  @Override // ValueMgr
  protected final void updateField(int idx, GetCmd cmd) throws ParseException  {
    SidsToIntMapField fld = null;
    Map<Integer, Integer> sids2Lcns = null;
    if (_readingForChangesDetection)
      sids2Lcns = _lcnsHwValue;
    else {
      fld = (SidsToIntMapField)getFields()[0];
      sids2Lcns = fld.getValue();
    }
    // The first response clears the target map, and the service names when the target is the
    // field, so SIDs no longer selected drop out.
    if (0 == idx) {
      sids2Lcns.clear();
      if (null != fld)
        fld.clearSrvNames();
    }
    int sid = _selectedSrvs.getValue().get(idx);
    // The LCN is parsed as decimal from the last five characters, e.g. a response ending "00015"
    // stores 15.
    sids2Lcns
      .put(sid, cmd.getResponseBufferInt(cmd.getResponseBufferLen()-5, 10));
    if (!_readingForChangesDetection) {
      fld.setSrvName(sid, _selectedSrvs.getSrvName(sid));
      if (_selectedSrvs.isConfigUserChanged())
        fld.setUserValue(sids2Lcns);
      else
        fld.setHwValue(sids2Lcns);
    }
  }

  @Override // ValueMgr
  protected String testFieldsForWrite(int idx) throws IOException, ParseException {
    if (0 == idx) {
      // LCNs are not written while the selected services themselves are unwritten, since the SID
      // list may not match the device.
      if (_selectedSrvs.isConfigUserChanged())
        return "Selected services not written";
      _readingForChangesDetection = true;
      try {
        readFields();
      } finally {
        _readingForChangesDetection = false;
      }
      SidsToIntMapField fld = (SidsToIntMapField)getFields()[0];
      _sidsForNonNullChangedLcns.clear();
      Map<Integer, Integer> sids2Lcns = fld.getValue();
      for (int sid : sids2Lcns.keySet()) {
        Integer lcn = sids2Lcns.get(sid);
        // SIDs with a null LCN, as left by a failed read, are never written.
        if (null != lcn &&
            !lcn.equals(_lcnsHwValue.get(sid)))
          _sidsForNonNullChangedLcns.add(sid);
      }
    }
    return null;
  }

  @Override // ValueMgr
  protected void manageRemoteException(int idx, boolean isReadCmd, RemoteException ex)
                                                throws RemoteException
  {
    // A failed LCN read stores a null LCN for its SID and is swallowed; outside change detection
    // the map becomes a user value. Failed writes are rethrown.
    if (isReadCmd) {
      Integer sid = _selectedSrvs.getValue().get(idx);
      if (null != sid ||
          _readingForChangesDetection ||
          !_selectedSrvs.isConfigUserChanged()) {
        SidsToIntMapField fld = null;
        Map<Integer, Integer> sids2Lcns = null;
        if (_readingForChangesDetection)
          sids2Lcns = _lcnsHwValue;
        else {
          fld = (SidsToIntMapField)getFields()[0];
          sids2Lcns = fld.getValue();
        }
        sids2Lcns.put(sid, null);
        if (!_readingForChangesDetection)
          fld.setUserValue(sids2Lcns);
        return;
      }
    }
    throw ex;
  }
}
