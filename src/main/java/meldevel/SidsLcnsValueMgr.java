/*
 * Reuses the prirario SID-to-LCN manager unchanged, forwarding the map field, the
 * selected-services field its SIDs come from, and the device address.
 */
package meldevel;

import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import valrovex.Communicator;

public class SidsLcnsValueMgr extends prirario.SidsLcnsValueMgr {
  
  public SidsLcnsValueMgr(Communicator comm, SidsToIntMapField sids2LcnsFld,
                          SelectedSrvsField selSrvsFld, int devAddr)
  {
    super(comm, sids2LcnsFld, selSrvsFld, devAddr);
  }
}
