package com.torrirel.equipmentcomm.rs232;

import static org.junit.Assert.*;

import com.torrirel.equipmentcomm.valrovex.CommandParam;
import com.torrirel.equipmentcomm.valrovex.RemoteGetCmd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;

import org.junit.Test;

import valrovex.DvbsiText;

/**
 * The rack link: address rules, replies read through TcpTunnel and RemoteCmd from a local socket or
 * through the receiver from a slow line, command parameters and DVB-SI texts.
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

    /** A line that hands over one byte a read, blocks while it has none and counts the rest as available. */
    private static class SlowLine extends InputStream {
        private final StringBuilder bytes=new StringBuilder();
        synchronized void feed(String s) { bytes.append(s); notifyAll(); }
        public synchronized int read() throws IOException {
            try { while (0==bytes.length()) wait(); } catch (InterruptedException e) { throw new IOException(e); }
            char c=bytes.charAt(0);
            bytes.deleteCharAt(0);
            return c;
        }
        public int read(byte[] b,int off,int len) throws IOException { b[off]=(byte)read(); return 1; }
        public synchronized int available() { return bytes.length(); }
    }

    @Test(timeout=10000)
    public void receiverClearsPendingBytesAndKeepsItsTimeoutInsideAFrame() throws Exception {
        SlowLine line=new SlowLine();
        TcpTunnelReceiver receiver=new TcpTunnelReceiver(line,500);
        receiver.start();
        try {
            // A stale reply arrives once clearBuffers waits: the bytes still pending are dropped too.
            Thread caller=Thread.currentThread();
            new Thread(() -> {
                while (Thread.State.TIMED_WAITING!=caller.getState()) Thread.onSpinWait();
                line.feed("x\u0013\u0006?IDNstale\u0011");
            }).start();
            receiver.clearBuffers();
            byte[] buf=new byte[1024];
            try {
                receiver.getResponse(buf);
                fail("stale reply handed out");
            } catch (SocketTimeoutException e) {
            }
            // A reply whose XON is late times out, and is handed out once it comes.
            line.feed("\u0013\u0006?IDN");
            try {
                receiver.getResponse(buf);
                fail("incomplete reply handed out");
            } catch (SocketTimeoutException e) {
            }
            line.feed("0022\u0011");
            assertEquals("\u0006?IDN0022",new String(buf,0,receiver.getResponse(buf),"ISO-8859-1"));
        } finally {
            receiver.close();
        }
    }

    @Test
    public void paramWidthAndDvbsiTexts() throws Exception {
        // The width is the whole field, decimals included.
        CommandParam param=new CommandParam("%08.3f");
        param.setValue(12345.678);
        try {
            param.getFormattedString();
            fail("value wider than the format accepted");
        } catch (ParseException e) {
        }
        // A text from an offset, one starting with a byte above 0x7F, one with a two-byte charset table.
        assertEquals("abc",new DvbsiText("--abc".getBytes("ISO-8859-1"),2,3).toString());
        assertEquals("\u00e9t\u00e9",new DvbsiText("\u00e9t\u00e9".getBytes("ISO-8859-1"),0,3).toString());
        assertEquals("\u0420",new DvbsiText(new byte[] {0x10,0,5,(byte)0xC0},0,4).toString());
    }
}
