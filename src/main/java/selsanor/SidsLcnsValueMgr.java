/*
 * Keeps a SID-to-LCN map in step with the device, treating each SID as a 1-based slot in a grid of
 * four services per MPEG stream. At index 0 of a read or write, populateIndexes snapshots the keys
 * to handle into _sidsIndexes. The command builders and updateField then index that array by
 * position. Reads cover every key already in the map, while writes cover only keys whose LCN is
 * non-null.
 */
package selsanor;

import dorrovio.SidsToIntMapField;

import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class SidsLcnsValueMgr extends ValueMgr {
  
  private static final int SPTS_SRVS_COUNT = 4;
  
  private int[] _sidsIndexes;
    // Zero-based indexes (SID - 1) of the map keys handled by the current read or write

  public SidsLcnsValueMgr(Communicator comm, SidsToIntMapField sids2LcnsFld, int devAddr) {
    super(comm, sids2LcnsFld, devAddr);
  }

  @Override // ValueMgr
  protected boolean hasMoreReadCmds(int idx) {
    if (0 == idx)
      populateIndexes(true);
    return idx < _sidsIndexes.length;
  }

  @Override // ValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    if (0 == idx)
      populateIndexes(false);
    return idx < _sidsIndexes.length;
  }

  @Override // ValueMgr
  protected GetCmd getReadCmd(int idx) {
    Integer keyInd = _sidsIndexes[idx];
    // SID 6 is key index 5, giving MPEG 1, service 1 and the argument "0101".
    int mpegInd = keyInd/SPTS_SRVS_COUNT;
    int srvInd = keyInd%SPTS_SRVS_COUNT;
    return new GetCmd("*?LCN", String.format("%02d%02d", mpegInd, srvInd));
  }

  @Override // ValueMgr
  protected SetCmd getWriteCmd(int idx) {
    SidsToIntMapField fld = (SidsToIntMapField)getFields()[0];
    Map<Integer, Integer> sids2Lcns = fld.getValue();
    Integer keyInd = _sidsIndexes[idx];
    int sid = keyInd+1;
    int mpegInd = keyInd/SPTS_SRVS_COUNT;
    int srvInd = keyInd%SPTS_SRVS_COUNT;
    int lcn = sids2Lcns.get(sid);
    // E.g. SID 6 with LCN 12 gives "010100012".
    return new SetCmd("*LCN", String.format("%02d%02d%05d", mpegInd, srvInd, lcn));
  }

  @Override // ValueMgr
  protected void updateField(int idx, GetCmd cmd) throws ParseException {
    int sid = _sidsIndexes[idx]+1;
    SidsToIntMapField fld = (SidsToIntMapField)getFields()[0];
    Map<Integer, Integer> sids2Lcns = fld.getValue();
    // Clearing at index 0 is safe because the keys were captured in _sidsIndexes beforehand. Each
    // response's last five characters give the LCN.
    if (0 == idx)
      sids2Lcns.clear();
    sids2Lcns.put(sid, cmd.getResponseBufferInt(cmd.getResponseBufferLen()-5, 10));
    fld.setHwValue(sids2Lcns);
  }

  private void populateIndexes(boolean readingHw) {
    Map<Integer, Integer> fldVal = ((SidsToIntMapField)getFields()[0]).getValue();
    if (null == fldVal)
      _sidsIndexes = new int[0];
    else {
      int indsCount;
      if (readingHw)
        indsCount = fldVal.size();
      else {
        indsCount = 0;
        for (Integer lcn : fldVal.values())
          if (null != lcn)
            indsCount++;
      }
      _sidsIndexes = new int[indsCount];
      Iterator<Integer> iter = fldVal.keySet().iterator();
      // The count was taken beforehand with the same null filter, so iter.next() never runs past
      // the keys. A null map yields an empty array and no commands.
      for (int i = 0; i < indsCount; i++) {
        Integer sid;
        do {
          sid = iter.next();
        } while (!readingHw && null == fldVal.get(sid));
        _sidsIndexes[i] = sid-1;
      }
    }
  }
}
