/*
 * Composes a terrestrial-to-terrestrial module from a DvbtToTs input side and a TsToDvbt output
 * side, each with its own bandwidth and carrier options. The two sides are linked both ways and
 * then merged into this module's features.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.ModuleCtrl;
import bradato.TablesProcessing;

public class DvbtToDvbt extends Module
{
    public DvbtToDvbt(VersionInfo version, String equipmentName, int id,
                      int[] inputChannelBws, int[] inputCarriers,
                      int[] outputChannelBws, int[] outputCarriers, int outputPidFilterSize,
                      boolean inSupportsCamCardControl, boolean supportsCamMmi)
    {
        super(version, equipmentName, id);

        DvbtToTs dvbtToTs = new DvbtToTs(null, null, id, inputChannelBws, inputCarriers, inSupportsCamCardControl, supportsCamMmi);
        TsToDvbt tsToDvbt = new TsToDvbt(null, null, id, outputChannelBws, outputCarriers, outputPidFilterSize);

        // Both links are set before either allLinksAdded call, so DvbtToTs sees one link and adds
        // one selected-TS manager.
        dvbtToTs.addLink(tsToDvbt);
        tsToDvbt.addLink(dvbtToTs);
        tsToDvbt.allLinksAdded();
        dvbtToTs.allLinksAdded();

        addFeatures(dvbtToTs);
        // The output side's ModuleCtrl is removed so that only the input side's remains. Unlike
        // DvbsToDvbt, TablesProcessing is added last, after both feature sets.
        tsToDvbt.removeFeatures(ModuleCtrl.class);
        addFeatures(tsToDvbt);
        addFeature(new TablesProcessing());
    }
}
