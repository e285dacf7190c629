/*
 * Wires value managers for a DT42x module in its SPTS layout, each sent to the inherited
 * _communicator with the module's CAN address. create runs either a static pass for the
 * module-wide features and per-output service selection, or a dynamic pass. The dynamic pass walks
 * the slot's service-to-feature map and wires each service's IPTV output and FEC fields. It skips
 * services whose Ip field already has a value manager, so repeated calls only add new ones.
 * Subclasses extend the static pass by overriding createStatic.
 */
package valrovex;

import bradato.Feature;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;
import dorrovio.IpField;
import dorrovio.PortField;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;

import belmelin.Module;

import belvano.DT42x;
import belvano.Slot;

import java.util.Map;
import java.util.Set;

import evnofen.AvailableSrvsValueMgr;
import evnofen.ModStatusValueMgr;
import evnofen.SelectedSrvsValueMgr;

import elrivio.FecParametersValueMgr;

import obnelor.BitRateValueMgr;
import obnelor.EnabledIpValueMgr;
import obnelor.IpAddrValueMgr;
import obnelor.PortIpValueMgr;
import obnelor.ProtocolValueMgr;
import obnelor.SourcePortValueMgr;

import daltatix.EthSpeedMbpsValueMgr;
import daltatix.GatewayValueMgr;
import daltatix.IpAddressValueMgr;
import daltatix.IpMaskValueMgr;
import daltatix.MulticastIpBaseValueMgr;
import daltatix.ThroughputValueMgr;

import solroto.EnableValueMgr;

public class DT42xsptsValueMgrsFactory extends BaseValueMgrsFactory {

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT42x.class;
    }

    @Override
    public void create(boolean isDynamic, Module module) {
        // false builds the fixed managers; true only adds managers for map entries that don't have
        // them yet.
        if (!isDynamic) {
            createStatic(module);
        } else {
            updateDynFeats(module);
        }
    }

    protected void createStatic(Module module) {
        Feature feature;

        // Each [0] lookup takes the first feature of that type; the module must have one of each,
        // or an ArrayIndexOutOfBoundsException stops the pass.
        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) feature.getField("ModStatus"), module.getCanAddr());

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        new IpAddressValueMgr(_communicator, (IpField) feature.getField("IpAddress"), module.getCanAddr());
        new IpMaskValueMgr(_communicator, (IpField) feature.getField("IpMask"), module.getCanAddr());
        new GatewayValueMgr(_communicator, (IpField) feature.getField("GatewayIp"), module.getCanAddr());
        new EthSpeedMbpsValueMgr(_communicator, (IntegerField) feature.getField("EthSpeedMbps"), module.getCanAddr());
        // Beyond the DT32x set, the unicast feature here also carries TotalBitRate and
        // MulticastIpBase, and the SAP announce feature below adds an enable switch.
        new ThroughputValueMgr(_communicator, (IntegerField) feature.getField("TotalBitRate"), module.getCanAddr());
        new MulticastIpBaseValueMgr(_communicator, (IpField) feature.getField("MulticastIpBase"), module.getCanAddr());

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_SAPANNOUNCE)[0]);
        new EnableValueMgr(_communicator, (BooleanField) feature.getField("Enabled"), module.getCanAddr());

        final int[] asiTsoSrvFeaturesInds = module.getFeaturesInds(Feature.TYPE_SRVSSELECTIONRXD);
        // Output i gets the i-th service-selection feature; no count check is needed because no
        // parallel list is read.
        for (int i = 0; i < asiTsoSrvFeaturesInds.length; i++) {
            feature = module.getFeature(asiTsoSrvFeaturesInds[i]);
            new AvailableSrvsValueMgr(_communicator, (ServicesListField) feature.getField("Services"), module.getCanAddr(), i);
            new SelectedSrvsValueMgr(_communicator, (SelectedSrvsField) feature.getField("SelectedSids"), (SelectedSrvsField) feature.getField("UnacceptedSids"), module.getCanAddr(), i);
        }
    }

    protected void updateDynFeats(Module module) {
        // Raw Map from DT42x.DynFeatInd to Feature[], with the IPTV output fields at position 0
        // and the FEC fields at position 1; the reads below depend on that order.
        final Map srv2DynFeatsMap = ((DT42x) _slot).getSrv2DynFeatsMap(module);
        for (DT42x.DynFeatInd dynIdx : (Set<DT42x.DynFeatInd>) srv2DynFeatsMap.keySet()) {
            final Feature[] outputFeats = (Feature[]) srv2DynFeatsMap.get(dynIdx);
            final Feature sptsIpTvSrv = outputFeats[0];
            final Feature sptsRdData = outputFeats[1];
            // A non-null value manager on Ip is taken to mean the whole group for this service was
            // built by an earlier call.
            if (null != sptsIpTvSrv.getField("Ip").getValueMgr()) {
                continue;// value managers already created.
            }
            final int asiTsoAsi = dynIdx.getAsi();
            // The second index is the service ID, not a stream index. ASI 1 and SID 200 address
            // every manager below as (addr, 1, 200), and no stream-index format is switched on.
            final int asiTsoSrv = dynIdx.getSid();
            new IpAddrValueMgr(_communicator, (IpField) sptsIpTvSrv.getField("Ip"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);
            new PortIpValueMgr(_communicator, (PortField) sptsIpTvSrv.getField("Port"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);
            new ProtocolValueMgr(_communicator, (EnumField) sptsIpTvSrv.getField("Protocol"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);
            new EnabledIpValueMgr(_communicator, (BooleanField) sptsIpTvSrv.getField("Enabled"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);
            new SourcePortValueMgr(_communicator, (PortField) sptsIpTvSrv.getField("SourcePort"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);
            new BitRateValueMgr(_communicator, "*?GBR", (IntegerField) sptsIpTvSrv.getField("BitRate"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);

            final EnumField interleaveFecField = (EnumField) sptsRdData.getField("InterleaveFec");
            // All five FEC fields feed one manager addressed by the same (ASI, SID) pair as the IP
            // managers above.
            new FecParametersValueMgr(_communicator, (IntegerField) sptsRdData.getField("LFec"), (BooleanField) sptsRdData.getField("ColFecOnly"), (IntegerField) sptsRdData.getField("DFec"), interleaveFecField, (BooleanField) sptsRdData.getField("Enabled"), module.getCanAddr(), asiTsoAsi, asiTsoSrv);
        }
    }
}
