/*
 * Prepares a module for multi-phase field writes by stopping its encoders before the fields change
 * and restarting them afterwards. manageWritePhases collects the fields to write in phase 0,
 * checks that the module status is OK, and stops the encoders. When no phase remains, it restarts
 * them. If more than two fields from the listed groups change, *BLK 1 wraps the update, and the
 * one-second pauses are dropped. The flags are reset by openFieldsOperation, which must run before
 * each operation.
 */
package mimelio;

import com.torrirel.util.VersionInfo;

import bradato.Enums;
import bradato.Feature;

import dorrovio.EnumField;
import dorrovio.Field;

import belmelin.Module;

import daltaro.Rack;

import belvano.DT50x;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;

import valrovex.SetCmd;

import dorrezo.DefaultModulePreparer;

public class ModulePreparer extends DefaultModulePreparer {
  /**
   * Equipment at this version or newer gets the *BLK command, and older equipment never sends it.
   */
  private static VersionInfo BLK_REQUIRED_VERSION = null;
  
  /**
   * Bulk mode needs more than this many changed fields, so at least three.
   */
  private final static int BLK_FLDS_THRESHOLD = 2;
  // Feature types of the field groups in BLK_FLDS_NAMES.
  private final static int[] BLK_FLDS_FEAT_TYPES = {
    Feature.TYPE_ANALOGINPUT, Feature.TYPE_SRVMNG,
    Feature.TYPE_DVBTERRMOD,
  };
  /**
   * Each row lists the field names of the feature type at the same position in
   * BLK_FLDS_FEAT_TYPES.
   */
  private static final String[][] BLK_FLDS_NAMES = {
    {"VideoEnabled", "AspectRatio", "VideoStd", "AudioMode", "AudioBitRateKbps"},
    {"Sid", "PmtPid", "VideoPids", "AudioPids"},
    {"Carriers", "GuardInterval", "ChannelBw", "Modulation", "CodeRate"},
  };
  
  static {
    try {
      BLK_REQUIRED_VERSION = new VersionInfo("v3.12.623");
    } catch(Exception e) {
      // A version that cannot be parsed makes the class fail to load.
      throw new RuntimeException();
    }
  }
  
  private EnumField<Enums.MODULE_STATUS_E> _staFld;
  private SetCmd _cmdBlk;
  private SetCmd[] _cmdsStop, _cmdsStart;
  private boolean _prepareError, _bulkStarted, _stopDone;

  public ModulePreparer(Module hModule) {
    super(hModule);
    _staFld = (EnumField<Enums.MODULE_STATUS_E>) hModule.getField(Feature.TYPE_MODULECTRL, "ModStatus");
    // Needs a status field that can be refreshed, and an owner whose class is exactly DT50x, not a
    // subclass.
    if (null == _staFld || null == _staFld.getValueMgr() || DT50x.class != hModule.getOwner().getClass()) {
      throw new IllegalArgumentException();
    }
    if (hModule.getEquipmentVersion().compareTo(BLK_REQUIRED_VERSION) >= 0) {
      // The single parameter is overwritten with 1 or 0 by executeBulk before every send.
      _cmdBlk = new SetCmd("*BLK", "x");
    } else {
      _cmdBlk = null;
    }
    // One stop and one start command per analog input index, numbered 00, 01, ...
    int nInd, nIndsLen = _module.getFeaturesInds(Feature.TYPE_ANALOGINPUT).length;
    _cmdsStop = new SetCmd[nIndsLen];
    _cmdsStart = new SetCmd[nIndsLen];
    for (nInd = 0; nInd < nIndsLen; nInd++) {
      _cmdsStop[nInd] = new SetCmd("*TOE", String.format("%02d", nInd));
      _cmdsStart[nInd] = new SetCmd("*TAE", String.format("%02d", nInd));
    }
  }
  
  public void openFieldsOperation(Rack.FIELDS_OPERATION_E eFldsOpType) {
    super.openFieldsOperation(eFldsOpType);
    // Each new operation starts with the encoders running and no failed phase.
    _stopDone = _bulkStarted = _prepareError = false;
  }
  
  protected boolean manageWritePhases() throws SocketTimeoutException, RemoteException, IOException, ParseException {
    boolean bMorePhases;
    
    // Only phase 0 collects fields to write, and every later phase ends the operation.
    if (_fieldsOperationPhase > 0) {
      bMorePhases = false;
    } else {
      _extractedFlds.clear(); // Remove old preparation state.
      extractAllFlds();
      bMorePhases = !_extractedFlds.isEmpty();
    }
    if (!bMorePhases) {
      startEncoders();
      return false;
    }
    // A phase that threw partway leaves _prepareError set, so the next call refuses to go on.
    if (_prepareError) {
      throw new RemoteException("Previous phase preparation failed");
    }
    _prepareError = true;
    // Once bulk mode has started, the module is not polled for status again.
    if (!_bulkStarted) {
      switch (readModuleStatus()) {
      case MODULE_OK:
        break;
      default:
        throw new RemoteException("Module status is not OK");
      }
    }
    stopEncoders();
    _prepareError = false;
    // True tells the caller that a write phase follows.
    return true;
  }
  
  private void startEncoders() throws SocketTimeoutException, RemoteException, IOException, ParseException {
    int nEncwaitMillis;
    
    // Bulk mode drops the one-second waits before and between the start commands.
    if (_bulkStarted) {
      nEncwaitMillis = 0;
    } else {
      nEncwaitMillis = 1000;
    }
    // Start commands are sent only if stopEncoders ran in this operation.
    if (_stopDone) {
      try {
        Thread.sleep(nEncwaitMillis);
      } catch(InterruptedException e) {
      }
      executeCmds(_cmdsStart, nEncwaitMillis);
      _stopDone = false;
    }
    // Bulk mode is ended only after every encoder has been restarted.
    if (_bulkStarted) {
      executeBulk(false);
      _bulkStarted = false;
    }
  }
  
  private void stopEncoders() throws SocketTimeoutException, RemoteException, IOException, ParseException {
    int nSameFldsCount;
    Field[] hFlds;
    int nEncwaitMillis;
    
    // Encoders are stopped at most once per operation.
    if (_stopDone) {
      return;
    }
    nSameFldsCount = 0;
    hFlds = _module.getFields(BLK_FLDS_FEAT_TYPES, BLK_FLDS_NAMES, null);
    for (Field hFld : hFlds) {
      // Counting stops as soon as the count passes the threshold. For example, a third changed
      // field from the groups gives 3 > 2 and ends the loop.
      if (_extractedFlds.contains(hFld) && BLK_FLDS_THRESHOLD < ++nSameFldsCount) {
        break;
      }
    }
    if (BLK_FLDS_THRESHOLD < nSameFldsCount) {
      nEncwaitMillis = 0;
      // *BLK 1 is sent before the stop commands so that the whole update falls inside bulk mode.
      executeBulk(true);
      _bulkStarted = true;
    } else {
      nEncwaitMillis = 1000;
    }
    _stopDone = true;
    // Stop commands go out with no delay, and the single wait comes after the last one.
    executeCmds(_cmdsStop, 0);
    try {
      Thread.sleep(nEncwaitMillis);
    } catch(InterruptedException e) {
    }
  }
  
  /**
   * The wait also follows the last command, so n commands take n times nWaitMillis in total.
   */
  private void executeCmds(SetCmd[] hSetCmds, int nWaitMillis) throws SocketTimeoutException, RemoteException, IOException, ParseException {
    for (SetCmd hSetCmd : hSetCmds) {
      _communicator.execute(_module.getCanAddr(), hSetCmd);
      try {
        Thread.sleep(nWaitMillis);
      } catch(InterruptedException e) {
      }
    }
  }
  
  private void executeBulk(boolean bStart) throws SocketTimeoutException, RemoteException, IOException, ParseException {
    // Equipment older than BLK_REQUIRED_VERSION skips bulk mode quietly.
    if (null == _cmdBlk) {
      return;
    }
    _cmdBlk.getCommandParams()[0].setValue(bStart ? "1" : "0");
    _communicator.execute(_module.getCanAddr(), _cmdBlk);
  }
  
  private Enums.MODULE_STATUS_E readModuleStatus() throws SocketTimeoutException, RemoteException, IOException, ParseException {
    // Re-reads the status from the module so that a cached value is never checked.
    _staFld.getValueMgr().readFields();
    return _staFld.getValue();
  }
}
