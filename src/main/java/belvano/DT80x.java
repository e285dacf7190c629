/*
 * Builds a DT800, DT800B or DT802 slot with one Controller module per CAN address, in address
 * order.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.Controller;

import java.io.IOException;
import java.text.ParseException;

/**
 * One modules rack slot.
 */
public class DT80x extends Slot {

//***************************************** constructor 

  public DT80x(DttvModel model) {
    super(model);
    switch (model) {
        case DT800:
        case DT800B:
        case DT802:
            break;
        default:    
            // Any other model is rejected, so createModules only runs for these three models.
            throw new IllegalArgumentException();
    }
  }



//***************************************** public methods 

  @Override
  public void createModules(ModuleDiscoverer discoverer, Integer[] can_addrs) 
                                                    throws IOException, ParseException {
    _modules = new Controller[can_addrs.length];
    for (int ii=0; ii < can_addrs.length; ii++) {
        VersionInfo ver = discoverer.discoverModuleVersion(can_addrs[ii], false);
        String name = discoverer.discoverModuleName(can_addrs[ii]);

        // Controller gets only the discovered version and name; the CAN address serves just for
        // discovery.
        _modules[ii] = new Controller(ver, name);
        _modules[ii].setOwner(this);
    }
  }

}
