/*
 * Reuses the prirario available-services manager unchanged, forwarding the communicator,
 * services-list field and device address to its constructor.
 */
package meldevel;

import dorrovio.ServicesListField;

import valrovex.Communicator;

public class AvailableSrvsValueMgr extends prirario.AvailableSrvsValueMgr {
  
  public AvailableSrvsValueMgr(Communicator comm, ServicesListField srvsListFld, int devAddr) {
    super(comm, srvsListFld, devAddr);
  }
}
