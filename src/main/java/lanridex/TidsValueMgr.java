/*
 * Reuses the zenlevan TID manager unchanged, passing the communicator, TID field array and canAddr
 * upward.
 */
package lanridex;

import dorrovio.TidField;

import valrovex.Communicator;

public class TidsValueMgr extends zenlevan.TidsValueMgr {
  
  public TidsValueMgr(Communicator communicator, TidField[] fields, int canAddr) {
    super(communicator, fields, canAddr);
  }

}
