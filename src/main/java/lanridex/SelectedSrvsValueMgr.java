/*
 * Reuses the zenlevan selected-services manager unchanged, passing the communicator,
 * selected-services field and canAddr to its constructor.
 */
package lanridex;

import dorrovio.SelectedSrvsField;

import valrovex.Communicator;

public class SelectedSrvsValueMgr extends zenlevan.SelectedSrvsValueMgr {
  
  public SelectedSrvsValueMgr(Communicator communicator, SelectedSrvsField fld, int canAddr) {
    super(communicator, fld, canAddr);
  }

}
