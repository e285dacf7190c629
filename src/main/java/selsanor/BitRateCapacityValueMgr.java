/*
 * Derives a bit-rate capacity field from the ASI mode field without talking to the device.
 * hasMoreReadCmds sets the value and reports no commands, no write commands are offered, and the
 * command builders throw.
 */
package selsanor;

import bradato.Enums;

import dorrovio.EnumField;
import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class BitRateCapacityValueMgr extends ValueMgr {
  
  private EnumField<Enums.IPTV_MODE_E> _asiMode;
  
  public BitRateCapacityValueMgr(Communicator comm, IntegerField capacityFld,
                                 EnumField<Enums.IPTV_MODE_E> asiMode)
  {
    super(comm, capacityFld);
    // The mode field is required because every read consults it.
    if (null == asiMode)
      throw new NullPointerException();
    _asiMode = asiMode;
  }

  @Override // ValueMgr
  protected boolean hasMoreReadCmds(int idx) {
    IntegerField fld = (IntegerField)getFields()[0];
    if (null == _asiMode.getValue())
      fld.clearValue();
    else
      switch (_asiMode.getValue()) {
        case SPTS:
          // SPTS has a fixed capacity of 208*256 = 53248. MPTS and an unset mode leave the field
          // cleared, and any other mode throws.
          fld.setHwValue(208*256);
          break;
        case MPTS:
          fld.clearValue();
          break;
        default:
          throw new RuntimeException();
      }
    return false;
  }

  @Override // ValueMgr
  protected boolean hasMoreWriteCmds(int idx) {
    return false;
  }

  @Override // ValueMgr
  protected GetCmd getReadCmd(int idx) {
    throw new RuntimeException();
  }

  @Override // ValueMgr
  protected SetCmd getWriteCmd(int idx) {
    throw new RuntimeException();
  }

  @Override // ValueMgr
  protected void updateField(int idx, GetCmd cmd) throws ParseException {
    throw new RuntimeException();
  }
}
