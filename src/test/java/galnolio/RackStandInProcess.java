package galnolio;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Runs the rack stand-in (stubs/rack) on loopback port 10001, where the applet connects, as a user
 * starts it.
 */
public class RackStandInProcess implements AutoCloseable {

    public static final File RACK_FILE=new File("stubs/rack/rack.txt");
    private static final File LOG=new File("target/rack-stand-in.log");

    private final Process _process;

    public RackStandInProcess(File rackFile) throws Exception {
        // A connection here means something already listens on the port, and the test would talk
        // to it. ConnectException means the port is free.
        try (Socket s=new Socket("127.0.0.1",10001)) {
            throw new IllegalStateException("port 10001 is already in use");
        } catch (java.net.ConnectException e) {
        }
        String java=System.getProperty("java.home")+"/bin/java";
        _process=new ProcessBuilder(java,"stubs/rack/RackStandIn.java","10001",rackFile.getPath())
                .redirectErrorStream(true).redirectOutput(LOG).start();
        // Tries every 100 ms for about 30 s (301 tries). It fails at once if the process has
        // exited, with its log in the message.
        for (int i=0;;i++) {
            try (Socket s=new Socket("127.0.0.1",10001)) {
                return;
            } catch (Exception e) {
                if (!_process.isAlive()||i>300) {
                    throw new IllegalStateException("rack stand-in did not start: "
                            +new String(Files.readAllBytes(LOG.toPath())),e);
                }
                Thread.sleep(100);
            }
        }
    }

    @Override
    public void close() throws Exception {
        _process.destroy();
        // Waits for the process to end, so the port is free for the next probe.
        _process.waitFor();
    }

    /** Connects an applet to the stand-in with its password. */
    public static DttvApplet connect() throws Exception {
        DttvApplet applet=new DttvApplet();
        applet.init();
        assertDone(applet.connect("127.0.0.1",1234));
        return applet;
    }

    /** Waits for an operation and checks that it ended well with no message. */
    public static RackOperationThread assertDone(RackOperationThread t) throws Exception {
        t.join();
        if (!t.operationOk()||t.hasMessages()) {
            throw new AssertionError("operation failed: "+t.popMessage());
        }
        return t;
    }
}
