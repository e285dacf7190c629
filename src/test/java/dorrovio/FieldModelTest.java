package dorrovio;

import static org.junit.Assert.*;

import bradato.DvbTerrMod;
import bradato.Enums;
import bradato.FecInsertion;
import bradato.IpUnicast;
import bradato.LcnsEdit;
import bradato.PidsFiltering;
import bradato.SrvsSelect;

import elrivio.FecParametersValueMgr;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import valrovex.Communicator;
import welvibex.FrequencyValueMgr;

/**
 * The field model as the features and value managers join it.
 */
public class FieldModelTest {

    /** One CAN module that keeps what each set command stores and answers it to the next get. */
    private static ServerSocket startModule(Map<String,String> store) throws Exception {
        ServerSocket server=new ServerSocket(0);
        Thread t=new Thread(() -> {
            try (Socket s=server.accept()) {
                InputStream in=s.getInputStream();
                OutputStream out=s.getOutputStream();
                StringBuilder line=new StringBuilder();
                for (int c=in.read();c>=0;c=in.read()) {
                    if ('\r'!=c) { line.append((char)c); continue; }
                    // "*?CANaaaaXYZ" or "*CANaaaaXYZarg"
                    boolean get='?'==line.charAt(1);
                    String cmd=line.substring(get?9:8);
                    String reply=get?"?CAN"+cmd+store.get(cmd):"CAN"+cmd.substring(0,3);
                    if (!get) store.put(cmd.substring(0,3),cmd.substring(3));
                    out.write(("\u0013\u0006"+reply+"\u0011").getBytes("ISO-8859-1"));
                    line.setLength(0);
                }
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    public void valueMgrReadsAndWritesField() throws Exception {
        Map<String,String> store=new HashMap<>();
        store.put("FRQ","474000000");
        try (ServerSocket server=startModule(store)) {
            Communicator comm=new Communicator();
            comm.setAddress("127.0.0.1:"+server.getLocalPort());
            comm.open();
            try {
                DvbTerrMod mod=new DvbTerrMod(null,null);
                IntegerField freq=(IntegerField)mod.getField("FrequencyKhz");
                FrequencyValueMgr mgr=new FrequencyValueMgr(comm,freq,0x12);
                assertSame(mgr,freq.getValueMgr());

                mgr.readFields();
                assertEquals(Integer.valueOf(474000),freq.getValue());
                assertTrue(freq.hasHwValue());
                assertFalse(freq.isConfigUserChanged());

                try {
                    freq.setUserValue(100);
                    fail("out of range accepted");
                } catch (IllegalArgumentException e) {
                    assertEquals(Integer.valueOf(474000),freq.getValue());
                }
                freq.setUserValue(482000);
                assertTrue(freq.isConfigUserChanged());
                assertFalse(freq.hasHwValue());

                // A re-read keeps the user change unless user-changed fields are read too.
                mgr.readFields();
                assertEquals(Integer.valueOf(482000),freq.getValue());
                assertTrue(mgr.writeFields());
                assertEquals("482000000",store.get("FRQ"));
                assertFalse(freq.isConfigUserChanged());

                freq.setUserValue(490000);
                mgr.setReadUserChangedFlds(true);
                mgr.readFields();
                assertEquals(Integer.valueOf(482000),freq.getValue());
                assertFalse(freq.isConfigUserChanged());
                assertTrue(freq.hasHwValue());

                freq.clearValue();
                assertFalse(freq.hasValue());
                assertNull(freq.getValue());
            } finally {
                comm.close();
            }
        }
    }

    private static void assertRefused(Field fld,Object value) {
        Object before=fld.getValue();
        try {
            fld.setUserValue(value);
            fail(fld.getName()+" accepted "+value);
        } catch (IllegalArgumentException e) {
            assertEquals(before,fld.getValue());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void constraintsOfTheFeatures() {
        DvbTerrMod mod=new DvbTerrMod(new int[] {7,8},new int[] {2,8});
        Field carriers=mod.getField("Carriers");
        carriers.setUserValue(8);
        assertRefused(carriers,4);
        assertRefused(mod.getField("FrequencyKhz"),875001);

        IpUnicast ip=new IpUnicast(false,true);
        ip.getField("IpAddress").setUserValue("192.168.1.10");
        assertRefused(ip.getField("IpAddress"),"230.1.1.1");
        assertRefused(ip.getField("IpAddress"),"192.168.1");
        assertRefused(ip.getField("IpMask"),"255.0.255.0");
        assertRefused(ip.getField("IpMask"),"255.255.255.5");
        assertRefused(ip.getField("MulticastIpBase"),"10.0.0.1");
        assertArrayEquals(new int[] {192,168,1,10},((IpField)ip.getField("IpAddress")).getParts());

        StringField name=new StringField("NetworkName",true);
        name.setUserValue("0123456789abcdef");
        assertRefused(name,"0123456789abcdefg");

        // LFEC * DFEC is limited to 100; each check uses the other field's current value.
        FecInsertion fec=new FecInsertion();
        fec.getField("LFec").setUserValue(20);
        assertRefused(fec.getField("DFec"),6);
        fec.getField("DFec").setUserValue(5);
        assertRefused(fec.getField("LFec"),21);

        // Element constraints of list and map fields, and the read-only refusal.
        PidsFiltering pids=new PidsFiltering(4);
        assertRefused(pids.getField("FilteredPids"),Arrays.asList(1,2,8192,4));
        try {
            mod.getField("BitRate").setUserValue(100);
            fail("read-only field accepted a user value");
        } catch (IllegalStateException e) {
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void copyValueOfEachCollectionKind() {
        PidsFiltering pidsSrc=new PidsFiltering(4), pidsDst=new PidsFiltering(4);
        IntegersArrayField src=(IntegersArrayField)pidsSrc.getField("FilteredPids");
        IntegersArrayField dst=(IntegersArrayField)pidsDst.getField("FilteredPids");
        src.setHwValue(new ArrayList<>(Arrays.asList(256,257,0,0)));
        assertTrue(dst.copyValue(src,true,true));
        assertEquals(src.getValue(),dst.getValue());
        assertNotSame(src.getValue(),dst.getValue());
        assertTrue(dst.isConfigUserChanged());
        // A fixed-size list refuses a list of another length.
        IntegersArrayField other=new IntegersArrayField("FilteredPids",true);
        other.setHwValue(new ArrayList<>(Arrays.asList(1)));
        assertFalse(dst.copyValue(other,true,true));
        // A source with no value leaves no value.
        src.clearValue();
        assertEquals(Arrays.asList(null,null,null,null),src.getValue());
        assertTrue(dst.copyValue(src,true,false));
        assertFalse(dst.hasValue());

        LcnsEdit lcnsSrc=new LcnsEdit(), lcnsDst=new LcnsEdit();
        SidsToIntMapField mapSrc=(SidsToIntMapField)lcnsSrc.getField("SidsLcns");
        SidsToIntMapField mapDst=(SidsToIntMapField)lcnsDst.getField("SidsLcns");
        Map<Integer,Integer> lcns=new HashMap<>();
        lcns.put(101,1);
        mapSrc.setHwValue(lcns);
        mapSrc.setSrvName(101,"One");
        assertTrue(mapDst.copyValue(mapSrc,true,false));
        assertEquals(lcns,mapDst.getValue());
        assertNotSame(lcns,mapDst.getValue());
        assertTrue(mapDst.hasHwValue());
        assertEquals("One",mapDst.getSrvName(101));
        lcns.put(101,2000);
        assertFalse(mapDst.copyValue(mapSrc,true,true));

        SrvsSelect selSrc=new SrvsSelect(mapSrc,true), selDst=new SrvsSelect(mapDst,true);
        ServicesListField srvsSrc=(ServicesListField)selSrc.getField("Services");
        ServicesListField srvsDst=(ServicesListField)selDst.getField("Services");
        srvsSrc.setHwValue(new ArrayList<>(Arrays.asList(new ServiceInfo(101,"One"))));
        assertTrue(srvsDst.copyValue(srvsSrc,true,true));
        assertEquals(srvsSrc.getValue(),srvsDst.getValue());
        assertNotSame(srvsSrc.getValue().get(0),srvsDst.getValue().get(0));

        SelectedSrvsField sidsSrc=(SelectedSrvsField)selSrc.getField("SelectedSids");
        SelectedSrvsField sidsDst=(SelectedSrvsField)selDst.getField("SelectedSids");
        sidsSrc.setHwValue(new ArrayList<>(Arrays.asList(101)));
        sidsSrc.setSrvName(101,"One");
        assertTrue(sidsDst.copyValue(sidsSrc,true,true));
        assertEquals(Arrays.asList(101),sidsDst.getValue());
        assertNotSame(sidsSrc.getValue(),sidsDst.getValue());
        assertEquals("One",sidsDst.getSrvName(101));
        // The nested balance map follows the user selection.
        assertEquals(Integer.valueOf(0),sidsDst.getSrvsBalance().getValue().get(101));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listenerGetsThePreviousValue() {
        List<Object[]> events=new ArrayList<>();
        IntegersArrayField fld=new IntegersArrayField("Pids",true);
        fld.setListener((type,field,old) -> events.add(new Object[] {type,old.getValue(),field.getValue()}));
        fld.setHwValue(new ArrayList<>(Arrays.asList(1,2)));
        // Changed in place, then set back: the event still shows the value before the change.
        fld.getValue().set(0,7);
        fld.setUserValue(fld.getValue());
        fld.resetConfigUserChanged();
        fld.setListenerEnable(false);
        fld.setHwValue(new ArrayList<>());
        assertEquals(3,events.size());
        assertEquals(FieldListener.EVENT_TYPE_E.USER_VALUE_SET,events.get(1)[0]);
        assertEquals(Arrays.asList(1,2),events.get(1)[1]);
        assertEquals(Arrays.asList(7,2),events.get(1)[2]);
        assertEquals(FieldListener.EVENT_TYPE_E.RESET_CONFIG_USER_CHANGED,events.get(2)[0]);
        assertFalse(fld.isConfigUserChanged());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fecFlagsReadAndWrittenInTheirPlaces() throws Exception {
        Map<String,String> store=new HashMap<>();
        // Code rate 05, factor 10, annex A, erasure protect 20, modulation type 00.
        store.put("FEC0100101","0510002000");
        try (ServerSocket server=startModule(store)) {
            Communicator comm=new Communicator();
            comm.setAddress("127.0.0.1:"+server.getLocalPort());
            comm.open();
            try {
                FecInsertion fec=new FecInsertion();
                Field protect=fec.getField("ColFecOnly"), type=fec.getField("Enabled");
                FecParametersValueMgr mgr=new FecParametersValueMgr(comm,(IntegerField)fec.getField("LFec"),(BooleanField)protect,
                        (IntegerField)fec.getField("DFec"),(EnumField<Enums.INTERLEAVE_FEC_E>)fec.getField("InterleaveFec"),(BooleanField)type,0x12,1,101);
                mgr.readFields();
                assertEquals(true,protect.getValue());
                assertEquals(false,type.getValue());
                protect.setUserValue(false);
                type.setUserValue(true);
                assertTrue(mgr.writeFields());
                assertEquals("01001010510000001",store.get("FEC"));
            } finally {
                comm.close();
            }
        }
    }
}
