package belvano;

import com.torrirel.util.VersionInfo;

import bradato.Enums;
import bradato.Feature;
import bradato.FecInsertion;
import bradato.IpTvOutput;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FieldListener;
import dorrovio.FieldValue;
import dorrovio.SelectedSrvsField;

import belmelin.AsiToIpTv1;
import belmelin.AsiToIpTv2;
import belmelin.AsiToIpTv2sm;
import belmelin.Module;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One modules rack slot.
 */
public class DT42x extends Slot implements FieldListener {

//********************************************* fields 
  
  protected int[] CREATED_DYN_FEAT_TYPES = {Feature.TYPE_IPTVOUTPUT, Feature.TYPE_FECINSERTION};
  /**
   * Per-module map from each stream key to the features created for it. An entry per module is put
   * in by createModules; doUpdateDynFeats relies on it being there.
   */
  private Map<Module, Map<DynFeatInd, Feature[]>> _srv2DynFeatsMap;

//********************************************* nested classes 

  /**
   * Unique key of ASI index and service SID.
   * In MPTS service isn't defined (SID=-1).
   */
  public final class DynFeatInd {
      protected int _asiInd;
      protected int _sid;

      public DynFeatInd(int asiInd, int sid) {
          _asiInd = asiInd;
          _sid = sid;
      }

      public int getAsi() {
          return _asiInd;
      }

      public boolean isMpts() {
          // A SID of -1 marks the single key an ASI gets in MPTS mode.
          return -1 == _sid;
      }

      public int getSid() {
          return _sid;
      }

      @Override
      public boolean equals(Object obj) {
          if (obj instanceof DynFeatInd) {
              DynFeatInd dynFeatInd = (DynFeatInd) obj;
              return _sid == dynFeatInd._sid && _asiInd == dynFeatInd._asiInd;
          }
          return false;
      }

      @Override
      public int hashCode() {
          // Example: ASI 1, SID 100 gives 79 * (79 * 3 + 1) + 100 = 18902.
          int hash = 3;
          hash = 79 * hash + _asiInd;
          hash = 79 * hash + _sid;
          return hash;
      }

      @Override
      public String toString() {
          return new StringBuilder("ASI=").append(_asiInd).append(",SID=").append(_sid).toString();
      }
  }

//****************************************** properties
  
  public Map<DynFeatInd, Feature[]> getSrv2DynFeatsMap(Module module) {
      // Returns null for a module not created by this slot.
      return this._srv2DynFeatsMap.get(module);
  }

//******************************************* methods 

  /**
   * Connect user detection services addition/removal to updateDynFeats() method.
   * valueEvent() catches the changes in services set 
   * and calls updateDynFeats() that creates or deletes dynamic features.
   */
  public void valueEvent(EVENT_TYPE_E event, Field f, FieldValue oldValue) {
      // The field's owner is a feature, and that feature's owner is the module.
      Module module = f.getOwner().getOwner();
      boolean found = false;
      Field fields[] = getFieldsForDynFeatsCreation(module);
      for (Field f1 : fields) {
          if (f == f1) {
              found = true;
              break;
          }
      }
      // Only fields registered by setListenerInFieldsForDynFeatsCreation may send events here. Any
      // other field is rejected.
      if (!found)
          throw new RuntimeException();

      // A reset of the user configuration does not rebuild the dynamic features.
      if (FieldListener.EVENT_TYPE_E.RESET_CONFIG_USER_CHANGED != event) {
          // Update service services list of <name,feats> accordingly
          updateDynFeats(module); // Updated.
      }
  }

  /**
   * Removes dynamic features of services no longer selected
   * and creates dynamic features for newly selected services.
   *
   * @param module subject to the dynamic features
   * @return array of created dynamic features
   */
  @Override
  protected Feature[] doUpdateDynFeats(Module module) {
      // The modes are read by field type 23 and the selected SIDs by field type 20. Both arrays
      // are indexed by ASI, so they must have matching lengths and order.
      Map<DynFeatInd, Feature[]> srv2DynFeatsMap = _srv2DynFeatsMap.get(module);

      Field sidFields[] = module.getFields(Feature.TYPE_SRVSSELECTIONRXD, "SelectedSids");
      Field modeFields[] = module.getFields(Feature.TYPE_IPTVMODESELECTION, "Mode");

      // remove dynamic features of unused SID
      Set<DynFeatInd> currentSids = new HashSet<>();
      // The keys are copied first because entries are removed from the map inside the loop.
      currentSids.addAll(srv2DynFeatsMap.keySet());
      for (DynFeatInd dynFeatInd : currentSids) {
          EnumField modeValue = (EnumField)modeFields[dynFeatInd.getAsi()];
          // When an ASI has no mode, all of its features are removed.
          if (null != modeValue.getValue()) {
            List<Integer> sids = null;
            switch ((Enums.IPTV_MODE_E) modeValue.getValue()) {
                case MPTS:
                    break; // SID isn't using
                case SPTS:
                    sids = ((SelectedSrvsField)sidFields[dynFeatInd.getAsi()]).getValue();
                    break;
                default:
                    throw new RuntimeException();
            }
            // A key is kept only if it still matches the ASI's mode: the MPTS key in MPTS mode, or
            // a SID that is still selected in SPTS mode.
            if (Enums.IPTV_MODE_E.MPTS == modeValue.getValue() && dynFeatInd.isMpts() || 
                null != sids && !dynFeatInd.isMpts() && sids.contains(dynFeatInd.getSid())) 
                continue;
          }
          // remove dynamic features of unused SID
          Feature[] toRemove = srv2DynFeatsMap.remove(dynFeatInd);
          for (Feature feat : toRemove)
              module.removeFeature(feat);
      }

      // Removals are done before startFeatInd is computed, so that it points at the first dynamic
      // feature still in place.
      List dynFeats = new ArrayList();
      int startFeatInd = getDynFeatsInsertIndStart(module);
      // streamInd counts every stream in ASI order, including streams whose features already exist.
      // This keeps each new pair at the same position it would have in a full rebuild.
      int streamInd = 0;
      for (int ii = 0; ii < sidFields.length; ii++) {
          EnumField modeField = (EnumField)modeFields[ii];
          if (null == modeField.getValue())
              continue;
          switch ((Enums.IPTV_MODE_E) modeField.getValue()) {
              case MPTS:
                  DynFeatInd dynFeatInd = new DynFeatInd(ii, -1);
                  // dynamic features aren't created yet ? 
                  if (!srv2DynFeatsMap.containsKey(dynFeatInd)) {
                      // create new dynamic features
                      Feature[] newDynFeats = createIpTvFeats(module, "MPTS", 
                                                              streamInd, // dynamic features of MPTS
                                                              startFeatInd, dynFeats);
                      // remember created dynamic features of MPTS
                      srv2DynFeatsMap.put(dynFeatInd, newDynFeats);
                  }
                  streamInd++;
                  break;
              case SPTS:
                  SelectedSrvsField sidField = (SelectedSrvsField)sidFields[ii];
                  List<Integer> sids = sidField.getValue();
                  // With no selection, this ASI adds no streams and does not advance streamInd.
                  if (null == sids)
                      break;
                  for (Integer sid : sids) {
                      dynFeatInd = new DynFeatInd(ii, sid);
                      // dynamic features aren't created yet ? 
                      if (!srv2DynFeatsMap.containsKey(dynFeatInd)) {
                          // create new dynamic features
                          String name = new StringBuilder("(").append(sid).append(')').
                                                               append(sidField.getSrvName(sid)).
                                                               toString();
                          Feature[] newDynFeats = createIpTvFeats(module, name, 
                                                                  streamInd, // dynamic features of SPTS
                                                                  startFeatInd, dynFeats);
                          // remember created dynamic features of SPTS
                          srv2DynFeatsMap.put(dynFeatInd, newDynFeats);
                      }
                      streamInd++;
                  }
                  break;
              default:
                  throw new RuntimeException();
          }
      }
      // The value managers are rebuilt after every update. A factory must already have been
      // attached with setOwner, or this call fails.
      _valueMgrFactory.create(true, module);

      return (Feature[])dynFeats.toArray(new Feature[dynFeats.size()]);
  }

  @Override
  public int[] getCreatedDynFeatTypes() {
      return CREATED_DYN_FEAT_TYPES;
  }

  /**
   * Creates and inserts the IPTV output and FEC insertion features of one stream.
   *
   * @param module module where to insert the features
   * @param name IPTV name of the stream
   * @param forAsiInd ordinal of the stream among the dynamic feature groups
   * @param startFeatInd index of the first dynamic feature
   * @param dynFeats list to add the new dynamic features
   * @return array of created dynamic features
   */
  private static Feature[] createIpTvFeats(Module module, String name, int forAsiInd, 
                                           int startFeatInd, List dynFeats) {
      IpTvOutput ipTv = new IpTvOutput();
      ipTv.setIpTvName(name);
      FecInsertion fec = new FecInsertion();
      fec.setIpTvName(name);
      Feature[] newDynFeats = new Feature[]
                                         {ipTv, fec};
      // create new dynamic features
      for (int ii = 0; ii < newDynFeats.length; ii++) {
          newDynFeats[ii].setDynFeat(true);
          // Each stream takes two consecutive slots. Example: start 10, stream ordinal 2 gives
          // index 14 for the IPTV output and 15 for the FEC insertion.
          module.insertFeature(newDynFeats[ii], forAsiInd * newDynFeats.length + startFeatInd + ii);
          // The caller gets back only the features created in this call.
          dynFeats.add(newDynFeats[ii]);
      }
      return newDynFeats;
  }
  
  @Override
  public Field[] getFieldsForDynFeatsCreation(Module module) {
      int[] fTypes;
      String[][] fNames;
      switch (getModel()) {
          case DT421mpts:
              // The MPTS model has no fields to watch, so Slot.updateDynFeats refuses to run for
              // it.
              return null;
          case DT421spts:
              fTypes = new int[]{Feature.TYPE_SRVSSELECTIONRXD};
              fNames = new String[][]{new String[]{"SelectedSids"}};
              break;
          case DT421sm:
              fTypes = new int[]{Feature.TYPE_IPTVMODESELECTION,
                                 Feature.TYPE_SRVSSELECTIONRXD};
              fNames = new String[][]{new String[]{"Mode"},
                                      new String[]{"SelectedSids"}};
              break;
          default:
              throw new IllegalStateException();
      }
      // The types and names arrays are paired by position.
      return module.getFields(fTypes, fNames, null);
  }

  
    
//***************************************** constructor 

  public DT42x(DttvModel model) {
    super(model);
    switch (model) {
        case DT421mpts:
        case DT421spts:
        case DT421sm:
            break;
        default:    
            throw new IllegalArgumentException();
    }
  }



//***************************************** public methods 

  @Override
  public void createModules(ModuleDiscoverer discoverer, Integer[] can_addrs)
                                                           throws IOException, ParseException {
    _modules = new Module[can_addrs.length];
    _srv2DynFeatsMap = new HashMap();
    for (int ii=0; ii < can_addrs.length; ii++) {
        VersionInfo ver = discoverer.discoverModuleVersion(can_addrs[ii], false);
        String name = discoverer.discoverModuleName(can_addrs[ii]);

        // Only the SPTS and SM models watch fields. The MPTS module gets no listener.
        switch (getModel()) {
            case DT421mpts:
                _modules[ii] = new AsiToIpTv1(ver, name, can_addrs[ii], new int[]{1,1,1,1}, 0);
                break;
                
            case DT421spts:
                _modules[ii] = new AsiToIpTv2(ver, name, can_addrs[ii], 4);
                setListenerInFieldsForDynFeatsCreation(_modules[ii], this);
                break;
                
            case DT421sm:
                _modules[ii] = new AsiToIpTv2sm(ver, name, can_addrs[ii], 4);
                setListenerInFieldsForDynFeatsCreation(_modules[ii], this);
                break;
                
            default:    
                throw new IllegalArgumentException();
        }

        _modules[ii].setOwner(this);
        // An empty map per module is needed before doUpdateDynFeats runs.
        _srv2DynFeatsMap.put(_modules[ii], new HashMap());
    }
 }

}
