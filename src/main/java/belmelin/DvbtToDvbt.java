package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.ModuleCtrl;
import bradato.TablesProcessing;

public class DvbtToDvbt extends Module
{
    public DvbtToDvbt(VersionInfo version, String versionDate, int id,
                      int[] inputMinPowerLevel, int[] inputMaxPowerLevel,
                      int[] outputMinPowerLevel, int[] outputMaxPowerLevel, int f1outputChannelsCnt,
                      boolean inSupportsCamCardControl, boolean supportsCASchange)
    {
        super(version, versionDate, id);

        // Both sub-modules are built without version data. Only their features are copied into
        // this module.
        DvbtToTs dvbtToTs = new DvbtToTs(null, null, id, inputMinPowerLevel, inputMaxPowerLevel, inSupportsCamCardControl, supportsCASchange);
        TsToDvbt tsToDvbt = new TsToDvbt(null, null, id, outputMinPowerLevel, outputMaxPowerLevel, f1outputChannelsCnt);

        // Both links are set before either allLinksAdded call, because both use the link count.
        dvbtToTs.addLink(tsToDvbt);
        tsToDvbt.addLink(dvbtToTs);
        tsToDvbt.allLinksAdded();
        dvbtToTs.allLinksAdded();

        addFeatures(dvbtToTs);
        // The ModuleCtrl from tsToDvbt is dropped, so the merged module has just one.
        tsToDvbt.removeFeatures(ModuleCtrl.class);
        addFeatures(tsToDvbt);
        addFeature(new TablesProcessing());
    }
}
