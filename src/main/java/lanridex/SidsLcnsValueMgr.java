/*
 * Reuses the zenlevan SID map manager unchanged, passing its SID-to-int map field, the related
 * selected-services field, communicator and canAddr upward.
 */
package lanridex;

import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import valrovex.Communicator;

public class SidsLcnsValueMgr extends zenlevan.SidsLcnsValueMgr {
  
  public SidsLcnsValueMgr(Communicator communicator, SidsToIntMapField fld, SelectedSrvsField selectedSrvsFld, int canAddr) {
    super(communicator, fld, selectedSrvsFld, canAddr);
  }

}
