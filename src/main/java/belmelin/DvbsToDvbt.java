package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.ModuleCtrl;
import bradato.TablesProcessing;

public class DvbsToDvbt extends Module
{
    public DvbsToDvbt(VersionInfo version, String versionDate, int id,
                      boolean supportsMotorizedDisk, boolean supportsTurnerControl,
                      int[] minPowerLevel, int[] maxPowerLevel, int f1channelsCnt,
                      boolean supportsCamCardControl, boolean supportsCASchange)
    {
        super(version, versionDate, id);

        // The sub-modules get null version data and only lend their features to this module.
        DvbsToTs dvbsToTs = new DvbsToTs(null, null, id, supportsMotorizedDisk, supportsTurnerControl, 4, supportsCamCardControl, supportsCASchange);
        TsToDvbt tsToDvbt = new TsToDvbt(null, null, id, minPowerLevel, maxPowerLevel, f1channelsCnt);

        // Links must be added both ways before allLinksAdded, since that method sizes its features
        // from getLinksCount.
        dvbsToTs.addLink(tsToDvbt);
        tsToDvbt.addLink(dvbsToTs);
        tsToDvbt.allLinksAdded();
        dvbsToTs.allLinksAdded();

        addFeatures(dvbsToTs);
        // Only one ModuleCtrl is kept, the one taken from dvbsToTs.
        tsToDvbt.removeFeatures(ModuleCtrl.class);
        addFeature(new TablesProcessing());
        addFeatures(tsToDvbt);
    }
}
