/*
 * Extends the DT42x SPTS static wiring with one IPTV mode manager for each mode-selection feature,
 * indexed by its position; the dynamic pass is inherited unchanged.
 */
package valrovex;

import bradato.Feature;

import dorrovio.EnumField;

import belmelin.Module;

import obnelor.IpTvModeValueMgr;

public class DT42xsmValueMgrsFactory extends DT42xsptsValueMgrsFactory {

    @Override
    protected void createStatic(Module module) { // override
        // Let the whole parent class's createStatic() code run first.
        super.createStatic(module);

        // The i-th mode-selection feature gets index i, matching the output indices the parent
        // gives its service-selection managers.
        final int[] asiTsoModeFeaturesInds = module.getFeaturesInds(Feature.TYPE_IPTVMODESELECTION);
        for (int i = 0; i < asiTsoModeFeaturesInds.length; i++) {
            final Feature feature = module.getFeature(asiTsoModeFeaturesInds[i]);
            new IpTvModeValueMgr(_communicator, (EnumField) feature.getField("Mode"), module.getCanAddr(), i);
        }
    }
}
