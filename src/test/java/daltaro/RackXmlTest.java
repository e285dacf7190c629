/*
 * Tests that RackXml reads a rack file, that ReadFieldsThread fills the module fields from it,
 * that storing to a new file and reopening it gives back the same values, and that open refuses
 * files it cannot manage. Small racks are written as XML strings into temporary files to check
 * three more things: how assignModules pairs the modules of two racks through their LINK nodes,
 * that selecting a second service adds a ServiceName field, and that XmlNode tells nodes apart by
 * element index. The TemporaryFolder rule holds every file a test writes.
 */
package daltaro;

import static org.junit.Assert.*;

import belmelin.Module;
import bradato.Enums;
import bradato.Feature;
import dorrovio.Field;
import dorrovio.SelectedSrvsField;
import galnolio.ReadFieldsThread;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import xml.XmlNode;

/**
 * A rack configuration file opened, read, stored to a new file and opened again.
 */
public class RackXmlTest {

    /**
     * A fresh folder for each test, deleted after it, so the written files never outlive or leak
     * into another test.
     */
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    /**
     * Opens the file, then fills the fields on a ReadFieldsThread and joins it, so the assertions
     * below see the finished read and not one still in progress.
     */
    private static RackXml openAndRead(File file) throws Exception {
        RackXml rack=new RackXml(file.getPath());
        rack.open();
        ReadFieldsThread read=new ReadFieldsThread(rack,null,null,null,null,true,true);
        read.start();
        read.join();
        assertTrue(read.operationOk());
        assertFalse(read.popMessage(),read.hasMessages());
        return rack;
    }

    @Test
    public void openReadStoreAndReopen() throws Exception {
        // The resource is resolved relative to this class's package, so rack.xml must sit beside
        // the test in the daltaro resources.
        RackXml rack=openAndRead(new File(getClass().getResource("rack.xml").toURI()));
        Module ctrl=rack.getSlot(0).getModule(0);
        assertEquals(12345,ctrl.getField(Feature.TYPE_DTTVNETMNG,"Nid").getValue());
        assertEquals("Headend",ctrl.getField(Feature.TYPE_DTTVNETMNG,"NetName").getValue());
        assertEquals(Boolean.TRUE,ctrl.getField(Feature.TYPE_DTTVNETMNG,"NitVersionEnabled").getValue());
        assertEquals(3,ctrl.getField(Feature.TYPE_DTTVNETMNG,"NitVersionNumber").getValue());
        Module mod=rack.getSlot(1).getModule(0);
        assertEquals("DT-101",mod.getEquipmentName());
        assertEquals(474000,mod.getField(Feature.TYPE_DVBTERRMOD,"FrequencyKhz").getValue());
        assertEquals(Enums.MODULATION_E.QAM64,mod.getField(Feature.TYPE_DVBTERRMOD,"Modulation").getValue());

        // The store path: createFromRack builds the new file's structure from the read rack,
        // assignModules maps each read module to one in that structure, and Rack.copy moves the
        // values across; copy must give an empty result before store writes the file.
        File out=tmp.newFile("stored.xml");
        RackXml stored=new RackXml(out.getPath());
        stored.createFromRack(rack);
        assertTrue(Rack.copy(stored.assignModules(rack),true,true,true,true).isEmpty());
        stored.store();

        RackXml reopened=openAndRead(out);
        assertEquals(rack.getSlotsCount(),reopened.getSlotsCount());
        // Only module 0 of each slot is compared, feature by feature index and field by name;
        // hasValue is checked as well as the value, so a field without a value must also come back
        // without one.
        for (int s=0;s<rack.getSlotsCount();s++) {
            Feature[] feats=rack.getSlot(s).getModule(0).getFeatures();
            Feature[] reFeats=reopened.getSlot(s).getModule(0).getFeatures();
            assertEquals(feats.length,reFeats.length);
            for (int f=0;f<feats.length;f++) {
                for (Field fld : feats[f].getFields()) {
                    Field reFld=reFeats[f].getField(fld.getName());
                    assertEquals(fld.getName(),fld.hasValue(),reFld.hasValue());
                    assertEquals(fld.getName(),fld.getValue(),reFld.getValue());
                }
            }
        }
    }

    /**
     * The slots are wrapped in a DTTV root, and open must throw an IOException with exactly this
     * message.
     */
    private void assertRefused(String slots) throws Exception {
        File file=tmp.newFile();
        Files.write(file.toPath(),("<DTTV version=\"2.22.287\">"+slots+"</DTTV>").getBytes("UTF-8"));
        try {
            new RackXml(file.getPath()).open();
            fail("opened "+slots);
        } catch (IOException e) {
            assertEquals("Error reading XML file",e.getMessage());
        }
    }

    @Test
    public void refusesFilesItCannotManage() throws Exception {
        // %d is filled with the module number; the tag has no LINKS child.
        String dt101="<MODULE idn=\"17\" name=\"DT-101\" version=\"1.0\" module=\"%d\"/>";
        // No slot 0, where the links hang.
        assertRefused("<SLOT number=\"1\">"+String.format(dt101,1)+"</SLOT>");
        // Slot 0 without its links.
        assertRefused("<SLOT number=\"0\">"+String.format(dt101,1)+"</SLOT>");
        // Module numbers with a gap.
        assertRefused("<SLOT number=\"0\"><MODULE idn=\"17\" name=\"DT-101\" version=\"1.0\" module=\"1\"><LINKS/></MODULE>"
                      +String.format(dt101,3)+"</SLOT>");
    }

    /** A rack file: a DT-800 with the LINK nodes given, then one module a slot from slot 1. */
    private RackXml openRack(String links, String... names) throws Exception {
        // Slot 0 always holds a DT-800 that carries the LINK nodes, and each name gets its own
        // slot from 1; DT-301 gets idn 1 and any other name idn 17. The rack is only opened, with
        // no field read.
        StringBuilder xml=new StringBuilder("<DTTV version=\"2.22.287\"><SLOT number=\"0\"><MODULE idn=\"0\""
                +" name=\"DT-800\" version=\"1.0\" module=\"1\"><LINKS>"+links+"</LINKS></MODULE></SLOT>");
        for (int s=0;s<names.length;s++) {
            xml.append("<SLOT number=\""+(s+1)+"\"><MODULE idn=\""+("DT-301".equals(names[s])?1:17)+"\" name=\""
                    +names[s]+"\" version=\"1.0\" module=\"1\"/></SLOT>");
        }
        File file=tmp.newFile();
        Files.write(file.toPath(),xml.append("</DTTV>").toString().getBytes("UTF-8"));
        RackXml rack=new RackXml(file.getPath());
        rack.open();
        return rack;
    }

    /** The LINK node of the module of slot s, linked to the modules of the slots given. */
    private static String link(int s, int... linked) {
        // For example, link(1,2,3) gives <LINK slot="1" module="1"><LINK slot="2"
        // module="1"/><LINK slot="3" module="1"/></LINK>.
        StringBuilder sb=new StringBuilder("<LINK slot=\""+s+"\" module=\"1\">");
        for (int l : linked) sb.append("<LINK slot=\""+l+"\" module=\"1\"/>");
        return sb.append("</LINK>").toString();
    }

    @Test
    public void assignModulesPairsASourceLinkOnlyOnce() throws Exception {
        // Both DT-301s feed two DT-101s: the links pair with the links, the spare DT-101 stays free.
        RackXml source=openRack(link(1,2,3),"DT-301","DT-101","DT-101");
        // The target has a fourth DT-101 in slot 4; the source's slot 2 module must map to the
        // target's slot 2 module.
        RackXml target=openRack(link(1,2,3),"DT-301","DT-101","DT-101","DT-101");
        Map<Module,Module> map=target.assignModules(source);
        assertSame(target.getSlot(2).getModule(0),map.get(source.getSlot(2).getModule(0)));
        // Links that differ: the DT-301s pair in the second pass, and so does the DT-301's link.
        source=openRack(link(1,2)+link(2,3),"DT-301","DT-101","DT-101");
        // The source links slot 1 to 2 and slot 2 to 3, while the target links slot 1 to 3 and
        // then 2; the source's slot 2 module is expected to map to the target's slot 3 module.
        target=openRack(link(1,3,2),"DT-301","DT-101","DT-101","DT-101");
        map=target.assignModules(source);
        assertSame(target.getSlot(3).getModule(0),map.get(source.getSlot(2).getModule(0)));
    }

    @Test
    public void aServiceSelectedLaterGetsItsOwnStreamService() throws Exception {
        File file=tmp.newFile("dt324.xml");
        // The second SERVICES node reuses the stream number, the first service id and its name
        // through %1$d, %2$d and %3$s. Stream 1 gets services 101 News and 102 Music, stream 2
        // gets 201 Sport.
        String ts="<TRANSPORT-STREAM number=\"%d\" mode=\"SPTS\"><SERVICES><SERVICE id=\"%d\">%s</SERVICE>%s</SERVICES></TRANSPORT-STREAM>"
                 +"<SERVICES number=\"%1$d\"><SERVICE id=\"%2$d\">%3$s</SERVICE></SERVICES>";
        Files.write(file.toPath(),("<DTTV version=\"2.22.287\"><SLOT number=\"0\"><MODULE idn=\"0\" name=\"DT-800\" version=\"1.0\" module=\"1\">"
            +"<LINKS/></MODULE></SLOT><SLOT number=\"1\"><MODULE idn=\"100\" name=\"DT-324D\" version=\"1.0\" module=\"1\">"
            +String.format(ts,1,101,"News","<SERVICE id=\"102\">Music</SERVICE>")+String.format(ts,2,201,"Sport","")
            +"</MODULE></SLOT></DTTV>").getBytes("UTF-8"));
        RackXml rack=openAndRead(file);
        Module mod=rack.getSlot(1).getModule(0);
        // A second service selected on the first stream, then every field read again.
        ((SelectedSrvsField)mod.getField(Feature.TYPE_SRVSSELECTIONRXD,0,"SelectedSids")).setUserValue(Arrays.asList(101,102));
        ReadFieldsThread read=new ReadFieldsThread(rack,null,null,null,null,false,false);
        read.start();
        read.join();
        List<Object> names=new ArrayList<>();
        // Names are collected in field order, so the expected string also fixes their order: both
        // services of stream 1 come before the one of stream 2.
        for (Field fld : mod.getFields(Feature.TYPE_SRVMNG,"ServiceName")) names.add(fld.getValue());
        assertEquals("[News, Music, Sport]",names.toString());
    }

    @Test
    public void nodesWithOtherIndexesSelectOtherElements() {
        // Two TID nodes under one owner, indexed by the modulator attribute with 1 and 2.
        XmlNode owner=new XmlNode("MODULE");
        XmlNode[] tids=new XmlNode[2];
        for (int i=0;i<2;i++) {
            tids[i]=new XmlNode("TID");
            tids[i].setOwnerNode(owner);
            tids[i].setElementIndexAttr("modulator");
            tids[i].setElementIndex(i+1);
        }
        assertFalse(tids[0].selectsSameXmlNode(tids[1]));
    }
}
