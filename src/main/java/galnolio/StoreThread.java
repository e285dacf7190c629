package galnolio;

import daltaro.Rack;

import java.rmi.RemoteException;
import java.text.ParseException;

/**
 * Stores either the whole rack or selected modules of selected slots.
 */
public class StoreThread extends RackOperationThread {
   private int[] _slotsInds;
   private int[][] _modulesInds;
   
   public StoreThread(Rack rack, int[] slotsInds, int[][] modulesInds) {
      super(rack);
      // Tests the fields before assignment, so they are still null here and this check never
      // throws.
      if(null==_modulesInds && null!=_slotsInds) throw new java.lang.IllegalArgumentException();
      _slotsInds=slotsInds;
      _modulesInds=modulesInds;
   }

   @Override
   public void doOperation() throws Exception {
      Exception exc=null;
      if(null==_slotsInds) {
         try { _rack.store(); } catch (RemoteException | ParseException e) { exc=e; }
         if(null!=exc) {
            LOG.warn("Exception storing rack", exc);
            _messages.add("Can't store the rack");
         }
      } else for(int indSlot=0; indSlot<_slotsInds.length; indSlot++) {
         int [] modsInds = _modulesInds[indSlot];
         for(int mi : modsInds) {
            exc=null;
            try { _rack.store(_slotsInds[indSlot], mi); } catch (RemoteException | ParseException e) { exc=e; }
            if(null!=exc) {
               // The slot is shown by its position in the array and the module as index plus one,
               // e.g. slot entry 0, module 2 gives "S0-M3".
               LOG.warn(new StringBuilder("Exception storing ").append("@S").append(indSlot).append("-M").append(mi+1).toString(),exc);
               _messages.add(new StringBuilder("Can't store S").append(indSlot).append("-M").append(mi+1).toString());
            }
         }
      }
   }
   
}
