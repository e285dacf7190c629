/*
 * Reuses the prirario TID manager unchanged, forwarding the TID field array and device address.
 */
package meldevel;

import dorrovio.TidField;

import valrovex.Communicator;

public class TidsValueMgr extends prirario.TidsValueMgr {
  
  public TidsValueMgr(Communicator comm, TidField[] flds, int devAddr) {
    super(comm, flds, devAddr);
  }
}
