/*
 * Builds IPTV-to-ASI modules for the three DT324 models. For DT324sm only, it keeps each module's
 * features in step with its per-ASI Mode and SelectedSids fields. createModules must run first,
 * since it creates the per-module maps and, for DT324sm, the per-ASI SID lists and the field
 * listener. A change event syncs that ASI's SIDs into the module-wide SID-to-LCN map and, unless a
 * config reset caused it, rebuilds the dynamic features grouped under DynFeatInd keys.
 */
package belvano;

import com.torrirel.util.VersionInfo;

import bradato.Enums;
import bradato.Feature;
import bradato.IpTvInput;
import bradato.SrvMng;
import bradato.TsIdsMng;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FieldListener;
import dorrovio.FieldValue;
import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import belmelin.IpTvToAsi1;
import belmelin.IpTvToAsi2sm;
import belmelin.Module;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DT32x extends Slot implements FieldListener {

  protected int[] CREATED_DYN_FEAT_TYPES = new int[]{Feature.TYPE_IPTVINPUT, Feature.TYPE_SRVMNG, Feature.TYPE_TSIDSMNG};
  /**
   * Holds, per module, the dynamic features created so far, keyed by the ASI, mode or selected
   * service they were made for. It is null until createModules runs.
   */
  private Map<Module, Map<DynFeatInd, Feature[]>> _srv2DynFeatsMap;
  /**
   * One array per module, indexed by ASI. For each ASI it holds the SIDs this slot last added to the
   * module's SID-to-LCN map, so exactly those can be removed later.
   */
  private Map<Module, List<Integer>[]> _lastSynchronizedSidsInLcns = null;

  public DT32x(DttvModel model) {
    super(model);
    switch (model) {
      case DT324mpts:
      case DT324hybrid:
      case DT324sm:
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  public Map<DynFeatInd, Feature[]> getSrv2DynFeatsMap(Module mod) {
    return _srv2DynFeatsMap.get(mod);
  }

  /**
   * Only DT324sm modules get this listener, which matters because getFieldsForDynFeatsCreation
   * returns null for the other models. A field outside that list is rejected with
   * RuntimeException.
   */
  public void valueEvent(FieldListener.EVENT_TYPE_E eEventType, Field fChanged, FieldValue oldFieldValue) {
    Feature p = fChanged.getOwner();
    Module m = p.getOwner();
    boolean bFound = false;

    /* the field must be one of those passed to slot for dyn feats creation */
    Field[] flsOfFtsForCreation = getFieldsForDynFeatsCreation(m);
    for (Field f : flsOfFtsForCreation) {
      if (fChanged == f) {
        bFound = true;
        break;
      }
    }
    if (!bFound) {
      throw new RuntimeException();
    }

    /* ignore event if value has not changed */
    if ((null == oldFieldValue.getValue()) && (null == fChanged.getValue())) {
      return;
    }
    if ((null != oldFieldValue.getValue()) && oldFieldValue.getValue().equals(fChanged.getValue())) {
      return;
    }

    /* update LCNs accordingly */
    Field[] fArr = m.getFields(p.getType(), fChanged.getName());
    // Fields of one type and name come back one per ASI, so the changed field's position is its
    // ASI index. For example, the third Mode field gives syncLcns(m, 2).
    for (int iInd = 0; iInd < fArr.length; iInd++) {
      if (fChanged == fArr[iInd]) {
        syncLcns(fChanged.getOwner().getOwner(), iInd);
        break;
      }
    }

    // A config reset still syncs the LCN map but does not rebuild dynamic features.
    if (FieldListener.EVENT_TYPE_E.RESET_CONFIG_USER_CHANGED == eEventType) {
      return;
    }

    /* update dynamic features */
    updateDynFeats(m);
  }

  /**
   * Works in two passes: first it drops every entry its ASI no longer needs, then it walks the
   * ASIs in order and inserts missing features at a running position, so groups stay ordered by
   * ASI. Only newly created features are returned.
   */
  @Override
  protected Feature[] doUpdateDynFeats(Module m) {
    Map<DynFeatInd, Feature[]> mpDynFeats = _srv2DynFeatsMap.get(m);
    Field[] fSelectSidsArr = m.getFields(Feature.TYPE_SRVSSELECTIONRXD, "SelectedSids");
    Field[] fModeArr = m.getFields(Feature.TYPE_IPTVMODESELECTION, "Mode");

    /* remove no longer relevant selected sids */
    Set<DynFeatInd> ks = new HashSet<DynFeatInd>();
    // The keys are copied because entries are removed inside the loop, and iterating the live key
    // set would throw ConcurrentModificationException.
    ks.addAll(mpDynFeats.keySet());
    for (DynFeatInd k : ks) {
      // The Mode and SelectedSids field arrays are indexed by ASI, matching the key's ASI index.
      EnumField fMode = (EnumField) fModeArr[k.getAsi()];
      // With no mode set, the keep check is skipped and every feature of that ASI is removed.
      if (null != fMode.getValue()) {
        List<Integer> lnSelectedSids;
        switch ((Enums.IPTV_MODE_E) fMode.getValue()) {
          case MPTS:
            lnSelectedSids = null;
            break;
          case SPTS:
            lnSelectedSids = ((SelectedSrvsField) fSelectSidsArr[k._asiInd]).getValue();
            break;
          default:
            throw new RuntimeException();
        }

        /* keep if the stream is still needed and its service is currently selected at the same position */
        if (((Enums.IPTV_MODE_E.MPTS == fMode.getValue()) && k.isMpts())
                || (!k.isMpts() && ((!k.hasStreamInd() && (null != lnSelectedSids))
                || (k.hasStreamInd() && (null != lnSelectedSids) && (lnSelectedSids.indexOf(k.getSid()) == k.getStreamInd()))))) {
          // An entry is kept in three cases: the MPTS input while the mode is MPTS, the SPTS out
          // stream while a selection exists, and a service pair while its SID sits at the same
          // index. For selection [101, 205], key (ASI 0, stream 1, SID 205) stays. If the
          // selection becomes [205], indexOf gives 0, so the pair is removed here and recreated at
          // index 0 below.
          continue;
        }
      }

      Feature[] fts = mpDynFeats.remove(k);
      for (Feature f : fts) {
        m.removeFeature(f);
      }
    }

    List<Feature> lstAddedFeats = new ArrayList<Feature>(); // fill and attach features downstream
    // Each ASI advances the position by all its features, old or new, so later ASIs insert after
    // them.
    int iCurInsertInd = getDynFeatsInsertIndStart(m);
    for (int k = 0; k < fSelectSidsArr.length; k++) {

      EnumField fMode = (EnumField) fModeArr[k];

      if (null == fMode.getValue()) {
        continue;
      }

      switch ((Enums.IPTV_MODE_E) fMode.getValue()) {
        case MPTS:
          iCurInsertInd += doUpdateMptsDynFeats(m, k, iCurInsertInd, lstAddedFeats);
          break;
        case SPTS:
          iCurInsertInd += doUpdateSptsDynFeats(m, k, iCurInsertInd, lstAddedFeats);
          break;
        default:
          throw new RuntimeException();
      }
    }

    _valueMgrFactory.create(true, m);

    return lstAddedFeats.toArray(new Feature[lstAddedFeats.size()]);
  }

  /**
   * Returns how many positions this ASI occupies, which is 1 whether the IpTvInput already existed
   * or is inserted now. The key (ASI, -1, -1) marks the MPTS input.
   */
  private int doUpdateMptsDynFeats(Module m,
          int iAsi,
          int iCurInsertInd,
          List<Feature> lstAddedFeats) {
    int iCurInsertIndInc = 0;

    Map<DynFeatInd, Feature[]> mpDynFeats = _srv2DynFeatsMap.get(m);

    /* create/add a single IpTvIn for the MPTS stream */
    DynFeatInd dfInd = new DynFeatInd(iAsi, -1, -1);
    Feature[] fts = mpDynFeats.get(dfInd);
    if (null == fts) {
      fts = new Feature[]{new IpTvInput()};
      insertDynFeats(m, iCurInsertInd, fts, lstAddedFeats);
      mpDynFeats.put(dfInd, fts);
    }
    iCurInsertInd += fts.length;
    iCurInsertIndInc += fts.length;

    return iCurInsertIndInc;
  }

  /**
   * Lays out the group as the out-stream TsIdsMng followed by an IpTvInput and SrvMng pair per
   * selected SID, in selection order, and returns the group size. For example, ASI 1 with two SIDs
   * uses 1 + 2 + 2 = 5 positions, and its stream is named Out stream 2.
   */
  private int doUpdateSptsDynFeats(Module m,
          int iAsi,
          int iCurInsertInd,
          List<Feature> lstAddedFeats) {
    int iCurInsertIndInc = 0;

    Map<DynFeatInd, Feature[]> mpDynFeats = _srv2DynFeatsMap.get(m);

    /* create/add new out stream for SPTS TS */
    DynFeatInd dfInd = new DynFeatInd(iAsi, Enums.IPTV_MODE_E.SPTS);
    Feature[] fts = mpDynFeats.get(dfInd);
    if (null == fts) {
      TsIdsMng f1 = new TsIdsMng(true);
      f1.setTsName("Out stream " + (iAsi + 1));
      fts = new Feature[]{f1};
      insertDynFeats(m, iCurInsertInd, fts, lstAddedFeats);
      mpDynFeats.put(dfInd, fts);
    }
    iCurInsertInd += fts.length;
    iCurInsertIndInc += fts.length;

    /* create/add services for SPTS */
    List<Integer> lnSelectedSids = ((SelectedSrvsField) m.getField(Feature.TYPE_SRVSSELECTIONRXD, iAsi, "SelectedSids")).getValue();
    if (null != lnSelectedSids) {
      for (int k = 0; k < lnSelectedSids.size(); k++) {
        // The key includes the position, so reordering the selection yields new keys. Pairs the
        // first pass removed are recreated here.
        DynFeatInd dfSrvInd = new DynFeatInd(iAsi, k, lnSelectedSids.get(k));
        fts = mpDynFeats.get(dfSrvInd);
        if (null == fts) {
          Feature[] thrFts = new Feature[2];
          int j = -1;
          thrFts[++j] = new IpTvInput(); // add IpTv port input for SPTS Out stream service selection
          thrFts[++j] = new SrvMng(true, true, false, false, false, 0, 0); // add Service for SPTS Out stream
          insertDynFeats(m, iCurInsertInd, thrFts, lstAddedFeats);
          mpDynFeats.put(dfSrvInd, thrFts);
          fts = thrFts;
        }
        iCurInsertInd += fts.length;
        iCurInsertIndInc += fts.length;
      }
    }

    return iCurInsertIndInc;
  }

  /**
   * Inserts the features at consecutive positions from iInsertInd, in array order, marking each
   * dynamic and recording it as added.
   */
  private void insertDynFeats(Module m, int iInsertInd, Feature[] fts, List<Feature> lstAddedFeats) {
    for (int k = 0; k < fts.length; k++) {
      fts[k].setDynFeat(true);
      m.insertFeature(fts[k], iInsertInd + k);
      lstAddedFeats.add(fts[k]);
    }
  }

  @Override
  public int[] getCreatedDynFeatTypes() {
    return CREATED_DYN_FEAT_TYPES;
  }

  /**
   * Returns null for DT324mpts and DT324hybrid, so no listener is attached for them. For DT324sm,
   * it returns the Mode fields and the SelectedSids fields.
   */
  @Override
  public Field[] getFieldsForDynFeatsCreation(Module m) {

    switch (getModel()) {
      case DT324mpts:
      case DT324hybrid:
        return null;

      case DT324sm:
        return m.getFields(new int[]{Feature.TYPE_IPTVMODESELECTION, Feature.TYPE_SRVSSELECTIONRXD},
                new String[][]{{"Mode"}, {"SelectedSids"}}, null);

      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Replaces both per-module maps, so state from an earlier call is dropped. Every model's modules
   * get an empty dynamic feature map.
   */
  @Override
  public void createModules(ModuleDiscoverer md, Integer[] iSlotAddresses) throws IOException, ParseException {
    _modules = new Module[iSlotAddresses.length];

    _srv2DynFeatsMap = new HashMap<Module, Map<DynFeatInd, Feature[]>>();
    _lastSynchronizedSidsInLcns = new HashMap<Module, List<Integer>[]>();

    for (int iModuleIdx = 0; iModuleIdx < iSlotAddresses.length; iModuleIdx++) {
      VersionInfo verInfo = md.discoverModuleVersion(iSlotAddresses[iModuleIdx], false);
      String sModName = md.discoverModuleName(iSlotAddresses[iModuleIdx]);
      switch (getModel()) {
        case DT324mpts:
          _modules[iModuleIdx] = new IpTvToAsi1(verInfo, sModName, iSlotAddresses[iModuleIdx],
                  new int[]{1, 1, 1, 1}, 0);
          break;
        case DT324hybrid:
          _modules[iModuleIdx] = new IpTvToAsi1(verInfo, sModName, iSlotAddresses[iModuleIdx],
                  new int[]{4, 4, 1, 1}, 8);
          break;
        case DT324sm:
          int iSyncLcnCount = 4;
          _modules[iModuleIdx] = new IpTvToAsi2sm(verInfo, sModName, iSlotAddresses[iModuleIdx],
                  iSyncLcnCount);
          // Must run before the listener is attached, since events index the module's
          // _lastSynchronizedSidsInLcns by ASI. Four ASIs means indices 0 to 3.
          initSyncVariables(_modules[iModuleIdx], iSyncLcnCount);
          setListenerInFieldsForDynFeatsCreation(_modules[iModuleIdx], this);
          break;
        default:
          throw new IllegalArgumentException();
      }
      _modules[iModuleIdx].setOwner(this);
      _srv2DynFeatsMap.put(_modules[iModuleIdx], new HashMap<DynFeatInd, Feature[]>());
    }
  }

  private void initSyncVariables(Module module, int count) {
    List<Integer>[] lastSids = new ArrayList[count];
    for (int i = 0; i < count; i++) {
      lastSids[i] = new ArrayList<Integer>();
    }
    _lastSynchronizedSidsInLcns.put(module, lastSids);
  }

  /**
   * Uses the single SidsLcns field shared by all ASIs. The per-ASI lastSids list makes each ASI
   * remove only the SIDs it added itself.
   */
  private void syncLcns(Module module, int asiInd) {
    EnumField fMode = (EnumField) module.getField(Feature.TYPE_IPTVMODESELECTION, asiInd, "Mode");
    Enums.IPTV_MODE_E eMode = (Enums.IPTV_MODE_E) fMode.getValue();
    SelectedSrvsField selectedSrvs = (SelectedSrvsField) module.getField(Feature.TYPE_SRVSSELECTIONRXD, asiInd, "SelectedSids");
    SidsToIntMapField sid2Lcn = (SidsToIntMapField) module.getField(Feature.TYPE_LCNSEDITION, "SidsLcns");
    List<Integer> lastSids = _lastSynchronizedSidsInLcns.get(module)[asiInd];

    if (fMode.hasValue() && selectedSrvs.hasValue()) {
      /* SPTS sets the selected sids in the Sid to LCN map, MPTS clears them */
      switch (eMode) {
        case MPTS:
          clearLastSynchronizedLcns(sid2Lcn, lastSids);
          break;
        case SPTS:
          setLastSynchronizedLcns(sid2Lcn, selectedSrvs, lastSids);
          break;
        default:
          throw new RuntimeException();
      }

    } else {
      /* no mode or no selection - clear synchronized sids from map */
      clearLastSynchronizedLcns(sid2Lcn, lastSids);
    }

    /* a user change sets the user value, otherwise the hw value */
    if (sid2Lcn.isConfigUserChanged() || fMode.isConfigUserChanged()) {
      // Either way, the map returned by getValue, edited in place above, is written back whole.
      sid2Lcn.setUserValue(sid2Lcn.getValue());
    } else {
      sid2Lcn.setHwValue(sid2Lcn.getValue());
    }
  }

  private void clearLastSynchronizedLcns(SidsToIntMapField sid2Lcn, List<Integer> lastSids) {
    // Removing from the key set view deletes those entries from the map that getValue returned.
    // The service names go too, and once the list is emptied the ASI owns no SIDs.
    sid2Lcn.getValue().keySet().removeAll(lastSids);
    sid2Lcn.removeSrvNames(lastSids);
    lastSids.clear();
  }

  /**
   * For example, take lastSids [10, 20] and selection [20, 30]. removeAll leaves [10], which is
   * cleared from the map. 30 is added with a null LCN if absent, 20 keeps its LCN, and lastSids
   * ends as [20, 30].
   */
  private void setLastSynchronizedLcns(SidsToIntMapField sid2Lcn, SelectedSrvsField selectedSrvs, List<Integer> lastSids) {
    Map<Integer, Integer> mpSids = sid2Lcn.getValue();
    List<Integer> sids = selectedSrvs.getValue();

    /* sids no longer selected leave the map; those still selected keep their LCN */
    lastSids.removeAll(sids);
    clearLastSynchronizedLcns(sid2Lcn, lastSids);

    for (Integer sid : sids) {
      if (!mpSids.containsKey(sid)) {
        mpSids.put(sid, null);
        sid2Lcn.setSrvName(sid, selectedSrvs.getSrvName(sid));
      }
    }

    // Because of this, a SID that was already in the map before selection is also removed once
    // deselected.
    lastSids.addAll(sids); // remember all selected sids, even those already in the map
  }

  /**
   * Serves as the key for _srv2DynFeatsMap in three forms: (ASI, -1, -1) for an MPTS input, (ASI,
   * SPTS) for an SPTS out stream, and (ASI, position, SID) for a selected service pair.
   */
  public final class DynFeatInd {

    protected int _asiInd;
    protected int _streamInd;
    protected int _sid;
    protected Enums.IPTV_MODE_E _mode;

    public DynFeatInd(int asiInd, Enums.IPTV_MODE_E eMode) {
      super();
      _asiInd = asiInd;
      if (null == eMode) {
        throw new RuntimeException();
      }
      _mode = eMode;
    }

    public DynFeatInd(int asiInd, int streamInd, int sid) {
      super();
      _asiInd = asiInd;
      _streamInd = streamInd;
      _sid = sid;
      _mode = null;
    }

    public int getAsi() {
      return _asiInd;
    }

    public boolean isMpts() {
      if (null != _mode) {
        return Enums.IPTV_MODE_E.MPTS == _mode;
      } else {
        return -1 == _streamInd;
      }
    }

    public boolean hasStreamInd() {
      return null == _mode;
    }

    public int getStreamInd() {
      if (null != _mode) {
        throw new RuntimeException();
      }
      return _streamInd;
    }

    public int getSid() {
      if (null != _mode) {
        throw new RuntimeException();
      }
      return _sid;
    }

    /**
     * Mode keys compare only ASI and mode, while positional keys also compare stream index and
     * SID.
     */
    public boolean equals(Object obj) {
      if (obj instanceof DynFeatInd) {
        DynFeatInd df = (DynFeatInd) obj;
        if (_asiInd != df._asiInd) {
          return false;
        }
        if (_mode != df._mode) {
          return false;
        }
        if (null != _mode) {
          return true;
        }
        return (_streamInd == df._streamInd) && (_sid == df._sid);
      } else {
        return false;
      }
    }

    /**
     * Stays consistent with equals: mode keys always have stream index and SID 0, so equal mode
     * keys hash alike.
     */
    public int hashCode() {
      int hash = 7;
      hash = 83 * hash + _asiInd;
      hash = 83 * hash + _streamInd;
      hash = 83 * hash + _sid;
      hash = 83 * hash + (_mode != null ? _mode.hashCode() : 0);
      return hash;
    }

    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("ASI=").append(_asiInd);
      if (null == _mode) {
        sb.append(",STREAM=").append(_streamInd).append(",SID=").append(_sid);
      } else {
        sb.append(",MODE=").append(_mode);
      }
      return sb.toString();
    }
  }
}
