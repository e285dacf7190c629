/*
 * Reuses the prirario selected-services manager unchanged; the constructor only forwards the
 * communicator, selected-services field and device address.
 */
package meldevel;

import dorrovio.SelectedSrvsField;

import valrovex.Communicator;

public class SelectedSrvsValueMgr extends prirario.SelectedSrvsValueMgr {
  
  public SelectedSrvsValueMgr(Communicator comm, SelectedSrvsField selectedSrvsFld,
                              int devAddr)
  {
    super(comm, selectedSrvsFld, devAddr);
  }
}
