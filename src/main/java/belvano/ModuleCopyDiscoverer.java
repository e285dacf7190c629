package belvano;

import com.torrirel.util.VersionInfo;

import belmelin.Module;

/**
 * ModuleDiscoverer taking module data from the modules of a source slot.
 * Used by SlotsFactory to copy slots.
 */
public class ModuleCopyDiscoverer implements ModuleDiscoverer {

//********************************************* fields 
  
  private Slot _slotSrc;

//***************************************** constructor 
 
  /**
   * @param slotSrc source slot
   * @throws NullPointerException when slotSrc is null
   */
  public ModuleCopyDiscoverer(Slot slotSrc) {
      if (null == slotSrc)
          throw new NullPointerException();
      _slotSrc = slotSrc;
  }


  @Override
  public String discoverModuleName(Integer can_addr) {
      // searchModule returns null for an unknown address, so these calls then throw
      // NullPointerException.
      return searchModule(can_addr).getEquipmentName();
  }

  @Override
  public VersionInfo discoverModuleVersion(Integer can_addr, boolean verFull) {
      return searchModule(can_addr).getEquipmentVersion();
  }

  @Override
  public DttvOptions[] discoverModuleOptions(Integer can_addr, DttvModel model) {
      return searchModule(can_addr).getOptions();
  }

//***************************************** private methods 
  
  /**
   * Find module of source slot for CAN address.
   * @param can_addr CAN address
   * @return module or null
   */
  private Module searchModule(Integer can_addr) {
      Module mod = null;
      for (Module m : _slotSrc.getModules()) {
          // The == test covers two null addresses. equals covers equal values held in separate
          // Integer objects.
          if (can_addr == m.getCanAddr() || 
              can_addr != null && can_addr.equals(m.getCanAddr())) {
             mod = m;
             break;
          }
      }
      return mod;
  }

}
