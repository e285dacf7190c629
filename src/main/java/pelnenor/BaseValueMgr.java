/*
 * Shared base for value managers that address the device by service index and an optional stream
 * index. Subclasses build command parameters with getIndsCmdParams and parse replies from the
 * position given by getResponseStart.
 */
package pelnenor;

import dorrovio.Field;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.ValueMgr;

public abstract class BaseValueMgr extends ValueMgr
{
  /**
   * -1 means no stream index, which changes both the parameter format and the reply offset.
   */
  private int _streamInd = -1;
  private int _srvInd;

  public BaseValueMgr(Communicator comm, Field fld, int uid, int srvInd)
  {
    super(comm, fld, uid);

    _srvInd = srvInd;
  }

  public BaseValueMgr(Communicator comm, Field fld, int uid, int streamInd, int srvInd)
  {
    this(comm, fld, uid, srvInd);

    _streamInd = streamInd;
  }

  //############################################################################
  protected boolean hasMoreReadCmds(int cmdIdx)
  {
    // True only for index 0, and only when updateFldOn(0) allows the field to be read.
    return updateFldOn(0) && 1 > cmdIdx;
  }

  protected boolean hasMoreWriteCmds(int cmdIdx)
  {
    return 1 > cmdIdx;
  }

  //############################################################################
  protected String getIndsCmdParams()
  {
    String params;

    // Example: service 5 alone gives "05", while stream 1 with service 12 gives "010C", with the
    // service index then written in hex.
    if (-1 == _streamInd)
      params = String.format("%02d", _srvInd);
    else
      params = String.format("%02d%02X", _streamInd, _srvInd);

    return params;
  }

  protected int getResponseStart(GetCmd cmd)
  {
    int decoderLen = 2, start = cmd.getResponseDataStart();

    start += decoderLen;

    if (-1 != _streamInd)
      start += 2; //streamId lenght

    return start;
  }
}
