/*
 * Reads and writes one on/off setting with SAP commands that take no index parameters, writing
 * "01" for true and "00" for false.
 */
package solroto;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class EnableValueMgr extends ValueMgr
{
  public EnableValueMgr(Communicator comm, BooleanField fld, int uid)
  {
    super(comm, fld, uid);
  }

  protected boolean hasMoreReadCmds(int cmdIdx)
  {
    // Only index 0 is allowed, and only while updateFldOn(0) permits the field to be read.
    return updateFldOn(0) && 1 > cmdIdx;
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd("*?SAP", null);
  }

  protected boolean hasMoreWriteCmds(int cmdIdx)
  {
    return 1 > cmdIdx;
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    BooleanField fld = (BooleanField)super.getFields()[0];

    return new SetCmd("*SAP", fld.getValue().booleanValue() ? "01" : "00");
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    BooleanField fld = (BooleanField)super.getFields()[0];

    // Any nonzero base-10 reply counts as enabled, so "02" reads as true.
    fld.setHwValue(0 != cmd.getResponseBufferInt(cmd.getResponseDataStart(), 10));
  }
}
