/*
 * Builds the value managers that bind a DT32x module's fields to the inherited _communicator, each
 * keyed by the module's CAN address. create picks one of two passes. The static pass wires the
 * fixed features: module control, unicast IP, the per-ASI mode, service and bit-rate groups, and
 * LCNs. The dynamic pass walks the slot's service-to-feature map and wires per-TS or per-stream
 * features. Managers are created for their side effects and never stored, and updateDynFeats skips
 * any group whose field already has a value manager, so it can be called again and again.
 */
package valrovex;

import bradato.Feature;
import bradato.IpTvInput;
import bradato.SrvMng;
import bradato.TsIdsMng;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;
import dorrovio.IpField;
import dorrovio.PortField;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;
import dorrovio.SidsToIntMapField;
import dorrovio.StringField;
import dorrovio.TidField;

import belmelin.Module;

import belvano.DT32x;
import belvano.Slot;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import cynenex.BitRateValueMgr;

import selsanor.AvailableSrvsValueMgr;
import selsanor.BitRateCapacityValueMgr;
import selsanor.ModStatusValueMgr;
import selsanor.SelectedSrvsValueMgr;
import selsanor.SidsLcnsValueMgr;

import obnelor.EnabledIpValueMgr;
import obnelor.IpAddrValueMgr;
import obnelor.IpTvModeValueMgr;
import obnelor.PortIpValueMgr;
import obnelor.ProtocolValueMgr;
import obnelor.TidValueMgr;

import daltatix.EthSpeedMbpsValueMgr;
import daltatix.GatewayValueMgr;
import daltatix.IgmpSupportValueMgr;
import daltatix.IpAddressValueMgr;
import daltatix.IpMaskValueMgr;

import pelnenor.ServiceNameValueMgr;
import pelnenor.SidValueMgr;

public class DT32xsmValueMgrsFactory extends BaseValueMgrsFactory {

    private static final Logger LOG = Logger.getLogger(DT32xsmValueMgrsFactory.class);

    @Override
    public Class<? extends Slot> getManagedSlot() {
        // Tells the base factory which slot type this factory serves; updateDynFeats casts the
        // inherited _slot to this same type.
        return DT32x.class;
    }

    @Override
    public void create(boolean isDynamic, Module module) {
        // false runs the one-time static wiring, true adds only the dynamic per-TS and per-stream
        // managers.
        if (!isDynamic) {
            createStatic(module);
        } else {
            updateDynFeats(module);
        }
    }

    protected void createStatic(Module module) {
        Feature feature;

        // Index [0] takes the first feature of each single-instance type; a module without one
        // throws ArrayIndexOutOfBoundsException before any later manager is built.
        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) feature.getField("ModStatus"), module.getCanAddr());

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        new IpAddressValueMgr(_communicator, (IpField) feature.getField("IpAddress"), module.getCanAddr());
        new IpMaskValueMgr(_communicator, (IpField) feature.getField("IpMask"), module.getCanAddr());
        new GatewayValueMgr(_communicator, (IpField) feature.getField("GatewayIp"), module.getCanAddr());
        new EthSpeedMbpsValueMgr(_communicator, (IntegerField) feature.getField("EthSpeedMbps"), module.getCanAddr());
        new IgmpSupportValueMgr(_communicator, (EnumField) feature.getField("IgmpSupport"), module.getCanAddr());

        final int[] asiTsoSrvMngFeaturesInds = module.getFeaturesInds(Feature.TYPE_SRVSSELECTIONRXD);
        final int[] asiTsoModeFeaturesInds = module.getFeaturesInds(Feature.TYPE_IPTVMODESELECTION);
        final int[] asiTsoBitRateFeaturesInds = module.getFeaturesInds(Feature.TYPE_ASIMUX);
        // The three lists are read in lockstep, the i-th entry of each belonging to output i, so
        // any length mismatch aborts the whole static pass.
        if ((asiTsoSrvMngFeaturesInds.length != asiTsoModeFeaturesInds.length)
                || (asiTsoBitRateFeaturesInds.length != asiTsoModeFeaturesInds.length)) {
            throw new RuntimeException();
        }
        for (int i = 0; i < asiTsoSrvMngFeaturesInds.length; i++) {
            feature = module.getFeature(asiTsoModeFeaturesInds[i]);
            // Kept in a local so the capacity manager of the same output i can be given this mode
            // field too; that manager gets no CAN address or index of its own.
            final EnumField iptvModeField = (EnumField) feature.getField("Mode");
            new IpTvModeValueMgr(_communicator, iptvModeField, module.getCanAddr(), i);

            feature = module.getFeature(asiTsoSrvMngFeaturesInds[i]);
            new AvailableSrvsValueMgr(_communicator, (ServicesListField) feature.getField("Services"), module.getCanAddr(), i);
            new SelectedSrvsValueMgr(_communicator, (SelectedSrvsField) feature.getField("SelectedSids"), (SelectedSrvsField) feature.getField("UnacceptedSids"), module.getCanAddr(), i);

            feature = module.getFeature(asiTsoBitRateFeaturesInds[i]);
            new BitRateCapacityValueMgr(_communicator, (IntegerField) feature.getField("BitRateCapacity"), iptvModeField);
            // This is the cynenex bit-rate manager; the per-stream one in updateDynFeats
            // is fully qualified to avoid a name clash.
            new BitRateValueMgr(_communicator, (IntegerField) feature.getField("BitRate"), module.getCanAddr(), i);
        }

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]);
        new SidsLcnsValueMgr(_communicator, (SidsToIntMapField) feature.getField("SidsLcns"), module.getCanAddr());
    }

    protected void updateDynFeats(Module module) {
        // Raw Map from DT32x.DynFeatInd to the Feature[] for that index; the casts below depend on
        // the slot keeping that shape.
        final Map srv2DynFeatsMap = ((DT32x) _slot).getSrv2DynFeatsMap(module);
        Feature[] outputFeats;
        for (DT32x.DynFeatInd dynIdx : (Set<DT32x.DynFeatInd>) srv2DynFeatsMap.keySet()) {
            outputFeats = (Feature[]) srv2DynFeatsMap.get(dynIdx);
            final int asiTsoAsi = dynIdx.getAsi();
            // Keys without a stream index describe a whole TS. A non-MPTS key carries a TsIdsMng
            // at position 0 and gets only a Tid manager, created once. An MPTS key of this kind is
            // only logged. Either way the loop then moves on.
            if (!dynIdx.hasStreamInd()) {
                if (!dynIdx.isMpts()) {
                    final TsIdsMng tsIdsMng = (TsIdsMng) outputFeats[0];
                    if (null != tsIdsMng.getField("Tid").getValueMgr()) {
                        continue;// value managers already created.
                    }
                    new TidValueMgr(_communicator, (TidField) tsIdsMng.getField("Tid"), module.getCanAddr(), asiTsoAsi);
                } else {
                    LOG.warn("updateDynFeats:unexpected non-stream-indexed MPTS DynFeatInd " + dynIdx);
                }
                continue;
            }
            // Stream-indexed keys carry an IpTvInput at position 0; a non-null value manager on
            // its Ip field marks the whole group as built by an earlier call.
            final IpTvInput ipTvInput = (IpTvInput) outputFeats[0];
            if (null != ipTvInput.getField("Ip").getValueMgr()) {
                continue;// value managers already created.
            }

            // Each stream manager is addressed by (CAN address, ASI, stream index), so ASI 2 and
            // stream 3 give (addr, 2, 3), and each is switched to the stream-indexed format right
            // after construction.
            final int streamInd = dynIdx.getStreamInd();
            new IpAddrValueMgr(_communicator, (IpField) ipTvInput.getField("Ip"), module.getCanAddr(), asiTsoAsi, streamInd).setUseStreamIndFormat(true);
            new PortIpValueMgr(_communicator, (PortField) ipTvInput.getField("Port"), module.getCanAddr(), asiTsoAsi, streamInd).setUseStreamIndFormat(true);
            new ProtocolValueMgr(_communicator, (EnumField) ipTvInput.getField("Protocol"), module.getCanAddr(), asiTsoAsi, streamInd).setUseStreamIndFormat(true);
            new EnabledIpValueMgr(_communicator, (BooleanField) ipTvInput.getField("Enabled"), module.getCanAddr(), asiTsoAsi, streamInd).setUseStreamIndFormat(true);
            new obnelor.BitRateValueMgr(_communicator, "*?CBR", (IntegerField) ipTvInput.getField("BitRate"), module.getCanAddr(), asiTsoAsi, streamInd).setUseStreamIndFormat(true);

            // Only non-MPTS keys have a SrvMng at position 1, which gets name and SID managers;
            // these take the int form of the CAN address and are not switched to stream-indexed
            // format.
            if (!dynIdx.isMpts()) {
                final SrvMng srvMng = (SrvMng) outputFeats[1];
                new ServiceNameValueMgr(_communicator, "*?OSN", "*OSN", (StringField) srvMng.getField("ServiceName"), module.getCanAddr().intValue(), asiTsoAsi, streamInd);
                new SidValueMgr(_communicator, "*?OSI", "----", (IntegerField) srvMng.getField("Sid"), module.getCanAddr().intValue(), asiTsoAsi, streamInd);
            }
        }
    }
}
