/*
 * Builds the value managers for a DT32x module: module status, the unicast Ethernet settings, one
 * group of managers per IPTV input, service details for as many inputs as there are
 * service-management features, and one TS-id manager per TSIDSMNG feature. Fields are looked up by
 * name, cast to their concrete class and passed along with the shared communicator and the
 * module's CAN address. Managers for repeated features also receive that feature's position as an
 * index.
 */
package valrovex;

import bradato.Feature;
import bradato.SrvMng;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;
import dorrovio.IpField;
import dorrovio.PortField;
import dorrovio.SidField;
import dorrovio.StringField;
import dorrovio.TidField;

import belmelin.Module;

import belvano.DT32x;
import belvano.Slot;

import selsanor.ModStatusValueMgr;
import selsanor.TidValueMgr;

import obnelor.BitRateValueMgr;
import obnelor.EnabledIpValueMgr;
import obnelor.IpAddrValueMgr;
import obnelor.PortIpValueMgr;
import obnelor.ProtocolValueMgr;

import daltatix.EthSpeedMbpsValueMgr;
import daltatix.GatewayValueMgr;
import daltatix.IgmpSupportValueMgr;
import daltatix.IpAddressValueMgr;
import daltatix.IpMaskValueMgr;

import pelnenor.ProviderNameValueMgr;
import pelnenor.ServiceNameValueMgr;
import pelnenor.SidValueMgr;

public class DT32xValueMgrsFactory extends BaseValueMgrsFactory {
    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT32x.class;
    }

    /**
     * Module control and IP unicast are taken from index [0] of getFeaturesInds and throw
     * ArrayIndexOutOfBoundsException if absent. The IPTV, service and TS-id features are looped
     * over instead, so having none of them simply creates no managers.
     */
    @Override
    public void create(boolean isDynamic, Module m) {
        //Creo value mgr per la feature Fe
        Feature fe = m.getFeature(m.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) fe.getField("ModStatus"), m.getCanAddr());

        //Creo value mgr per la feature Ether
        Feature ipFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        new IpAddressValueMgr(_communicator, (IpField) ipFe.getField("IpAddress"), m.getCanAddr());
        new IpMaskValueMgr(_communicator, (IpField) ipFe.getField("IpMask"), m.getCanAddr());
        new GatewayValueMgr(_communicator, (IpField) ipFe.getField("GatewayIp"), m.getCanAddr());
        new EthSpeedMbpsValueMgr(_communicator, (IntegerField) ipFe.getField("EthSpeedMbps"), m.getCanAddr());
        new IgmpSupportValueMgr(_communicator, (EnumField) ipFe.getField("IgmpSupport"), m.getCanAddr());

        //Creo value mgr per la feature IPCastParams
        int[] ipCastParamsInds = m.getFeaturesInds(Feature.TYPE_IPTVINPUT);
        int[] srvMngInds = m.getFeaturesInds(Feature.TYPE_SRVMNG);

        // srvMngs is sized to the number of IPTV inputs, not the number of service-management
        // features. Entries for inputs without a matching service feature stay null.
        SrvMng[] srvMngs = new SrvMng[ipCastParamsInds.length];
        for (int i = 0; i < ipCastParamsInds.length; ++i){
            Feature ipCastFe = m.getFeature(ipCastParamsInds[i]);
            new IpAddrValueMgr(_communicator, (IpField) ipCastFe.getField("Ip"), m.getCanAddr(), i);
            new PortIpValueMgr(_communicator, (PortField) ipCastFe.getField("Port"), m.getCanAddr(), i);
            new ProtocolValueMgr(_communicator, (EnumField) ipCastFe.getField("Protocol"), m.getCanAddr(), i);
            new EnabledIpValueMgr(_communicator, (BooleanField) ipCastFe.getField("Enabled"), m.getCanAddr(), i);
            // Unlike the other managers in this loop, BitRateValueMgr takes a literal command
            // string as its second argument.
            new BitRateValueMgr(_communicator, "*?GBR", (IntegerField) ipCastFe.getField("BitRate"), m.getCanAddr(), i);

            // Inputs and service features are paired by position. With four IPTV inputs and two
            // SRVMNG features, inputs 0 and 1 get SID, service-name and provider-name managers,
            // while inputs 2 and 3 get none.
            if (i < srvMngInds.length){
                Feature srvMngFe = m.getFeature(srvMngInds[i]);
                // The feature itself is cast to SrvMng, so a SRVMNG feature of any other class
                // throws ClassCastException.
                srvMngs[i] = (SrvMng) srvMngFe;
                // These three managers take the CAN address as a primitive int via intValue, while
                // the other managers take the getCanAddr result directly.
                new SidValueMgr(_communicator, "*?ESI", "*ESI", (SidField) srvMngFe.getField("Sid"), m.getCanAddr().intValue(), i, 0);
                new ServiceNameValueMgr(_communicator, "*?ESN", "*ESN", (StringField) srvMngFe.getField("ServiceName"), m.getCanAddr().intValue(), i, 0);
                new ProviderNameValueMgr(_communicator, (StringField) srvMngFe.getField("ProviderName"), m.getCanAddr().intValue(), i, 0);
            }
        }

        //Creo value mgr per la feature Tid
        int[] tidInds = m.getFeaturesInds(Feature.TYPE_TSIDSMNG);
        // Each TSIDSMNG feature gets its own TidValueMgr along with its position, instead of one
        // manager for all Tid fields as in the other factories.
        for (int i = 0; i < tidInds.length; ++i){
            Feature tidFe = m.getFeature(tidInds[i]);
            new TidValueMgr(_communicator, (TidField) tidFe.getField("Tid"), m.getCanAddr(), i);
        }
    }
}
