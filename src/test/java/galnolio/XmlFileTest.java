package galnolio;

import static galnolio.RackStandInProcess.*;
import static org.junit.Assert.*;

import bradato.Feature;
import dorrovio.Field;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving the connected rack to an XML file and loading one onto it, with the file dialog answered
 * as a user would.
 */
public class XmlFileTest {

    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    private RackStandInProcess _rack;
    private DttvApplet _applet;

    @Before
    public void connectRack() throws Exception {
        _rack=new RackStandInProcess(RACK_FILE);
        _applet=connect();
        // This first read fills the applet's rack model, which attenuation() later reads.
        assertDone(_applet.readFields(null,null,null,null,true));
    }

    @After
    public void stopRack() throws Exception {
        _applet.destroy();
        _rack.close();
    }

    /**
     * Depth-first search of the component tree: it returns the first chooser found, or null when
     * neither c nor any descendant is one.
     */
    private static JFileChooser findChooser(Component c) {
        if (c instanceof JFileChooser) return (JFileChooser)c;
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                JFileChooser found=findChooser(child);
                if (null!=found) return found;
            }
        }
        return null;
    }

    /** Waits for the operation's file dialog, chooses the file in it (cancels it for null) and waits for the operation. */
    private static List<String> answerDialog(RackOperationThread t,File file) throws Exception {
        JFileChooser chooser=null;
        // Polls every 100 ms for at most 200 rounds, about 20 seconds, because the operation opens
        // its dialog on its own thread. Only showing windows are searched, so a hidden chooser is
        // not picked.
        for (int i=0;null==chooser&&i<200;i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing()&&null==chooser) chooser=findChooser(w);
            }
        }
        assertNotNull("no file dialog",chooser);
        JFileChooser dialog=chooser;
        // invokeAndWait touches the chooser on the Swing event thread, and the operation is joined
        // only after the choice has taken effect.
        SwingUtilities.invokeAndWait(() -> {
            if (null==file) {
                dialog.cancelSelection();
            } else {
                dialog.setSelectedFile(file);
                dialog.approveSelection();
            }
        });
        t.join();
        // Even a cancelled dialog leaves the operation OK; the outcome is told by the messages,
        // collected in the order they are popped.
        assertTrue(t.operationOk());
        List<String> msgs=new ArrayList<>();
        while (t.hasMessages()) msgs.add(t.popMessage());
        return msgs;
    }

    private Field attenuation() {
        return _applet.getRack().getSlot(1).getModule(0).getField(Feature.TYPE_DVBTERRMOD,"Attenuation");
    }

    @Test
    public void saveThenLoadRestoresTheSavedValue() throws Exception {
        File saved=new File(tmp.getRoot(),"rack");
        // The name is given without an extension and the file appears as rack.xml, which is the
        // path the load uses below.
        assertEquals("[]",answerDialog(_applet.saveXml(),saved).toString());
        saved=new File(tmp.getRoot(),"rack.xml");
        String xml=new String(Files.readAllBytes(saved.toPath()),"UTF-8");
        assertTrue(xml,xml.contains("<MODULE idn=\"52\" name=\"DT-232\" version=\"2.05.100 - 1.00\" module=\"1\">"));
        assertTrue(xml,xml.contains("<ATTENUATION units=\"dB\">5</ATTENUATION>"));

        // Value 9 is written to the rack, so the load below must replace a value that differs from
        // the saved 5.
        attenuation().setUserValue(9);
        assertDone(_applet.writeFields(null,null,null,null));

        assertEquals("[]",answerDialog(_applet.loadXml(),saved).toString());
        assertEquals(5,attenuation().getValue());
        // Loading only changes the model and marks the field as user changed. The write sends it
        // to the rack, and clearing then rereading shows the rack itself holds 5 again.
        assertTrue(attenuation().isConfigUserChanged());
        assertDone(_applet.writeFields(null,null,null,null));
        attenuation().clearValue();
        assertDone(_applet.readFields(null,null,null,null,false));
        assertEquals(5,attenuation().getValue());
    }

    @Test
    public void cancelledOrMismatchedFiles() throws Exception {
        assertEquals("[Operation cancelled]",answerDialog(_applet.saveXml(),null).toString());
        // A cancelled save must leave the temporary folder empty.
        assertEquals(0,tmp.getRoot().list().length);

        // A file saved from a DT-232 whose modulator also had the VHF band.
        File saved=new File(tmp.getRoot(),"vhf.xml");
        answerDialog(_applet.saveXml(),saved);
        String xml=new String(Files.readAllBytes(saved.toPath()),"UTF-8");
        // Only the stored frequency value is changed. The load still ends OK but skips that field
        // and names it in a message.
        Files.write(saved.toPath(),xml.replace("<FREQUENCY units=\"kHz\">474000<","<FREQUENCY units=\"kHz\">177500<").getBytes("UTF-8"));
        assertEquals("[Field ignored: FrequencyKhz]",answerDialog(_applet.loadXml(),saved).toString());
    }
}
