package valrovex;

import com.torrirel.equipmentcomm.valrovex.CommandParam;
import com.torrirel.equipmentcomm.valrovex.RemoteCmd;
import com.torrirel.equipmentcomm.valrovex.RemoteGetCmd;
import com.torrirel.equipmentcomm.valrovex.RemoteSetCmd;
import com.torrirel.equipmentcomm.rs232.TcpTunnel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;

/**
 * Class to send CAN commands, encapsulating another command
 * 
 *
 */
public class CanEncapsulator extends RemoteCmd {
    private final static String HEADER = "CAN";
    private final static String HEADER_CMD_FORMAT = "CAN%04x";

    private RemoteCmd _noCanCmd = null;
    private boolean _isSetCmd;
    private String _canAddrStr = null;
    /**
     * Receives the reply with the "CAN" header removed. It is reused for every execute call and is
     * sized to this command's buffer capacity.
     */
    private byte[] _encapsulatedResponse = new byte[getBufferCapacity()];

    public CanEncapsulator() {
    }

    @Override
    public Object getResponse() {
        return _noCanCmd.getResponse();
    }

    @Override
    public String getCommand() {
        RemoteCmd noCanCmd = _noCanCmd;
        if(null == noCanCmd || null == _canAddrStr) {
        	//Command instance not initialized
        	throw new IllegalStateException();
        }
        StringBuilder sb = new StringBuilder(noCanCmd.getCommand());
        //the CAN address goes after the first character for set commands, after the second for get commands
        int index = _isSetCmd? 1: 2;
        sb.insert(index, _canAddrStr);
        return sb.toString();
    }

    @Override
    public CommandParam[] getCommandParams() {
        return _noCanCmd.getCommandParams();
    }

    @Override
    public void execute(TcpTunnel conn, boolean clearBufferFirst) throws SocketTimeoutException, RemoteException,
            IOException, ParseException {
        try {
            super.execute(conn, clearBufferFirst);
        } catch(ParseException pe) {
            // The parse error is reported with the encapsulated command in the message, and the
            // offset is reset to 0.
            throw new ParseException(new StringBuilder("ParseException in encapsulated command ")
                .append(_noCanCmd.toString()).append(':').append(pe.getMessage()).toString(), 0);
        }
        
        //Parsing of response ok. Skip the "CAN" header if the response is longer than it
        int respLen = getResponseBufferLen();
        if(respLen > HEADER.length()) {
            setResponseBufferPosition(HEADER.length());
            // Copies the bytes that follow the 3-byte header, and respLen becomes the number of
            // bytes copied.
            respLen = getResponseBufferBytes(_encapsulatedResponse, 0, getResponseBufferRemaining());
            //Overwrite the first two bytes with ACK and '*'
            _encapsulatedResponse[0] = ACK_CHAR;
            _encapsulatedResponse[1] = (byte)0x2A;
        } else {
            // A reply of 3 bytes or less is passed on as received.
            getResponseBufferBytes(_encapsulatedResponse, 0, respLen);
        }
        //Give encapsulated command the response
        _noCanCmd.setResponseBufferPosition(0);
        _noCanCmd.setResponseBuffer(_encapsulatedResponse, 0, respLen);
    }

    public void setCanAddress(int canAddress) {
        // The range 0..9999 is decimal, but the format writes hexadecimal. For example, 9999
        // becomes "CAN270f".
        if(0 > canAddress || 9999 < canAddress) {
            throw new IllegalArgumentException();
        }
        _canAddrStr = String.format(HEADER_CMD_FORMAT, canAddress);
    }

    /**
     * Sets the command to encapsulate.
     * 
     * @param command the underlying Get command
     */
    public void setCommand(RemoteGetCmd command) {
        _noCanCmd = command;
        _isSetCmd = false;
    }

    /**
     * Sets the command to encapsulate.
     * 
     * @param command the underlying Set command
     */
    public void setCommand(RemoteSetCmd command) {
        _noCanCmd = command;
        _isSetCmd = true;
    }
}
