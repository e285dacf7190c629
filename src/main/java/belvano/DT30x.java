/*
 * Builds one DvbsToTs module per slot address for the DT301 and DT302 models, with DVB-S2 and CAM
 * support on and DSS off. Each address's version and name are queried first, and this slot is set
 * as owner.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.DvbsToTs;

import java.io.IOException;
import java.text.ParseException;

public class DT30x extends Slot {

    protected boolean DVBS2_SUPPORT = true;
    protected boolean DSS_SUPPORT = false;
    protected boolean CAM_SUPPORT = true;

    /**
     * Any model other than DT301 or DT302 throws IllegalArgumentException after the base
     * constructor has run.
     */
    public DT30x(DttvModel model) {
        super(model);
        switch (model) {
            case DT301:
            case DT302:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
        _modules = new DvbsToTs[iSlotAddresses.length];

        for (int iModuleIdx = 0; iModuleIdx < iSlotAddresses.length; iModuleIdx++) {
            VersionInfo verInfo = md.discoverModuleVersion(iSlotAddresses[iModuleIdx], true);
            String sModName = md.discoverModuleName(iSlotAddresses[iModuleIdx]);
            _modules[iModuleIdx] = new DvbsToTs(verInfo, sModName, iSlotAddresses[iModuleIdx],
                    DVBS2_SUPPORT, DSS_SUPPORT, 4, CAM_SUPPORT, true);
            _modules[iModuleIdx].setOwner(this);
        }

    }

}
