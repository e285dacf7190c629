/*
 * Keeps a map from service Sid to logical channel number in step with the device, sending one LCN
 * command per entry of the service-manager array. Each command index is an array position, and the
 * Sid and ServiceName at that position key the map and the stored names. A read pass has to start
 * at index 0, where the map and the names are reset.
 */
package pelnenor;

import bradato.SrvMng;

import dorrovio.SidField;
import dorrovio.SidsToIntMapField;
import dorrovio.StringField;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class SidsLcnsValueMgr extends ValueMgr
{
  protected SrvMng[] _srvMngsFeats;

  protected int _streamInd;

  public SidsLcnsValueMgr(Communicator comm, SidsToIntMapField fld, SrvMng[] srvMngsFeats, int uid)
  {
    super(comm, fld, uid);

    if (null == srvMngsFeats)
        throw new NullPointerException();

    _streamInd    = -1;
    _srvMngsFeats = srvMngsFeats;
  }

  /**
   * Here the stream index comes before uid, unlike in BaseValueMgr's constructors.
   */
  public SidsLcnsValueMgr(Communicator comm, SidsToIntMapField fld, SrvMng[] srvMngsFeats, int streamInd, int uid)
  {
    this(comm, fld, srvMngsFeats, uid);

    _streamInd = streamInd;
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    String cmdParams;

    // Example: index 3 gives "00003" without a stream, or "0302" with stream 2, the stream
    // following the index.
    if (-1 == _streamInd)
      cmdParams = String.format("%05d", cmdIdx);
    else
      cmdParams = String.format("%02d%02d", cmdIdx, _streamInd);

    return new GetCmd("*?LCN", cmdParams);
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    SidsToIntMapField fld = (SidsToIntMapField)super.getFields()[0];
    Integer sid           = ((SidField)_srvMngsFeats[cmdIdx].getField("Sid")).getValue();
    Map<Integer, Integer> sidsLcns = fld.getValue();

    String cmdParams;

    // Example: index 3, whose Sid maps to LCN 7, gives "0000300007".
    if (-1 == _streamInd)
      cmdParams = String.format("%05d%05d", cmdIdx, sidsLcns.get(sid));
    else
      cmdParams = String.format("%02d%02d%05d", cmdIdx, _streamInd, sidsLcns.get(sid));

    return new SetCmd("*LCN", cmdParams);
  }

  protected boolean hasMoreReadCmds(int cmdIdx)
  {
    // When reading is off, the pass ends before index 0; an empty array also produces no commands.
    if (0 == cmdIdx && !super.updateFldOn(0))
      return false;

    return _srvMngsFeats.length > cmdIdx;
  }

  protected boolean hasMoreWriteCmds(int cmdIdx)
  {
    return _srvMngsFeats.length > cmdIdx;
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    SidsToIntMapField fld               = (SidsToIntMapField)super.getFields()[0];
    Map<Integer, Integer> sidsLcnsInfos = fld.getValue();

    if (null == sidsLcnsInfos)
      sidsLcnsInfos = new HashMap<>(_srvMngsFeats.length);

    if (0 == cmdIdx)
    {
      sidsLcnsInfos.clear();
      fld.clearSrvNames();
    }

    int sid = ((SidField)_srvMngsFeats[cmdIdx].getField("Sid")).getValue();
    fld.setSrvName(sid, ((StringField)_srvMngsFeats[cmdIdx].getField("ServiceName")).getValue());

    // Unlike in BaseValueMgr subclasses, the reply is parsed from the data start with no index
    // fields skipped, and a repeated Sid overwrites the earlier entry.
    sidsLcnsInfos.put(sid, cmd.getResponseBufferInt(cmd.getResponseDataStart(), 10));

    fld.setHwValue(sidsLcnsInfos);
  }
}
