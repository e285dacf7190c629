/*
 * Writes user-changed field values of the selected modules to the rack in phases. Pending fields
 * are first filtered in place, keeping only fields that have a value manager, were changed by the
 * user, and whose manager's fields all have values. The rack then hands out batches for the WRITE
 * operation until it returns null. Each batch is written one field at a time through the field's
 * value manager. Failures are logged and reported as messages, and finishFieldsOperation ends
 * every run.
 */
package galnolio;

import dorrovio.Field;
import dorrovio.FieldsValueMgr;

import daltaro.Rack;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

public class WriteModulesFieldsThread extends FieldsOperationThread {

   public WriteModulesFieldsThread(Rack rack, int[] slotsInds, int[][] modulesInds,
         int[] featTypes, String[][] fieldsNames) {
      super(rack,slotsInds,modulesInds,featTypes,fieldsNames);
   }

   @Override
   protected void doOperation() throws Exception {
      initTargetModules();
      // finishFieldsOperation is in the finally block, so the rack's phased operation is closed
      // even on cancel or an exception.
      try {
         List<Field> fieldsPending = updatePendingFields();
         filterPendingFields(fieldsPending);
         // Cancellation is checked between phases here and between fields inside doWritePhase.
         while(!_cancel) {
            List<Field> fieldsWrite = startPhase(Rack.FIELDS_OPERATION_E.WRITE);
            if(null==fieldsWrite) {
               LOG.debug("All phases done");
               break;
            }
            doWritePhase(fieldsWrite);
         }
      } finally { _rack.finishFieldsOperation(); }
   }

   private void doWritePhase(List<Field> fieldsWrite) throws IOException {
      LOG.debug(new StringBuilder("Performing operation phase on ")
            .append(fieldsWrite.size()).append(" fields"));
      StringBuilder sb = new StringBuilder();
      // The batch is consumed from the front, and setProcessedFields receives the rest of the
      // batch together with the manager of the field just written.
      while(!fieldsWrite.isEmpty()) {
         Field f = fieldsWrite.get(0);
         fieldsWrite.remove(0);
         if(_cancel) break;
         FieldsValueMgr valueMgr = f.getValueMgr();
         boolean ok = false;
         ParseException pe = null;
         RemoteException re = null;
         // ok stays false when either exception is caught; any other exception leaves the phase.
         try { ok=valueMgr.writeFields(); }
         catch(ParseException e) { pe = e; }
         catch(RemoteException e) { re = e; }
         setProcessedFields(valueMgr, fieldsWrite, ok);
         // A false result without an exception adds only the user message, with no log warning.
         if(!ok) {
            sb.setLength(0);
            // The message names the field and its owning module, as in "Can't write <field> from
            // <module>".
            sb.append(f.getName()).append(" from ").append(Rack.getModuleStr(f.getOwner().getOwner()));
            if(null!=pe) {
               LOG.warn(new StringBuilder("Exception writing ").append(sb)
                  .append(" with ").append(valueMgr.getClass().getName()).toString(), pe);
            } else if(null!=re) {
               LOG.warn(new StringBuilder("Exception writing ").append(sb)
                     .append(" with ").append(valueMgr.getClass().getName()).toString(), re);
            }
            _messages.add(new StringBuilder("Can't write ").append(sb).toString());
         }
      }
   }
   
   private void filterPendingFields(List<Field> fieldsPending) {
      Iterator<Field> it = fieldsPending.iterator();
      while(it.hasNext()) {
         Field f = it.next();
         boolean remove=false;
         FieldsValueMgr valueMgr = f.getValueMgr();
         // A field without a value manager is always dropped, and a warning is logged only if the
         // user had changed it.
         if(null==valueMgr) {
            remove = true;
            if(f.isConfigUserChanged()) {
               LOG.warn(new StringBuilder("No FieldValueMgr for user modified field ")
                     .append(f.getName()));
            }
         } else if(f.isConfigUserChanged()) {
            // Check if all the fields of the FieldsValueMgr have a value
            for(Field valf : valueMgr.getFields()) if(!valf.hasValue()) { remove=true; break; }
         } else remove=true;
         // Removing through the iterator keeps the loop valid while the list is edited in place.
         if(remove) it.remove();
      }
   }

}
