/*
 * Drives DttvApplet through the jobs a page calls: connect, read, write, undo, store, rendering
 * and conflict checks, and failed or refused operations. Each test runs against a rack process
 * started from RACK_FILE before it and closed after it. Every job returns a RackOperationThread,
 * and a test joins it, through assertDone or messages, before it looks at fields or messages. What
 * a write sent is checked by reading it back on a second connection, so the values come from the
 * rack and not from the first applet's own model.
 */
package galnolio;

import static galnolio.RackStandInProcess.*;
import static org.junit.Assert.*;

import belmelin.Module;
import bradato.Feature;
import daltaro.Rack;
import dorrovio.Field;
import dorrovio.SidsToIntMapField;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The applet's jobs as a page drives them, against the rack stand-in.
 */
public class DttvAppletTest {

    /**
     * Holds the modified rack file that nackedReadIsReportedForThatField writes.
     */
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    /**
     * Replaced in nackedReadIsReportedForThatField, so stopRack closes whichever rack process is
     * current at the end.
     */
    private RackStandInProcess _rack;
    private DttvApplet _applet;
    /**
     * Set only by readOnOtherConnection.
     */
    private DttvApplet _other;

    @Before
    public void startRack() throws Exception {
        _rack=new RackStandInProcess(RACK_FILE);
    }

    @After
    public void stopRack() throws Exception {
        // Each applet is destroyed only if this test created it; some tests never set one or the
        // other.
        if (null!=_applet) _applet.destroy();
        if (null!=_other) _other.destroy();
        _rack.close();
    }

    /**
     * Always takes module 0 of the slot and finds the field by feature type and name.
     */
    private static Field field(DttvApplet applet,int slot,int featType,String name) {
        return applet.getRack().getSlot(slot).getModule(0).getField(featType,name);
    }

    /** Another connection, which reads what the rack now holds. */
    private DttvApplet readOnOtherConnection() throws Exception {
        // A separate applet that reads every field, so the values it shows are what the rack
        // returns after the first applet's write.
        _other=connect();
        assertDone(_other.readFields(null,null,null,null,true));
        return _other;
    }

    /**
     * Joins first so that the message queue is complete, then drains it in the order popMessage
     * gives.
     */
    private static List<String> messages(RackOperationThread t) throws Exception {
        t.join();
        List<String> msgs=new ArrayList<>();
        while (t.hasMessages()) msgs.add(t.popMessage());
        return msgs;
    }

    @Test
    public void connectListsSlotsAndReadShowsValues() throws Exception {
        _applet=connect();
        Rack rack=_applet.getRack();
        // The seven slots and their models come from connect alone; no field value is read yet.
        assertEquals(7,rack.getSlotsCount());
        String[] models={"DT800","DT232","DT504B","DT421sm","DT301","DT101","DT101"};
        for (int s=0;s<models.length;s++) assertEquals(models[s],rack.getSlot(s).getModel().name());
        // Right after connect, fields still hold no value until a read fills them.
        assertFalse(field(_applet,1,Feature.TYPE_DVBTERRMOD,"FrequencyKhz").hasValue());

        assertDone(_applet.readFields(null,null,null,null,true));
        assertEquals(474000,field(_applet,1,Feature.TYPE_DVBTERRMOD,"FrequencyKhz").getValue());
        assertEquals("DTTV-NET",field(_applet,0,Feature.TYPE_DTTVNETMNG,"NetName").getValue());
        assertEquals("Analog 1",field(_applet,2,Feature.TYPE_SRVMNG,"ServiceName").getValue());
        // The DT-421D's services selected on its SPTS input got their dynamic output features.
        assertTrue(rack.getSlot(3).getModule(0).getFeaturesInds(Feature.TYPE_IPTVOUTPUT).length>0);
    }

    @Test
    public void connectRefusals() throws Exception {
        _applet=new DttvApplet();
        _applet.init();
        // The job must give exactly one message and report failure.
        RackOperationThread t=_applet.connect("127.0.0.1",1);
        assertEquals("[Error connecting to 127.0.0.1:10001. Incorrect password]",messages(t).toString());
        assertFalse(t.operationOk());
        // Nothing listens on this loopback address.
        t=_applet.connect("127.0.0.2",1234);
        t.join();
        assertFalse(t.operationOk());
    }

    @Test
    public void writeThenReadAgain() throws Exception {
        _applet=connect();
        assertDone(_applet.readFields(null,null,null,null,true));
        field(_applet,1,Feature.TYPE_DVBTERRMOD,"Attenuation").setUserValue(9);
        field(_applet,2,Feature.TYPE_SRVMNG,"ServiceName").setUserValue("News");
        // The refused frequency leaves the field's previous value in place, so the write below
        // still sends the two accepted edits.
        try {
            field(_applet,1,Feature.TYPE_DVBTERRMOD,"FrequencyKhz").setUserValue(100);
            fail("out of range frequency accepted");
        } catch (IllegalArgumentException e) {
        }
        // After the write, each written field loses its user-changed flag.
        assertDone(_applet.writeFields(null,null,null,null));
        assertFalse(field(_applet,1,Feature.TYPE_DVBTERRMOD,"Attenuation").isConfigUserChanged());

        DttvApplet other=readOnOtherConnection();
        assertEquals(9,field(other,1,Feature.TYPE_DVBTERRMOD,"Attenuation").getValue());
        assertEquals("News",field(other,2,Feature.TYPE_SRVMNG,"ServiceName").getValue());
        // The frequency is still 474000 on the other connection, showing that the refused 100 was
        // never written.
        assertEquals(474000,field(other,1,Feature.TYPE_DVBTERRMOD,"FrequencyKhz").getValue());
    }

    @Test
    public void servicesBalanceReadAndAMovedServiceWritten() throws Exception {
        _applet=connect();
        assertDone(_applet.readFields(null,null,null,null,true));
        // The DT-301 feeds two modulators: each selected service has the index of its own.
        SidsToIntMapField balance=(SidsToIntMapField)field(_applet,4,Feature.TYPE_SRVSSELECTION,"SidsBalance");
        // Services 401 and 402 start on indexes 0 and 1.
        assertEquals(Map.of(401,0,402,1),balance.getValue());
        // The rendered balance must contain the paintSrvsBal call with 2 as its last argument.
        String html=_applet.renderSrvsBalance(4,0,Feature.TYPE_SRVSSELECTION,"SidsBalance");
        assertTrue(html,html.contains("paintSrvsBal(this,fld,2)"));

        // Moving 402 to index 0 must reach the rack: the other connection then reads 0 for both
        // services.
        balance.setUserValue(402,0);
        assertDone(_applet.writeFields(null,null,null,null));
        DttvApplet other=readOnOtherConnection();
        assertEquals(Map.of(401,0,402,0),field(other,4,Feature.TYPE_SRVSSELECTION,"SidsBalance").getValue());
    }

    @Test
    public void undoDiscardsAnUnwrittenEdit() throws Exception {
        _applet=connect();
        assertDone(_applet.readFields(null,null,null,null,true));
        Field att=field(_applet,1,Feature.TYPE_DVBTERRMOD,"Attenuation");
        att.setUserValue(9);
        // A plain read keeps the edit; undo reads it back from the module.
        assertDone(_applet.readFields(null,null,null,null,false));
        assertEquals(9,att.getValue());
        assertDone(_applet.undoFields(null,null,null,null,false));
        // 5 is the attenuation the module holds, so undo replaced the unwritten 9 with the rack's
        // value and cleared the flag.
        assertEquals(5,att.getValue());
        assertFalse(att.isConfigUserChanged());
    }

    @Test
    public void storeIsAcknowledged() throws Exception {
        _applet=connect();
        // null stores every slot; the second call stores module 0 of slots 1 and 2, the two arrays
        // matched by position.
        assertDone(_applet.store(null,null));
        assertDone(_applet.store(new int[] {1,2},new int[][] {{0},{0}}));
    }

    @Test
    public void renderAndConflicts() throws Exception {
        _applet=connect();
        assertDone(_applet.readFields(null,null,null,null,true));
        String id=_applet.getRenderInputId(1,0,Feature.TYPE_DVBTERRMOD,0,"FrequencyKhz");
        // The arguments (slot 1, module 0, feature type, feature index 0, name) appear in the id
        // as fi0, ft2, m0 and s1 after the field name.
        assertEquals("FrequencyKhz_fi0_ft2_m0_s1",id);
        String html=_applet.renderInForm(1,0,Feature.TYPE_DVBTERRMOD,0,"FrequencyKhz",true,null);
        // The editable input uses the id as both name and id and shows the range as its
        // constraint.
        assertTrue(html,html.startsWith("<input type=\"text\" size=\"6\" name=\""+id+"\" id=\""+id+"\""));
        assertTrue(html,html.contains("(474000-875000)"));
        // Read-only when not editable, and then without its constraint.
        html=_applet.renderInForm(1,0,Feature.TYPE_DVBTERRMOD,0,"FrequencyKhz",false,null);
        assertTrue(html,html.contains(" disabled ")&&!html.contains("474000-875000"));

        // A modulator set to the frequency another one has conflicts with it.
        assertFalse(_applet.conflicts(2,0,Feature.TYPE_DVBTERRMOD,0,"FrequencyKhz"));
        field(_applet,2,Feature.TYPE_DVBTERRMOD,"FrequencyKhz").setUserValue(474000);
        assertTrue(_applet.conflicts(2,0,Feature.TYPE_DVBTERRMOD,0,"FrequencyKhz"));
        html=_applet.renderInForm(2,0,Feature.TYPE_DVBTERRMOD,0,"FrequencyKhz",true,"checkConflicts");
        assertTrue(html,html.contains("class=\"conflicts\""));
    }

    @Test
    public void aSelectedServiceGetsItsOutputAfterAFailedRead() throws Exception {
        _applet=connect();
        assertDone(_applet.readFields(null,null,null,null,true));
        Module dt421=_applet.getRack().getSlot(3).getModule(0);
        int outputs=dt421.getFeaturesInds(Feature.TYPE_IPTVOUTPUT).length;
        // The rack goes away, so the next read with a dynamic features update fails.
        _rack.close();
        RackOperationThread t=_applet.readFields(null,null,null,null,true);
        t.join();
        assertFalse(t.operationOk());
        dt421.getField(Feature.TYPE_SRVSSELECTIONRXD,1,"SelectedSids").setUserValue(List.of(101,102));
        assertEquals(outputs+1,dt421.getFeaturesInds(Feature.TYPE_IPTVOUTPUT).length);
    }

    @Test
    public void nackedReadIsReportedForThatField() throws Exception {
        _rack.close();
        // A DT-232 that answers no attenuation.
        File rackFile=tmp.newFile("rack.txt");
        List<String> lines=new ArrayList<>();
        // A line starting with "ATT " is dropped only until "NAM DT-504B" has been kept, so only
        // modules listed before that line lose their attenuation; ATT lines after it are kept.
        for (String line : Files.readAllLines(RACK_FILE.toPath())) {
            if (!line.startsWith("ATT ")||lines.contains("NAM DT-504B")) lines.add(line);
        }
        Files.write(rackFile.toPath(),lines);
        _rack=new RackStandInProcess(rackFile);

        _applet=connect();
        List<String> msgs=messages(_applet.readFields(null,null,null,null,true));
        // Only the attenuation read is reported, with the module named S1-M1-DT-232; the other
        // fields are still read, as the frequency of 474000 shows.
        assertEquals("[Can't read Attenuation from S1-M1-DT-232, Fields not processed]",msgs.toString());
        assertFalse(field(_applet,1,Feature.TYPE_DVBTERRMOD,"Attenuation").hasValue());
        assertEquals(474000,field(_applet,1,Feature.TYPE_DVBTERRMOD,"FrequencyKhz").getValue());
    }
}
