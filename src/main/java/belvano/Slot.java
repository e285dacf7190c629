package belvano;

import bradato.Feature;

import dorrovio.Field;
import dorrovio.FieldListener;

import belmelin.Module;

import daltaro.Rack;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One modules rack slot.
 */
public abstract class Slot {

//********************************************* constants

  private static Logger LOG = Logger.getLogger(Slot.class);

    
//********************************************* fields 
  
  private Rack _owner;

  /**
   * Modules of the slot.
   */
  protected Module[] _modules;

  /**
   * Model of the slot.
   */
  protected DttvModel _model;

  protected ValueMgrsFactory _valueMgrFactory;

  /**
   * Disable updating of dynamic features. 
   * True in copying first slot to others.<br>
   */
  private boolean _disableDynFeatsUpdate;
    

//******************************************* methods 
   
  
  /**
   * Read names and firmware versions of slot's modules.
   * @throws IOException when can't discover modules
   */
  public abstract void createModules(ModuleDiscoverer discoverer, Integer[] addrs) 
                                              throws IOException, ParseException;
  
  /**
   * Processing of supported by discoverer options. 
   * @param discoverer
   * @throws java.io.IOException
   */
  public void applyOptions(ModuleDiscoverer discoverer) throws IOException, ParseException {
        // Each warning is the shared prefix plus that module's unprocessed options, separated by
        // commas.
        StringBuilder sb = new StringBuilder("Not process options: ");
        int prefixLen = sb.length();
        // Process options of modules of the slot
        for (Module module : getModules()) {
            // Cut back to the prefix so that entries from the previous module are dropped.
            sb.setLength(prefixLen);
            DttvOptions[] unprocded_opts = module.setOptions(discoverer.discoverModuleOptions(module.getCanAddr(), 
                                                                                              getModel()));
            if (0 != unprocded_opts.length) {
                for (DttvOptions opt : unprocded_opts) {
                    sb.append(opt).append(',');
                }
                // Removes the trailing comma.
                sb.setLength(sb.length() - 1);
                LOG.warn(sb.toString());
            }
        }
  }
  
    
//***************************************** constructor 

  public Slot(DttvModel model) {
    if (null == model)
        throw new NullPointerException();

    _model = model;
    _owner = null;
    _disableDynFeatsUpdate = false;
  }



//***************************************** public methods 

  public DttvModel getModel() {
      return this._model;
  }

  public Rack getOwner() {
      return _owner;
  }

  public void setOwner(Rack owner) {
      _owner = owner;
  }

  /**
   * Disable updating of dynamic features. 
   * True in copying first slot to others.
   * @param flag true when disable updating
   */
  public void setDisableUpdateDynFeats(boolean flag) {
      _disableDynFeatsUpdate = flag;
  }

  public Module[] getModules() {
      return _modules;
  }

  public int getModulesCount() {
      return _modules.length;
  }

  public Module getModule(int ind) {
      return _modules[ind];
  }

  
  /**
   * Copy modules data from another Slot to this one. 
   * @param slotSrc
   * @return pair key=destination field, value=source field
   */
  public Map<Field, Field> copyFrom(Slot slotSrc, boolean hwValue, 
                                    boolean updateDynFeats, boolean togListenersStates, 
                                    boolean setCausedByOperation) {
      Map<Field, Field> destSrc = new HashMap();
      int modules_count = slotSrc.getModulesCount();
      // Modules are paired by index. This slot must have at least as many modules as the source
      // slot.
      for (int ii = 0; ii < modules_count; ii++) {
          Module modDest = getModule(ii);
          Module modSrc = slotSrc.getModule(ii);
          destSrc.putAll(modDest.copyFrom(modSrc, hwValue, 
                                          updateDynFeats, togListenersStates, setCausedByOperation));
      }
      return destSrc;
  }

  /** 
   * Field from features that must be listening for 
   * detection of the creating/removing 
   * dynamic features events.
   * @param module
   * @return null or array of fields
   */
  public Field[] getFieldsForDynFeatsCreation(Module module) {
      return null;
  }
  
  /** 
   * Set listener in Fields from features 
   * that must be listening for detection of the creating/removing
   * dynamic features events.
   * 
   * @param fLinst field listener
   */
  public void setListenerInFieldsForDynFeatsCreation(Module module, FieldListener fLinst) {
      Field[] fields = getFieldsForDynFeatsCreation(module);
      if (null == fields)
          return;
      
      for (Field field : fields) {
          field.setListener(fLinst);
      }
  }

  /**
   * Is dynamic iff provided feature type is generated by slot.
   * @param featType feature type
   * @return true iff feature is dynamic
   */
  public boolean createsDynFeature(int featType) {
      int[] crFeats = getCreatedDynFeatTypes();
      if (null == crFeats)
          return false;
      
      for (int cf : crFeats) {
          if (cf == featType)
              return true;
      }
      return false;
  }

  /**
   * Update dynamic features of module.
   * @param module subject to the dynamic features
   */
  public void updateDynFeats(Module module) {
      // This check comes before the disable flag, so slots without watched fields throw even while
      // updates are disabled.
      if (null == getFieldsForDynFeatsCreation(module))
          throw new UnsupportedOperationException();
      if (_disableDynFeatsUpdate)
          return;
      
      Feature[] dynFeats = doUpdateDynFeats(module);
      // Every returned feature must be of a type from getCreatedDynFeatTypes.
      for (Feature dynFeat : dynFeats) {
          if (!createsDynFeature(dynFeat.getType()))
              throw new RuntimeException();
      }
  }
  
  /**
   * Index of first inserted dynamic feature. 
   * Count of module features when the module has no dynamic feature.
   * @return index
   */
  public int getDynFeatsInsertIndStart(Module module) {
      int[] crFeats = getCreatedDynFeatTypes();
      if (null == crFeats)
          throw new UnsupportedOperationException();
      // Takes the lowest first index across all dynamic types. Example: types found at 12 and 10
      // give 10. With no dynamic features, this falls back to the feature count, so the new
      // features are appended.
      int firstDynFeatInd = Integer.MAX_VALUE;
      for (int cf : crFeats) {
          int[] inds = module.getFeaturesInds(cf);
          if (0 < inds.length && firstDynFeatInd > inds[0])
              firstDynFeatInd = inds[0];
      }
      if (Integer.MAX_VALUE == firstDynFeatInd)
          firstDynFeatInd = module.getFeaturesCount();
      return firstDynFeatInd;
  }

  /**
   * Generated dynamic features types by the slot.
   * @return null if slot not generates dynamic features
   */
  public int[] getCreatedDynFeatTypes() {
      return null;
  }

//***************************************** internal methods 
 
  /**
   * Does update dynamic features of module.
   * @param module subject to the dynamic features
   */
  protected Feature[] doUpdateDynFeats(Module module) {
      throw new UnsupportedOperationException();
  }
  
  protected void setValueMgrsFactory(ValueMgrsFactory valueMgrFactory) {
      _valueMgrFactory = valueMgrFactory;
  }
}
