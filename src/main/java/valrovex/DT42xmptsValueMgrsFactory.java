/*
 * Wires value managers for a DT42x module in its MPTS layout, always in a single pass. isDynamic
 * is not read, so every call builds the module-control, unicast IP, per-output IPTV and per-output
 * FEC managers again. IPTV output and FEC insertion features are paired by position, the i-th of
 * each sharing index i. Modules that also carry service-management or TS-ID features end in
 * UnsupportedOperationException instead of being fully wired.
 */
package valrovex;

import bradato.Feature;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;
import dorrovio.IpField;
import dorrovio.PortField;

import belmelin.Module;

import belvano.DT42x;
import belvano.Slot;

import evnofen.ModStatusValueMgr;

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

public class DT42xmptsValueMgrsFactory extends BaseValueMgrsFactory {

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT42x.class;
    }

    @Override
    public void create(boolean isDynamic, Module module) {
        Feature feature;

        // [0] picks the first feature of each single-instance type; a module lacking one throws
        // ArrayIndexOutOfBoundsException.
        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) feature.getField("ModStatus"), module.getCanAddr());

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        new IpAddressValueMgr(_communicator, (IpField) feature.getField("IpAddress"), module.getCanAddr());
        new IpMaskValueMgr(_communicator, (IpField) feature.getField("IpMask"), module.getCanAddr());
        new GatewayValueMgr(_communicator, (IpField) feature.getField("GatewayIp"), module.getCanAddr());
        new EthSpeedMbpsValueMgr(_communicator, (IntegerField) feature.getField("EthSpeedMbps"), module.getCanAddr());

        final int[] mptsIpTvSrvFeaturesInds = module.getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
        final int[] mptsFecInsertionFeaturesInds = module.getFeaturesInds(Feature.TYPE_FECINSERTION);
        // Each IPTV output is paired with one FEC insertion feature, so unequal counts abort with
        // a RuntimeException.
        if (mptsIpTvSrvFeaturesInds.length != mptsFecInsertionFeaturesInds.length) {
            throw new RuntimeException();
        }

        final int[] mptsRdDataFeaturesInds = module.getFeaturesInds(Feature.TYPE_SRVMNG);
        for (int i = 0; i < mptsIpTvSrvFeaturesInds.length; i++) {
            feature = module.getFeature(mptsIpTvSrvFeaturesInds[i]);
            new IpAddrValueMgr(_communicator, (IpField) feature.getField("Ip"), module.getCanAddr(), i);
            new PortIpValueMgr(_communicator, (PortField) feature.getField("Port"), module.getCanAddr(), i);
            new ProtocolValueMgr(_communicator, (EnumField) feature.getField("Protocol"), module.getCanAddr(), i);
            new EnabledIpValueMgr(_communicator, (BooleanField) feature.getField("Enabled"), module.getCanAddr(), i);
            // Unlike the DT32x stream managers, these use the single-index constructors and are
            // addressed only by (CAN address, output i).
            new BitRateValueMgr(_communicator, "*?GBR", (IntegerField) feature.getField("BitRate"), module.getCanAddr(), i);
            new SourcePortValueMgr(_communicator, (PortField) feature.getField("SourcePort"), module.getCanAddr(), i);

            feature = module.getFeature(mptsFecInsertionFeaturesInds[i]);
            final EnumField interleaveFecField = (EnumField) feature.getField("InterleaveFec");
            // The five FEC fields of output i feed one combined manager; the trailing 0 fills the
            // second index that the SPTS factory fills with a service ID.
            new FecParametersValueMgr(_communicator, (IntegerField) feature.getField("LFec"), (BooleanField) feature.getField("ColFecOnly"), (IntegerField) feature.getField("DFec"), interleaveFecField, (BooleanField) feature.getField("Enabled"), module.getCanAddr(), i, 0);
            // Since i starts at 0, this throws on the first output whenever any SRVMNG feature
            // exists, after that output's IPTV and FEC managers are already built.
            if (i < mptsRdDataFeaturesInds.length) {
                throw new UnsupportedOperationException();
            }
        }

        final int[] mptsGenSrvFeaturesInds = module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
        // The loop body throws at once, so any TSIDSMNG feature ends the call with
        // UnsupportedOperationException after everything above is built.
        for (int i = 0; i < mptsGenSrvFeaturesInds.length; i++) {
            throw new UnsupportedOperationException();
        }
    }
}
