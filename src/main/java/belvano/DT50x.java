/*
 * Builds the modules of a DT504, DT504B or DT504Basi slot: one AnalogToDvbt per CAN address, each
 * given the slot's supported channel bandwidths (7, 8) and carrier values (2, 8), a limit of four
 * services and the audio-sensitivity flag. The constructor sets that flag, so it must run before
 * createModules.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.AnalogToDvbt;

import java.io.IOException;
import java.text.ParseException;

/**
 * One modules rack slot.
 */
public class DT50x extends Slot {

//********************************************* constants
    
  /**
   * Values supported in field "Carriers" of AnalogToDvbt module.
   */
  protected int[] CARRIERS_SUPPORT = {2,8};

  /**
   * Values supported in field "ChannelBw" of AnalogToDvbt module.
   */
  protected int[] CHANNEL_BW_SUPPORT = {7,8};

//********************************************* fields
  
  private boolean _hasAudioSensitivity;



//***************************************** constructor 

  public DT50x(DttvModel model) {
    super(model);
    switch (model) {
        // DT504Basi falls through into DT504B, so both set the flag; DT504 keeps the default
        // false.
        case DT504Basi:
            _hasAudioSensitivity = true;
        case DT504B:
            _hasAudioSensitivity = true;
        case DT504:
            break;
        default:    
            throw new IllegalArgumentException();
    }
  }



//***************************************** public methods 


  /**
   * Creates modules. 
   */
  public void createModules(ModuleDiscoverer discoverer, Integer[] can_addrs)
                                              throws IOException, ParseException {
    // The array is assigned before discovery, so a discoverer exception leaves the later entries
    // null.
    _modules = new AnalogToDvbt[can_addrs.length];
      for (int ii=0; ii < can_addrs.length; ii++) {
          VersionInfo ver = discoverer.discoverModuleVersion(can_addrs[ii], false);
          String name = discoverer.discoverModuleName(can_addrs[ii]);
          _modules[ii] = new AnalogToDvbt(ver, name, can_addrs[ii], 
                                          CHANNEL_BW_SUPPORT, 
                                          CARRIERS_SUPPORT, 
                                          4/*maxServices*/, _hasAudioSensitivity);
          _modules[ii].setOwner(this);
      }
  }
  
}
