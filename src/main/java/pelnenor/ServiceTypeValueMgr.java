/*
 * Maps a service's type between the enum field and the device's STY numeric code in both
 * directions, with TV as 1 and RADIO as 2.
 */
package pelnenor;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;

public class ServiceTypeValueMgr extends BaseValueMgr
{
  public ServiceTypeValueMgr(Communicator comm, EnumField<Enums.SERVICE_TYPE_E> fld, int uid, int srvInd)
  {
    super(comm, fld, uid, srvInd);
  }

  protected GetCmd getReadCmd(int cmdIdx)
  {
    return new GetCmd("*?STY", super.getIndsCmdParams());
  }

  protected SetCmd getWriteCmd(int cmdIdx)
  {
    Integer typeVal;
    EnumField fld = (EnumField)super.getFields()[0];

    switch ((Enums.SERVICE_TYPE_E)fld.getValue())
    {
      case TV:
        typeVal = 1;
        break;
      case RADIO:
        typeVal = 2;
        break;
      default:
        typeVal = null;
        break;
    }

    // Any enum value other than TV or RADIO gives no command, and null is returned instead.
    // Example: RADIO at service 3 sends "0302".
    if (null != typeVal)
      return new SetCmd("*STY", String.format("%s%02d", super.getIndsCmdParams(), typeVal));
    else
      return null;
  }

  protected void updateField(int cmdIdx, GetCmd cmd) throws ParseException
  {
    Enums.SERVICE_TYPE_E typeVal;
    EnumField fld = (EnumField)super.getFields()[0];

    // Parsed as base-10 from the offset that follows the index fields.
    int intVal = cmd.getResponseBufferInt(super.getResponseStart(cmd), 10);

    switch (intVal)
    {
      case 1:
        typeVal = Enums.SERVICE_TYPE_E.TV;
        break;
      case 2:
        typeVal = Enums.SERVICE_TYPE_E.RADIO;
        break;
      default:
        // Codes other than 1 or 2 are rejected with a ParseException at offset 0, and the field is
        // not updated.
        throw new ParseException("Can't convert response " + intVal + " to SERVICE_TYPE_E value", 0);
    }

    fld.setHwValue(typeVal);
  }
}
