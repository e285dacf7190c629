/*
 * Holds one message: its id, its type, a type-specific data holder and the value the user chose.
 * The constructor picks the holder from the type. setUserValue stores a value only after that
 * holder's isValidUserValue accepts it, so a stored value is never null. The holders are inner
 * classes that PollMmiMsgCmdsMgr fills while parsing packet data.
 */
package velmerix;

import java.util.ArrayList;
import java.util.List;

public class MmiMsg {
    public static enum MMI_MSG_TYPE_E {
    	VALIDATION,
    	MENU,
    	NUMERIC_INPUT
    }
	
	private int _id;
	private MMI_MSG_TYPE_E _type;
	private MsgData _msgData;
	private String _userValue;
	
	public MmiMsg(int id, MMI_MSG_TYPE_E type) {
		_id = id;
		_type = type;
		_userValue = null;
		switch (_type) {
		case MENU:
			_msgData = new MsgData_Menu();
			break;
		case NUMERIC_INPUT:
			_msgData = new MsgData_NumericInput();
			break;
		case VALIDATION:
			_msgData = new MsgData_Validation();
			break;
		default:
			throw new RuntimeException();
		}
	}
	
	public MMI_MSG_TYPE_E getType() {
		return _type;
	}
	
	public int getId() {
		return _id;
	}
	
	/**
	 * Returned as Object, so callers cast it to the inner class matching getType, as the poller
	 * does.
	 */
	public Object getMsgData() {
		return _msgData;
	}
	
	public String getUserValue() {
		return _userValue;
	}
	
	public void setUserValue(String value) {
		// The menu and validation checks call equals on the value, so null is rejected before they
		// run.
		if ((null == value) || !_msgData.isValidUserValue(value)) {
			throw new IllegalArgumentException();
		}
		_userValue = value;
	}
	
	public static interface MsgData {
		
		public boolean isValidUserValue(String userValue);
		
	}
	
	/**
	 * Keeps display strings and their selectable values in parallel lists that addString keeps the
	 * same length. A user value is valid when it equals the decimal text of any stored value, so
	 * "7" matches value 7 but "07" does not.
	 */
	public class MsgData_Menu implements MsgData {
		
		private List<String> _strs;
		private List<Integer> _values;
		
		public MsgData_Menu() {
			_strs = new ArrayList<String>();
			_values = new ArrayList<Integer>();
		}
		
		public boolean isValidUserValue(String userValue) {
			for (Integer value : _values) {
				if (userValue.equals(value.toString())) {
					return true;
				}
			}
			return false;
		}

		public int getStringsCount() {
			return _strs.size();
		}
		
		public String getString(int index) {
			return _strs.get(index);
		}
		
		public int getValue(int index) {
			return _values.get(index);
		}
		
		public void addString(String str, int value) {
			_strs.add(str);
			_values.add(value);
		}
		
	}
	
	public class MsgData_Validation implements MsgData {
		
		private List<String> _strs;
		
		public MsgData_Validation() {
			_strs = new ArrayList<String>();
		}
		
		/**
		 * Accepts exactly "1" or "0" and nothing else.
		 */
		public boolean isValidUserValue(String userValue) {
			return userValue.equals("1") || userValue.equals("0");
		}

		public int getStringsCount() {
			return _strs.size();
		}
		
		public String getString(int index) {
			return _strs.get(index);
		}
		
		public void addString(String str) {
			_strs.add(str);
		}
		
	}
	
	public class MsgData_NumericInput implements MsgData {
		
		private String _str;
		
		public MsgData_NumericInput() {
			_str = null;
		}
		
		/**
		 * Accepts any text that Integer.parseInt takes, including a sign such as "-5". Text
		 * outside the int range is rejected.
		 */
		public boolean isValidUserValue(String userValue) {
			try {
				Integer.parseInt(userValue);
				return true;
			}
			catch (NumberFormatException ex) {
				return false;
			}
		}
		
		public String getString() {
			return _str;
		}
		
		public void setString(String str) {
			_str = str;
		}
		
	}

}
