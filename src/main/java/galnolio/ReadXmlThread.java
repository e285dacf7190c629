/*
 * Loads a rack description from an XML file the user picks and copies its field values into a
 * given target rack. The constructor builds an XML rack under a placeholder name and hands it to
 * the superclass as the rack to read. doOperation asks for a file, points the XML rack at it and
 * opens it, lets the inherited read run on it, then pairs modules of the two racks and copies
 * fields across. Fields the copy could not transfer become user messages and are marked as not
 * processed. The XML rack is closed on every exit from doOperation.
 */
package galnolio;

import dorrovio.Field;

import belmelin.Module;

import daltaro.Rack;
import daltaro.RackXml;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

public class ReadXmlThread extends ReadFieldsThread {

   private final Rack _rackTarget;
   private XmlSelector _fileSelector;
   
   public ReadXmlThread(Rack rackTarget) {
      super(new RackXml("NAME_NOT_SET_YET"), null, null, null, null, true, true);
      // The target is only used after the read, so a null is rejected here rather than failing
      // halfway through an operation.
      if(null==rackTarget) throw new NullPointerException();
      _rackTarget=rackTarget;
      _fileSelector = new XmlSelector(XmlSelector.FLAG_MUST_EXIST);
   }

   @Override
   public void cancel() {
      // Also closes a file dialog that may still be open, so a cancel does not wait for the user.
      super.cancel();
      _fileSelector.cancel();
   }
   
   @Override
   public void doOperation() throws Exception {
      try {
         File f=_fileSelector.select();
         // A null file means the dialog was dismissed or cancelled; the thread is marked cancelled
         // so callers can see it.
         if(null==f) {
            cancel();
            return;
         }
         ((RackXml)_rack).setFile(f.getAbsolutePath());
         // PrivilegedAction.run cannot throw checked exceptions, so the failure is returned as a
         // value and rethrown below.
         Exception exc = AccessController.doPrivileged(new PrivilegedAction<Exception>() {
            @Override
            public Exception run() {
               try { _rack.open(); return null; }
               catch(Exception e) {
                  return e;
               }
            }
         });
         if(null!=exc) throw exc;
         super.doOperation();
         // The inherited read may have been cancelled, in which case nothing is copied into the
         // target.
         if(!_cancel) {
            Map<Module,Module> mapMod = _rackTarget.assignModules(_rack);
            LOG.debug("Assigned modules: ");
            for(Module modSrc : mapMod.keySet()) {
               Module modTrgt = mapMod.get(modSrc);
               // Source modules with no counterpart map to null and are left out of the log.
               if(null!=modTrgt) LOG.debug(new StringBuilder(modSrc.toString())
                           .append('(').append(modSrc.getCanAddr()).append(")->")
                           .append(modTrgt.toString()).append('(')
                           .append(modTrgt.getCanAddr()).append(')').toString());
            }
            // The returned map holds the fields that could not be copied, keyed by field.
            Map<Field,Field> mapNotCopied = Rack.copy(mapMod, true, true, true, true);
            processNotCopiedField(mapNotCopied);
         }
      } finally { _rack.close(); }
   }
   
   private void processNotCopiedField(Map<Field,Field> mapNotCopied) {
      if(0==mapNotCopied.size()) return;
      StringBuilder sb = new StringBuilder("Field ignored: ");
      int len = sb.length();
      for(Field f : mapNotCopied.keySet()) {
         // Resetting to the prefix length makes each message "Field ignored: " followed by one
         // field only.
         sb.setLength(len);
         _messages.add(sb.append(f.toString()).toString());
         setProcessedField(f, false);
      }
   }
}
