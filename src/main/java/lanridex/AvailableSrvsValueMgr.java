/*
 * Reuses the zenlevan available-services manager unchanged, passing the communicator,
 * services-list field and canAddr to its constructor.
 */
package lanridex;

import dorrovio.ServicesListField;

import valrovex.Communicator;

public class AvailableSrvsValueMgr extends zenlevan.AvailableSrvsValueMgr {
  
  public AvailableSrvsValueMgr(Communicator communicator, ServicesListField fld, int canAddr) {
    super(communicator, fld, canAddr);
  }

}
