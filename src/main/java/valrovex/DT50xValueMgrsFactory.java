/*
 * Wires value managers for a DT50x module in one pass that ignores isDynamic. It covers module
 * status, per-input analog audio and video settings each paired with a service-management feature,
 * TS identifiers, LCN editing and the DVB-T modulator. Analog inputs and SRVMNG features are
 * paired by position, input i with service i, both using index i. The SrvMng features are
 * collected into an array that is handed to the LCN manager, so that manager is built only after
 * the loop.
 */
package valrovex;

import bradato.DvbTerrMod;
import bradato.Feature;
import bradato.SrvMng;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;
import dorrovio.NidField;
import dorrovio.PidField;
import dorrovio.SidField;
import dorrovio.SidsToIntMapField;
import dorrovio.StringField;
import dorrovio.TidField;

import belmelin.Module;

import belvano.DT50x;
import belvano.Slot;

import jalvonex.AspectRatioValueMgr;
import jalvonex.AudioBitRateValueMgr;
import jalvonex.AudioModeValueMgr;
import jalvonex.AudioSensistivityValueMgr;
import jalvonex.VideoEnabledValueMgr;
import jalvonex.VideoStdValueMgr;

import mimelio.ModStatusValueMgr;
import mimelio.NetworkNameValueMgr;
import mimelio.NidValueMgr;
import mimelio.OriginalNidValueMgr;
import mimelio.TidValueMgr;

import welvibex.AttenuationValueMgr;
import welvibex.BitRateValueMgr;
import welvibex.CarriersValueMgr;
import welvibex.ChannelBwValueMgr;
import welvibex.CodeRateValueMgr;
import welvibex.FrequencyValueMgr;
import welvibex.GuardIntervalValueMgr;
import welvibex.ModulationValueMgr;

import pelnenor.AudioPidsValueMgr;
import pelnenor.PmtPidValueMgr;
import pelnenor.ServiceNameValueMgr;
import pelnenor.ServiceTypeValueMgr;
import pelnenor.SidValueMgr;
import pelnenor.SidsLcnsValueMgr;
import pelnenor.VideoPidsValueMgr;

public class DT50xValueMgrsFactory extends BaseValueMgrsFactory {

    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT50x.class;
    }

    @Override
    public void create(boolean isDynamic, Module module) {
        Feature feature;

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) feature.getField("ModStatus"), module.getCanAddr());

        // services is sized by the SRVMNG count but filled only for the first
        // analogInFeaturesInds.length entries. The loop also needs at least as many SRVMNG
        // features as analog inputs, or the esrvInfoFeaturesInds[i] read throws.
        final int[] analogInFeaturesInds = module.getFeaturesInds(Feature.TYPE_ANALOGINPUT);
        final int[] esrvInfoFeaturesInds = module.getFeaturesInds(Feature.TYPE_SRVMNG);
        final SrvMng[] services = new SrvMng[esrvInfoFeaturesInds.length];
        for (int i = 0; i < analogInFeaturesInds.length; i++) {
            feature = module.getFeature(analogInFeaturesInds[i]);
            // The analog managers take the index before the CAN address, the reverse order of the
            // service managers below.
            new VideoEnabledValueMgr(_communicator, (BooleanField) feature.getField("VideoEnabled"), i, module.getCanAddr());
            new VideoStdValueMgr(_communicator, (EnumField) feature.getField("VideoStd"), i, module.getCanAddr());
            new AspectRatioValueMgr(_communicator, (EnumField) feature.getField("AspectRatio"), i, module.getCanAddr());
            new AudioModeValueMgr(_communicator, (EnumField) feature.getField("AudioMode"), i, module.getCanAddr());
            // A missing AudioSensitivity field just gets no manager; every other field here is
            // read unconditionally.
            if (null != feature.getField("AudioSensitivity")) { // optional field
                new AudioSensistivityValueMgr(_communicator, (FloatField) feature.getField("AudioSensitivity"), i, module.getCanAddr());
            }
            new AudioBitRateValueMgr(_communicator, (IntegerField) feature.getField("AudioBitRateKbps"), i, module.getCanAddr());

            feature = module.getFeature(esrvInfoFeaturesInds[i]);
            services[i] = (SrvMng) feature;
            // Name and SID managers get two string arguments and the int CAN address, while the
            // PID and type managers take the boxed address.
            new ServiceNameValueMgr(_communicator, "*?ESN", "*ESN", (StringField) feature.getField("ServiceName"), module.getCanAddr().intValue(), i);
            new SidValueMgr(_communicator, "*?ESI", "*ESI", (SidField) feature.getField("Sid"), module.getCanAddr().intValue(), i);
            new PmtPidValueMgr(_communicator, (PidField) feature.getField("PmtPid"), module.getCanAddr(), i);
            new ServiceTypeValueMgr(_communicator, (EnumField) feature.getField("ServiceType"), module.getCanAddr(), i);
            new VideoPidsValueMgr(_communicator, (IntegersArrayField) feature.getField("VideoPids"), module.getCanAddr(), i);
            new AudioPidsValueMgr(_communicator, (IntegersArrayField) feature.getField("AudioPids"), module.getCanAddr(), i);
        }

        // Transport-stream identifiers are module-wide, so they come from the first TSIDSMNG
        // feature with no index.
        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_TSIDSMNG)[0]);
        new TidValueMgr(_communicator, (TidField) feature.getField("Tid"), module.getCanAddr());
        new NidValueMgr(_communicator, (NidField) feature.getField("Nid"), module.getCanAddr());
        new OriginalNidValueMgr(_communicator, (NidField) feature.getField("OriginalNid"), module.getCanAddr());
        new NetworkNameValueMgr(_communicator, (StringField) feature.getField("NetworkName"), module.getCanAddr());

        feature = module.getFeature(module.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]);
        // Takes the services array, so it must follow the loop that fills it; any entries the loop
        // skipped stay null.
        new SidsLcnsValueMgr(_communicator, (SidsToIntMapField) feature.getField("SidsLcns"), services, module.getCanAddr().intValue());

        // Every modulator manager below is addressed by CAN address alone, with no input index.
        feature = (DvbTerrMod) module.getFeature(module.getFeaturesInds(Feature.TYPE_DVBTERRMOD)[0]);
        new FrequencyValueMgr(_communicator, (IntegerField) feature.getField("FrequencyKhz"), module.getCanAddr());
        new CarriersValueMgr(_communicator, (IntegerField) feature.getField("Carriers"), module.getCanAddr());
        new GuardIntervalValueMgr(_communicator, (EnumField) feature.getField("GuardInterval"), module.getCanAddr());
        new ChannelBwValueMgr(_communicator, (IntegerField) feature.getField("ChannelBw"), module.getCanAddr());
        new AttenuationValueMgr(_communicator, (IntegerField) feature.getField("Attenuation"), module.getCanAddr());
        new ModulationValueMgr(_communicator, (EnumField) feature.getField("Modulation"), module.getCanAddr());
        new CodeRateValueMgr(_communicator, (EnumField) feature.getField("CodeRate"), module.getCanAddr());
        // A second ModStatus manager, bound to the modulator's own ModStatus field alongside the
        // one on the module-control feature.
        new ModStatusValueMgr(_communicator, (EnumField) feature.getField("ModStatus"), module.getCanAddr());
        new BitRateValueMgr(_communicator, (IntegerField) feature.getField("BitRate"), module.getCanAddr());
    }
}
