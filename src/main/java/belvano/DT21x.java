/*
 * Builds one DvbtToDvbt module per slot address for the DT212 model, after querying each address
 * for its version and name, and sets this slot as each module's owner.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.DvbtToDvbt;

import java.io.IOException;
import java.text.ParseException;

public class DT21x extends Slot {

    /**
     * These arrays are static, so every DT21x instance hands the same array objects to its
     * modules.
     */
    protected static int[] DEMOD_CARRIERS_SUPPORT = { 2, 8 };
    protected static int[] MOD_CARRIERS_SUPPORT = { 2, 8 };
    protected static int[] CHANNEL_BW_SUPPORT = { 7, 8 };

    public DT21x(DttvModel model) {
        super(model);
        switch (model) {
            case DT212:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
        _modules = new DvbtToDvbt[iSlotAddresses.length];

        /* create objects for all modules and initialize their fields/values */
        for (int iModuleIdx = 0; iModuleIdx < iSlotAddresses.length; iModuleIdx++) {
            VersionInfo verInfo = md.discoverModuleVersion(iSlotAddresses[iModuleIdx], false);
            String sModName = md.discoverModuleName(iSlotAddresses[iModuleIdx]);
            // CHANNEL_BW_SUPPORT is passed twice, giving the demodulator and modulator sides the
            // same 7 and 8 bandwidth list, each next to its own carrier array.
            _modules[iModuleIdx] = new DvbtToDvbt(verInfo, sModName, iSlotAddresses[iModuleIdx],
                    CHANNEL_BW_SUPPORT, DEMOD_CARRIERS_SUPPORT, CHANNEL_BW_SUPPORT,
                    MOD_CARRIERS_SUPPORT, 32, false, false);
            _modules[iModuleIdx].setOwner(this);
        }

    }

}
