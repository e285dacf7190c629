package com.torrirel.equipmentcomm.rs232;

import static org.junit.Assert.*;

import com.torrirel.equipmentcomm.valrovex.CommandParam;
import com.torrirel.equipmentcomm.valrovex.RemoteGetCmd;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.text.ParseException;

import org.junit.Test;

/**
 * The rack link: address rules, and replies read through TcpTunnel and RemoteCmd from a local socket.
 */
public class TcpTunnelTest {

    @Test
    public void addressRules() {
        assertTrue(TcpTunnel.isValidAddress("127.0.0.1:10001"));
        assertFalse(TcpTunnel.isValidAddress(":10001"));
        assertFalse(TcpTunnel.isValidAddress("host"));
        assertFalse(TcpTunnel.isValidAddress("host:port"));
        assertFalse(TcpTunnel.isValidAddress("host:0"));
        assertFalse(TcpTunnel.isValidAddress("host:65536"));
    }

    /** A get command whose data is the text after the echoed code. */
    private static class TextCmd extends RemoteGetCmd<String> {
        public String getCommand() { return "*?IDN"; }
        public CommandParam[] getCommandParams() { return null; }
        protected String parseResponsePars(int start) throws ParseException {
            return getResponseBufferString(start);
        }
    }

    @Test
    public void repliesReadFromSocket() throws Exception {
        // One reply frame per command line, in this order.
        String[] replies={"junk\u0013\u0006?IDN0022\r\n\u0011", "\u0013\u0015\u0011", "\u0013\r\n\u0011"};
        try (ServerSocket server=new ServerSocket(0)) {
            Thread rack=new Thread(() -> {
                try (Socket s=server.accept()) {
                    InputStream in=s.getInputStream();
                    OutputStream out=s.getOutputStream();
                    for (String reply : replies) {
                        for (int c=in.read();c!='\r';c=in.read()) assertTrue(c>=0);
                        out.write(reply.getBytes("ISO-8859-1"));
                        out.flush();
                    }
                    // Stays open until the client closes, so the last reply is not cut short.
                    while (in.read()>=0) {
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            rack.start();
            TcpTunnel tunnel=new TcpTunnel();
            tunnel.setAddress("127.0.0.1:"+server.getLocalPort());
            tunnel.connect();
            try {
                TextCmd cmd=new TextCmd();
                cmd.execute(tunnel, false);
                assertEquals("0022", cmd.getResponse());
                try {
                    cmd.execute(tunnel, false);
                    fail("NACK accepted");
                } catch (RemoteException e) {
                    assertEquals("Execution not acknowledged", e.getMessage());
                    assertNull(cmd.getResponse());
                }
                try {
                    cmd.execute(tunnel, false);
                    fail("empty reply accepted");
                } catch (RemoteException e) {
                    assertEquals("No response", e.getMessage());
                }
            } finally {
                tunnel.close();
            }
            rack.join(5000);
        }
    }
}
