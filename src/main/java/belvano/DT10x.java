/*
 * Builds one TsToDvbt module object per slot address for the DT101, DT102 and DT102B models. Each
 * address is first queried for its version and name, and each new module is then given this slot
 * as owner.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.TsToDvbt;

import java.io.IOException;
import java.text.ParseException;

public class DT10x extends Slot {

    protected int[] CARRIERS_SUPPORT = { 2, 8 };
    protected int[] CHANNEL_BW_SUPPORT = { 7, 8 };

    /**
     * The base constructor runs before the model check, so any other model throws
     * IllegalArgumentException only after it.
     */
    public DT10x(DttvModel model) {
        super(model);
        switch (model) {
            case DT101:
            case DT102:
            case DT102B:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
        // An empty address array leaves an empty module array.
        _modules = new TsToDvbt[iSlotAddresses.length];

        /* create objects for all modules and initialize their fields/values */
        for (int iModuleIdx = 0; iModuleIdx < iSlotAddresses.length; iModuleIdx++) {
            VersionInfo verInfo = md.discoverModuleVersion(iSlotAddresses[iModuleIdx], false);
            String sModName = md.discoverModuleName(iSlotAddresses[iModuleIdx]);
            _modules[iModuleIdx] = new TsToDvbt(verInfo, sModName, iSlotAddresses[iModuleIdx],
                    CHANNEL_BW_SUPPORT, CARRIERS_SUPPORT, 32);
            _modules[iModuleIdx].setOwner(this);
        }

    }

}
