/*
 * Reuses the DT202 setup for the DT232 model with CAM, DVB-S2 and MPEGVE enabled, then marks each
 * module's satellite demodulator Standard field read-only for the user.
 */
package belvano;

import bradato.Feature;

import belmelin.Module;

import java.io.IOException;
import java.text.ParseException;

public class DT23x extends DT20x {

    public DT23x(DttvModel model) {
        // DT20x accepts only DT202, so the real model replaces it below. The flags set next
        // override DT20x's field initializers before createModules reads them.
        super(DttvModel.DT202); // init DT20x config params as DT202

        CAM_SUPPORT = true;
        DVBS2_SUPPORT = true;
        SUPPORTS_MPEGVE = true;

        // update model - according to real DT23x used model
        _model = model;
        switch (model) {
            case DT232:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
        super.createModules(md, iSlotAddresses);

        for (Module mod : getModules()) {
            mod.getField(Feature.TYPE_DVBSATDEM, "Standard").setUserReadOnly(true);
        }
    }
}
