/*
 * Composes a satellite-to-terrestrial module from a DvbsToTs front end and a TsToDvbt back end.
 * Both are built without a version or name, linked to each other, and then merged into this
 * module's feature list.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.ModuleCtrl;
import bradato.TablesProcessing;

public class DvbsToDvbt extends Module
{
    public DvbsToDvbt(VersionInfo version, String equipmentName, int id,
                      boolean supportsDvbs2, boolean supportsDss,
                      int[] channelBws, int[] carriers, int pidFilterSize,
                      boolean supportsCamCardControl, boolean supportsCamMmi)
    {
        super(version, equipmentName, id);

        DvbsToTs dvbsToTs = new DvbsToTs(null, null, id, supportsDvbs2, supportsDss, 4, supportsCamCardControl, supportsCamMmi);
        TsToDvbt tsToDvbt = new TsToDvbt(null, null, id, channelBws, carriers, pidFilterSize);

        // Both links must exist before allLinksAdded is called, because DvbsToTs sizes its
        // per-link TsIdsMng and ManPidFilter features from getLinksCount, which is 1 here.
        dvbsToTs.addLink(tsToDvbt);
        tsToDvbt.addLink(dvbsToTs);
        tsToDvbt.allLinksAdded();
        dvbsToTs.allLinksAdded();

        addFeatures(dvbsToTs);
        // The back end's ModuleCtrl is removed so that only the front end's copy remains.
        // TablesProcessing is placed between the two feature sets.
        tsToDvbt.removeFeatures(ModuleCtrl.class);
        addFeature(new TablesProcessing());
        addFeatures(tsToDvbt);
    }
}
