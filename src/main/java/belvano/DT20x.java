/*
 * Builds one DvbsToDvbt module per slot address for the DT202 model, passing the feature flags and
 * the bandwidth and carrier arrays held in this class's fields. The version query takes the
 * SUPPORTS_MPEGVE flag.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.DvbsToDvbt;

import java.io.IOException;
import java.text.ParseException;

public class DT20x extends Slot {

    /**
     * These are non-final instance fields read only when createModules runs, so a subclass
     * constructor can overwrite them after this constructor finishes, as DT23x does.
     */
    protected boolean DVBS2_SUPPORT = false;
    protected boolean DSS_SUPPORT = false;
    protected boolean CAM_SUPPORT = false;
    protected int[] CARRIERS_SUPPORT = {2, 8};
    protected int[] CHANNEL_BW_SUPPORT = {7, 8};
    protected boolean SUPPORTS_MPEGVE = false;

    public DT20x(DttvModel model) {
        super(model);
        switch (model) {
            case DT202:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
        _modules = new DvbsToDvbt[iSlotAddresses.length];

        /* create objects for all modules and initialize their fields/values */
        for (int iModuleIdx = 0; iModuleIdx < iSlotAddresses.length; iModuleIdx++) {
            VersionInfo verInfo = md.discoverModuleVersion(iSlotAddresses[iModuleIdx], SUPPORTS_MPEGVE);
            String sModName = md.discoverModuleName(iSlotAddresses[iModuleIdx]);
            // CAM_SUPPORT is passed for both of the last two flags, so they always match.
            _modules[iModuleIdx] = new DvbsToDvbt(verInfo, sModName, iSlotAddresses[iModuleIdx],
                    DVBS2_SUPPORT, DSS_SUPPORT, CHANNEL_BW_SUPPORT, CARRIERS_SUPPORT, 32, CAM_SUPPORT, CAM_SUPPORT);
            _modules[iModuleIdx].setOwner(this);
        }

    }

}
