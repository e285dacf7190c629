package valrovex;

import com.torrirel.equipmentcomm.valrovex.CommandParam;
import com.torrirel.equipmentcomm.valrovex.RemoteSetCmd;

/**
 * Object representing a command used to set data from a data protocol-based set up equipment
 * 
 */
public class SetCmd extends RemoteSetCmd {
  private CommandParam _params[];
  private String _cmd;

  /**
   * Constructor
   * @param cmd command
   * @param arg argument passed with cmd
   */
  public SetCmd(String cmd,String arg) {
    _cmd=cmd;
    // A null argument leaves the parameters null, so the command is sent without arguments.
    if (null!=arg) {
      _params=new CommandParam[] {new CommandParam("%s")};
      _params[0].setValue(arg);
    }
    else _params=null;
  }

  /**
   * @see com.torrirel.equipmentcomm.valrovex.RemoteCmd#getCommand()
   */
  @Override
  public String getCommand() {
    return _cmd;
  }

  /**
   * @see com.torrirel.equipmentcomm.valrovex.RemoteCmd#getCommandParams()
   */
  @Override
  public CommandParam[] getCommandParams() {
    return _params;
  }
}
