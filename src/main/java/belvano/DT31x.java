/*
 * Builds one DvbtToTs module per slot address for the DT311 and DT312 models, passing the 7 and 8
 * channel bandwidth list and the 2 and 8 carrier list, after querying each address's version and
 * name.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.DvbtToTs;

import java.io.IOException;
import java.text.ParseException;

public class DT31x extends Slot {

    protected int[] CARRIERS_SUPPORT = {2, 8};
    protected int[] CHANNEL_BW_SUPPORT = {7, 8};

    public DT31x(DttvModel model) {
        super(model);
        switch (model) {
            case DT311:
            case DT312:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
        _modules = new DvbtToTs[iSlotAddresses.length];

        for (int iModuleIdx = 0; iModuleIdx < iSlotAddresses.length; iModuleIdx++) {
            // Discovery can throw IOException or ParseException. Because _modules was already
            // replaced, a failure leaves the remaining entries null.
            VersionInfo verInfo = md.discoverModuleVersion(iSlotAddresses[iModuleIdx], true);
            String sModName = md.discoverModuleName(iSlotAddresses[iModuleIdx]);
            _modules[iModuleIdx] = new DvbtToTs(verInfo, sModName, iSlotAddresses[iModuleIdx],
                    CHANNEL_BW_SUPPORT, CARRIERS_SUPPORT, true, true);
            _modules[iModuleIdx].setOwner(this);
        }

    }

}
