/*
 * Serializes command traffic over one TCP tunnel: every method is synchronized, so commands run
 * one at a time. A command with a CAN address is wrapped in the single shared CanEncapsulator, and
 * the lock is what keeps that reused instance from being configured by two callers at once.
 */
package valrovex;

import com.torrirel.equipmentcomm.valrovex.RemoteGetCmd;
import com.torrirel.equipmentcomm.valrovex.RemoteSetCmd;
import com.torrirel.equipmentcomm.rs232.TcpTunnel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;

public class Communicator {
    private TcpTunnel _tcpTunnel;
    private CanEncapsulator _canEncapsulator = new CanEncapsulator();

    public Communicator() {
        _tcpTunnel = new TcpTunnel();
    }

    public synchronized void setAddress(String address) {
        _tcpTunnel.setAddress(address);
    }

    public synchronized void open() throws IOException {
        // Closing first makes a repeated open drop the current connection before reconnecting.
        close();
        _tcpTunnel.connect();
    }

    public synchronized void close() {
        _tcpTunnel.close();
    }

    public synchronized void execute(Integer canAddr, RemoteGetCmd command)
            throws SocketTimeoutException, RemoteException, IOException, ParseException {
        // A null address sends the command as is. Otherwise the address must be 0 to 9999, or
        // setCanAddress throws IllegalArgumentException before anything is sent.
        if(null == canAddr) {
            command.execute(_tcpTunnel, false);
        } else {
            _canEncapsulator.setCanAddress(canAddr);
            _canEncapsulator.setCommand(command);
            _canEncapsulator.execute(_tcpTunnel, false);
        }
    }

    public synchronized void execute(Integer canAddr, RemoteSetCmd command)
            throws SocketTimeoutException, RemoteException, IOException, ParseException {
        if(null == canAddr) {
            command.execute(_tcpTunnel, false);
        } else {
            _canEncapsulator.setCanAddress(canAddr);
            _canEncapsulator.setCommand(command);
            _canEncapsulator.execute(_tcpTunnel, false);
        }
    }

    public static boolean isValidAddress(String address) {
    	return TcpTunnel.isValidAddress(address);
    }
}
