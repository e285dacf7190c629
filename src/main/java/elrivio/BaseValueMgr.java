/*
 * Passes the field-array constructors straight through to obnelor.BaseValueMgr. The four-argument
 * form ends there with stream index -1, so commands built by subclasses carry only the two-digit
 * transport index.
 */
package elrivio;

import dorrovio.Field;

import valrovex.Communicator;

public abstract class BaseValueMgr
    extends obnelor.BaseValueMgr
{
  public BaseValueMgr(Communicator p_Communicator,
                      Field[] p_arrFields,
                      int p_nId,
                      int p_tsInd)
  {
    super(p_Communicator, p_arrFields, p_nId, p_tsInd);
  }

  public BaseValueMgr(Communicator p_Communicator,
                      Field[] p_arrFields,
                      int p_nId,
                      int p_tsInd,
                      int p_streamInd)
  {
    super(p_Communicator, p_arrFields, p_nId, p_tsInd, p_streamInd);
  }
}
