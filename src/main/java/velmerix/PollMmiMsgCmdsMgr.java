/*
 * Polls the equipment for a pending message and reassembles it from numbered packets into the
 * MmiMsg returned as the result. The first command is a bare query, and its response shows either
 * no message, a message whose id matches the one passed to setParams, which is reused, or a new
 * message with its packet count. Later commands ask for the next packet by id and number,
 * appending its data until none are pending. The joined text is then parsed into the message's
 * holder. Polling stops after 15 seconds in all, after 5 seconds with no message, or once a
 * message is complete.
 */
package velmerix;

import com.torrirel.equipmentcomm.valrovex.RemoteCmd;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.UserActionCmdsMgr;

public class PollMmiMsgCmdsMgr extends UserActionCmdsMgr {
	
	private static final int NOMSG_TIMEOUT = 5000;
	private static final int GLOBAL_TIMEOUT = 15000;
	
	/**
	 * Millisecond start times for the two timeouts, both reset at index 0. The no-message start
	 * also resets when a message disappears.
	 */
	private long _nomsgTout0;
	private long _globalTout0;
	/**
	 * The next packet to request is _totalPackets minus _pendingPackets, counting from 0. For
	 * example, 3 total with 2 pending asks for packet 1.
	 */
	private int _totalPackets;
	private int _pendingPackets;
	private StringBuilder _dataStr;
	private MmiMsg _currMsg;
	/**
	 * Set through setParams, so a first poll showing the same id returns this message instead of
	 * reading it again.
	 */
	private MmiMsg _lastReadMsg;
	
	public PollMmiMsgCmdsMgr(Communicator comm, Integer canAddr) {
		super(comm, canAddr);
		_dataStr = new StringBuilder();
	}

	@Override
	protected Object getResult() {
		return _currMsg;
	}
	
	public void setParams(Object param) {
		_lastReadMsg = (MmiMsg)param;
	}
	
	@Override
	protected boolean hasMoreCmds(int cmdIndex) {
		long timeNow = System.currentTimeMillis();
		// Index 0 clears the previous result and restarts both timers, so each run starts fresh
		// with a bare query.
		if (0 == cmdIndex) {
			_currMsg = null;
			_pendingPackets = 0;
			_globalTout0 = timeNow;
			_nomsgTout0 = timeNow;
			return true;
		}
		else {
			// For example, 6 seconds in with no message stops polling, but 6 seconds in with 2
			// packets pending continues until 15 seconds.
			return (GLOBAL_TIMEOUT > (timeNow - _globalTout0))
					&& ((0 < _pendingPackets) || ((null == _currMsg) && (NOMSG_TIMEOUT > (timeNow - _nomsgTout0))));
		}
	}
	
	@Override
	protected RemoteCmd getCmd(int cmdIndex) {
		String param = null;
		// Only a message already started gets a parameter: its id and the next packet number, two
		// digits each. Id 4 with 3 total and 1 pending gives "0402".
		if ((0 < cmdIndex) && (null != _currMsg)) {
			param =
					String.format("%02d%02d", _currMsg.getId(), (_totalPackets - _pendingPackets));
		}
		else {
			if (0 < cmdIndex) {
				try {
					// Waits a second between empty polls; an interrupt shortens the wait and stays set.
					Thread.sleep(1000);
				}
				catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return new GetCmd("*?MPGMMI", param);
	}
	
	@Override
	protected void parseCmdResponse(int cmdIndex, GetCmd readCmd) throws ParseException {
		// Response: message id (2), packet number (2), type (2), data length (4), data
		int msgIdStart = readCmd.getResponseDataStart();
		int totalPacketsStart = msgIdStart + 2;
		int msgId = readCmd.getResponseBufferInt(msgIdStart, totalPacketsStart, 10);
		int typeStart = totalPacketsStart + 2;
		int total = readCmd.getResponseBufferInt(totalPacketsStart, typeStart, 10);
		// A zero id and zero count mean no message. If one was being read, the no-message timer
		// restarts from now.
		if ((0 == msgId) && (0 == total)) {
			if (null != _currMsg) {
				_nomsgTout0 = System.currentTimeMillis();
			}
			_pendingPackets = 0;
			_currMsg = null;
			return;
		}
		int msgDataStringLenStart = typeStart + 2;
		MmiMsg.MMI_MSG_TYPE_E mmiType = parseMsgType(readCmd.getResponseBufferInt(typeStart, msgDataStringLenStart, 10));
		// On the first poll, a message matching the earlier one becomes the result without reading
		// packets. _pendingPackets stays at 0, so polling ends.
		if ((0 == cmdIndex) && (null != _lastReadMsg) && (_lastReadMsg.getId() == msgId)) {
			_currMsg = _lastReadMsg;
			return;
		}
		else {
			if ((null != _currMsg) && (_currMsg.getId() == msgId)) {
				// In a follow-up response the second field must equal the packet number just
				// requested, and the type must not change.
				if ((_currMsg.getType() != mmiType) || (total != (_totalPackets - _pendingPackets))) {
					throw new ParseException("Equipment changed MMI message", readCmd.getResponseDataStart());
				}
				int msgDataStringStart = msgDataStringLenStart + 4;
				int msgDataStringLen = readCmd.getResponseBufferInt(msgDataStringLenStart, msgDataStringStart, 10);
				if (msgDataStringStart > readCmd.getResponseBufferString().length()) {
					throw new ParseException("Response's data length too big", msgDataStringLenStart);
				}
				_dataStr.append(readCmd.getResponseBufferString(msgDataStringStart, msgDataStringStart + msgDataStringLen));
				--_pendingPackets;
				// The data is parsed only after the last packet. A parse that runs past the joined
				// text becomes a ParseException.
				if (0 == _pendingPackets) {
			    	try {
			    		switch (mmiType) {
				    	case MENU:
				        	parseMenuData();
				        	break;
				    	case NUMERIC_INPUT:
				        	parseNumericInputData();
				        	break;
				    	case VALIDATION:
				        	parseValidationData();
				        	break;
				    	default:
				    		throw new RuntimeException();
				    	}
			    	}
			    	catch (StringIndexOutOfBoundsException ex) {
			    		throw new ParseException("Unexpected end of MmiMsg data", (msgDataStringStart + msgDataStringLen));
			    	}
				}
			}
			else {
				// Any other id starts a new message, with the buffer cleared and every packet
				// pending, so packet 0 comes next. A count of zero leaves nothing pending, and
				// polling ends with an empty message.
				_pendingPackets = 0;
				_dataStr.setLength(0);
				_currMsg = new MmiMsg(msgId, mmiType);
				_totalPackets = total;
				_pendingPackets = _totalPackets;
			}
		}
	}
	
	/**
	 * Format: a two-digit count, then for each entry a two-digit length, that many characters and
	 * a two-digit value. "0103Yes01" adds "Yes" with value 1.
	 */
	private void parseMenuData() throws ParseException {
		int pos1 = 0;
		int pos2 = pos1 + 2;
		int count = Integer.parseInt(_dataStr.substring(pos1, pos2));
		for (int i = 0; i < count; ++i) {
			int len = Integer.parseInt(_dataStr.substring(pos2, pos2 += 2));
			String str = _dataStr.substring(pos2, (pos2 + len));
			pos2 += len;
			int value = Integer.parseInt(_dataStr.substring(pos2, pos2 += 2));
			((MmiMsg.MsgData_Menu)_currMsg.getMsgData()).addString(str, value);
		}
	}
	
	/**
	 * Format: a two-digit count, then for each entry a two-digit length and that many characters.
	 * "0202OK02No" adds "OK" and "No".
	 */
	private void parseValidationData() throws ParseException {
		int pos1 = 0;
		int pos2 = pos1 + 2;
		int count = Integer.parseInt(_dataStr.substring(pos1, pos2));
		for (int i = 0; i < count; ++i) {
			int len = Integer.parseInt(_dataStr.substring(pos2, pos2 += 2));
			String str = _dataStr.substring(pos2, (pos2 + len));
			((MmiMsg.MsgData_Validation)_currMsg.getMsgData()).addString(str);
			pos2 += len;
		}
	}
	
	/**
	 * Format: a two-digit length, then that many characters of text. Anything after them is
	 * ignored.
	 */
	private void parseNumericInputData() throws ParseException {
		int pos1 = 0;
		int pos2 = pos1 + 2;
		int len = Integer.parseInt(_dataStr.substring(pos1, pos2));
		String str = _dataStr.substring(pos2, (pos2 + len));
		((MmiMsg.MsgData_NumericInput)_currMsg.getMsgData()).setString(str);
	}
	
	/**
	 * Codes 0, 1 and 2 give menu, validation and numeric input. Any other code fails with offset
	 * -1.
	 */
	public static MmiMsg.MMI_MSG_TYPE_E parseMsgType(int value) throws ParseException {
		switch (value) {
    	case 0:
    		return MmiMsg.MMI_MSG_TYPE_E.MENU;
    	case 1:
    		return MmiMsg.MMI_MSG_TYPE_E.VALIDATION;
    	case 2:
    		return MmiMsg.MMI_MSG_TYPE_E.NUMERIC_INPUT;
    	default:
        	throw new ParseException("Can't convert MmiMsg type " + value + " to MM_MSG_TYPE_E value", -1);
    	}
	}

}
