/*
 * Saves the state of a source rack into an XML file the user chooses, using two reads of the
 * source. The first read builds the XML rack from the source and copies the fields the log marks
 * as dynamic features, so the XML rack gains those features. The second read covers the remaining
 * fields, and then every paired module is copied into the XML rack before it is stored. Messages
 * and processed-field marks from each inner read are carried into this thread. _readHwOpe holds
 * the current inner read so that cancel can reach it.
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

public class SaveXmlThread extends FieldsOperationThread {

   private XmlSelector _fileSelector;
   private RackXml _rackXml;
   private ReadFieldsThread _readHwOpe;
   
   public SaveXmlThread(Rack source) {
      super(source, null, null, null, null);
      // A save dialog that asks before overwriting; without FLAG_MUST_EXIST a new file name is
      // accepted.
      _fileSelector = new XmlSelector(XmlSelector.FLAG_ALERT_IF_EXISTS|XmlSelector.FLAG_SAVE);
      _rackXml = new RackXml("NAME_NOT_SET_YET");
      _readHwOpe = null;
   }

   @Override
   public void cancel() {
      super.cancel();
      _fileSelector.cancel();
      if(null!=_readHwOpe) _readHwOpe.cancel();
   }

   @Override
   public void doOperation() throws Exception {
      File f=_fileSelector.select();
      // Returning here skips the try block, so no XML rack is opened or closed when no file was
      // chosen.
      if(null==f) { cancel(); return; }
      initTargetModules();
      try {
         _rackXml.setFile(f.getAbsolutePath());
         LOG.debug("Read from source rack only fields for dynamic features");
         // The empty feature-type and name arrays, unlike the nulls passed to the second read,
         // select the narrower read the log message describes.
         _readHwOpe = new ReadFieldsThread(_rack, null, null, new int[0], new String[0][],
               false, true);
         _readHwOpe.doOperation();
         if(_readHwOpe.isCancelled()) return;
         copyMessages(_readHwOpe);
         setProcessedFields(_readHwOpe);
         LOG.debug("Create the xml rack from the source rack");
         _rackXml.createFromRack(_rack);
         LOG.debug("Copying fields to create dynamic features in the xml rack");
         Map<Module,Module> mapMod=_rackXml.assignModules(_rack);
         Map<Field,Field> mapNotCopied = Rack.copy(mapMod, true, true, true, false);
         if(0!=mapNotCopied.size()) LOG.error("Unexpected ignored fields copying field for dynfeats");
         LOG.debug("Read from source remaining xml managed fields");
         _readHwOpe = new ReadFieldsThread(_rack, null, null, null, null, false, false);
         // The second read starts with the fields this thread has already processed, and each key
         // field whose paired field has no value manager is marked processed as well.
         _readHwOpe.setProcessedFields(this);
         for(Module mod : _modules) {
            Module modDest = mapMod.get(mod);
            Map<Field,Field> mapfields = mod.assignFields(modDest);
            for(Field fieldDest : mapfields.keySet()) {
               Field fieldSrc = mapfields.get(fieldDest);
               if(null==fieldSrc.getValueMgr()) _readHwOpe.setProcessedField(fieldDest, true);
            }
         }
         // Cancellation is checked before the second read starts.
         if(_cancel) return;
         _readHwOpe.doOperation();
         // Messages are copied before the cancel check, so warnings from a partly finished read
         // still reach the caller.
         copyMessages(_readHwOpe);
         if(_readHwOpe.isCancelled()) return;
         setProcessedFields(_readHwOpe);
         for(Module modSrc : mapMod.keySet()) {
            Module modDest = mapMod.get(modSrc);
            // Fields that could not be copied are only logged and do not stop the save.
            Map<Field,Field> mapNotCopied2 = modDest.copyFrom(modSrc, true, false, true, true);
            if(0!=mapNotCopied2.size()) LOG.error("Unexpected ignored fields");
         }
         // Stores the file in a privileged block, returning any exception so it can be rethrown
         // outside.
         Exception exc = AccessController.doPrivileged(new PrivilegedAction<Exception>() {
            @Override
            public Exception run() {
               try { _rackXml.store(); return null; }
               catch(Exception e) { return e; }
            }
         });
         if(null!=exc) throw exc;
         copyMessages(_rackXml);
      } finally {
         // Runs on every exit once a file was chosen, including the cancel returns above.
         _rackXml.close();
      }
   }

}
