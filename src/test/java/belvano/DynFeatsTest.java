package belvano;

import static org.junit.Assert.*;

import belmelin.Module;
import bradato.Enums.IPTV_MODE_E;
import bradato.Feature;
import com.torrirel.util.VersionInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The modules a slot creates, and the dynamic features and LCNs that follow the IPTV modes and
 * selected services.
 */
public class DynFeatsTest {

    /** A slot created as a rack creates it, with a value managers factory attached. */
    private static Slot createSlot(DttvModel model, Integer... addrs) throws Exception {
        // Every address reports the model's equipment name, version 1.0 and no options.
        Slot slot=SlotsFactory.createSlot(model,new ModuleDiscoverer() {
            public String discoverModuleName(Integer addr) { return model.toEquipmentName(); }
            public VersionInfo discoverModuleVersion(Integer addr, boolean full) throws java.text.ParseException { return new VersionInfo("1.0"); }
            public DttvOptions[] discoverModuleOptions(Integer addr, DttvModel m) { return new DttvOptions[0]; }
        },addrs);
        // Its create does nothing, and setOwner attaches the factory to the slot.
        new ValueMgrsFactory() {
            public Class<? extends Slot> getManagedSlot() { return slot.getClass(); }
            public void create(boolean fake, Module module) { }
        }.setOwner(slot);
        return slot;
    }

    private static void set(Module m, int type, int asi, String name, Object value) {
        // A value refused by a constraint throws IllegalArgumentException and fails the test.
        m.getField(type,asi,name).setUserValue(value);
    }

    @Test
    public void firstImplementationIpTvModulesKeepTheirUdp4132Support() throws Exception {
        // Each slot holds one module at the given address, and only module 0 is used.
        Module asiToIpTv=createSlot(DttvModel.DT421mpts,0x20).getModule(0);
        // Only the first IP unicast feature of each module is checked.
        assertNotNull(asiToIpTv.getFeature(asiToIpTv.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]).getField("IgmpSupport"));
        Module ipTvToAsi=createSlot(DttvModel.DT324mpts,0x21).getModule(0);
        assertNull(ipTvToAsi.getFeature(ipTvToAsi.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]).getField("IgmpSupport"));
    }

    @Test
    public void dt324smFeaturesAndLcnsFollowModesAndServices() throws Exception {
        Slot slot=createSlot(DttvModel.DT324sm,0x30,0x31);
        Module m=slot.getModule(0);
        set(m,Feature.TYPE_IPTVMODESELECTION,0,"Mode",IPTV_MODE_E.SPTS);
        set(m,Feature.TYPE_SRVSSELECTIONRXD,0,"SelectedSids",Arrays.asList(101,102,103));
        // In SPTS mode, each of the three selected SIDs gets its own IPTV input.
        assertEquals(3,m.getFeaturesInds(Feature.TYPE_IPTVINPUT).length);
        Module other=slot.getModule(1);
        set(other,Feature.TYPE_IPTVMODESELECTION,0,"Mode",IPTV_MODE_E.SPTS);
        set(other,Feature.TYPE_SRVSSELECTIONRXD,0,"SelectedSids",Arrays.asList(201));

        // Deselecting the first service shifts the others: one input and one service a SID.
        set(m,Feature.TYPE_SRVSSELECTIONRXD,0,"SelectedSids",Arrays.asList(102,103));
        assertEquals(2,m.getFeaturesInds(Feature.TYPE_IPTVINPUT).length);
        assertEquals(2,m.getFeaturesInds(Feature.TYPE_SRVMNG).length);
        Map<?,?> lcns=(Map<?,?>)m.getField(Feature.TYPE_LCNSEDITION,"SidsLcns").getValue();
        // The key set is the failure message, showing which SIDs stayed.
        assertEquals(lcns.keySet().toString(),2,lcns.size());
        // Each module of the slot keeps its own record: back to MPTS, the other module's service
        // leaves its LCNs.
        set(other,Feature.TYPE_IPTVMODESELECTION,0,"Mode",IPTV_MODE_E.MPTS);
        // After this, only the other module's map is checked; the first module's is not checked
        // again.
        assertEquals(Collections.emptyMap(),other.getField(Feature.TYPE_LCNSEDITION,"SidsLcns").getValue());
    }
}
