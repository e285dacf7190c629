/*
 * Stores a rack either as a whole or one module at a time for given slots and modules. Failures
 * become log warnings and user messages rather than stopping the run. With null slot indexes the
 * whole rack is stored in one call. Otherwise each slot index is paired, by position, with its row
 * of module indexes.
 */
package galnolio;

import daltaro.Rack;

import java.rmi.RemoteException;
import java.text.ParseException;

public class StoreThread extends RackOperationThread {
   private int[] _slotsInds;
   private int[][] _modulesInds;
   
   public StoreThread(Rack rack, int[] slotsInds, int[][] modulesInds) {
      super(rack);
      // Modules must be given for the slots given.
      if(null==modulesInds && null!=slotsInds) throw new java.lang.IllegalArgumentException();
      _slotsInds=slotsInds;
      _modulesInds=modulesInds;
   }

   @Override
   public void doOperation() throws Exception {
      Exception exc=null;
      if(null==_slotsInds) {
         // Only RemoteException and ParseException are turned into messages; any other exception
         // leaves doOperation.
         try { _rack.store(); } catch (RemoteException | ParseException e) { exc=e; }
         if(null!=exc) {
            LOG.warn("Exception storing rack", exc);
            _messages.add("Can't store the rack");
         }
      } else for(int indSlot=0; indSlot<_slotsInds.length; indSlot++) {
         // Precondition: there is one module row for each slot position; for example, slots {2,5}
         // need two rows.
         int [] modsInds = _modulesInds[indSlot];
         for(int mi : modsInds) {
            // Reset for each module, so one failure is not reported again for the modules after
            // it.
            exc=null;
            try { _rack.store(_slotsInds[indSlot], mi); } catch (RemoteException | ParseException e) { exc=e; }
            if(null!=exc) {
               // The module is shown as index plus one, e.g. slot 1, module 2 gives "S1-M3".
               LOG.warn(new StringBuilder("Exception storing ").append("@S").append(_slotsInds[indSlot]).append("-M").append(mi+1).toString(),exc);
               _messages.add(new StringBuilder("Can't store S").append(_slotsInds[indSlot]).append("-M").append(mi+1).toString());
            }
         }
      }
   }
   
}
