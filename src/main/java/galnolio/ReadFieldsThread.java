package galnolio;

import dorrovio.Field;
import dorrovio.FieldsValueMgr;

import belmelin.Module;

import daltaro.Rack;

import belvano.Slot;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * If a Module has dynamic features, then fields updating 
 * phase starts before feature determination. This way all required information from 
 * the HW appears as populated fields. In second phase, dynamic features are 
 * determined for a Module if it has dynamic features. Finally, fields 
 * updating is performed on new fields coming from new features set. 
 */
public class ReadFieldsThread extends FieldsOperationThread {
	private boolean _readUserChangedFlds;
	private boolean _updateDynFeats;

    public ReadFieldsThread(Rack rack,int[] aSlotsInds,int[][] aModulesInds,int[] aFeatTypes,String[][] aFldNames,boolean readUserChangedFlds,boolean updateDynFeats){
	    super(rack, aSlotsInds, aModulesInds, aFeatTypes, aFldNames);
	    _readUserChangedFlds=readUserChangedFlds;
	    _updateDynFeats=updateDynFeats;
    }

	@Override
    protected void doOperation() throws Exception {
		// Modules must be resolved before the dynamic-feature fields can be queued for them.
		initTargetModules();
		
		// In case of updating dynamic features check and add required fields 
		// to pending fields list
		List<Module> modulesForUpdateDynFeats=new ArrayList<Module>();
		if(_updateDynFeats){
		    LOG.debug("Dynamic features update requested");
		    for (Module module : _modules) {
		        if(module.hasDynFeats()){
		        	modulesForUpdateDynFeats.add(module);
		            Slot modOwner = module.getOwner();
		            // Dynamic feature updates stay disabled on the owning slot until the first
		            // read phase has filled the fields they depend on; step 2 enables them again, or
		            // the finally block below after a cancel or a failed phase.
		            modOwner.setDisableUpdateDynFeats(true);
		            Field[] fieldsForCreation = modOwner.getFieldsForDynFeatsCreation(module);
		            for (Field fld : fieldsForCreation) {
		                setPendingField(fld);
		            }
		            LOG.debug(new StringBuilder().append("Added fields for dynamic features required for ").append(Rack.getModuleStr(module)));
		        }
		    } 
		}

		
		if(!_cancel){
			// 1) Updating fields raw data first time
			try {
				List<Field> fields=updatePendingFields();
				filterPendingFields(fields);			
				fields=startPhase(Rack.FIELDS_OPERATION_E.READ);	
				// The first read is expected to have at least one phase; if startPhase returns
				// null, the operation is failed.
				if(null==fields)
					throw new RuntimeException();
				doReadPhase(fields);
				
				// 2) Now remove dynamic features update disabling and update 
				// dynamic features where required 
				for (Module modForUpdateDynFeats : modulesForUpdateDynFeats) {
				    // A cancel here skips the remaining updates; the finally block below enables
				    // them again on the remaining slots.
				    if (_cancel) break;
				    Slot modOwner = modForUpdateDynFeats.getOwner();
		            modOwner.setDisableUpdateDynFeats(false);
		            modOwner.updateDynFeats(modForUpdateDynFeats);
				    LOG.debug(new StringBuilder().append("Dynamic features updated for ").append(Rack.getModuleStr(modForUpdateDynFeats)));
				}
				
				// 3) In case dynamic features have been determined, process records 
				// to be updated for new features 
				fields=updatePendingFields();
				filterPendingFields(fields);			
				// Phases repeat until startPhase reports none left, which is a null result, or
				// until the operation is cancelled.
				while (!_cancel) {
					fields=startPhase(Rack.FIELDS_OPERATION_E.READ);
					if(null==fields){
						LOG.debug("All phases done");
						break;
					}
					doReadPhase(fields);
				}
			} finally{
				// The rack's fields operation is finished even when a phase throws, but it is not
				// started at all when the operation is cancelled before reading.
				_rack.finishFieldsOperation();
				// Slots that step 2 did not reach get dynamic feature updates back.
				for (Module modForUpdateDynFeats : modulesForUpdateDynFeats)
					modForUpdateDynFeats.getOwner().setDisableUpdateDynFeats(false);
			}
		}
	}

	
	private void doReadPhase(List<Field> fields) throws IOException{
		LOG.debug(new StringBuilder().append("Performing operation phase on ").append(fields.size()).append(" fields"));
		
		StringBuilder msgSb=new StringBuilder();
		while(fields.size()>0){
			Field fld=fields.get(0);
			// Fields are taken from the head of the list. setProcessedFields receives the
			// remaining list along with whether the read succeeded.
			fields.remove(0);
			if(_cancel)
				break;
			
			FieldsValueMgr valueMgr=fld.getValueMgr();
			
            valueMgr.setReadUserChangedFlds(_readUserChangedFlds);

			Exception excepRec=null;
			try {
				valueMgr.readFields();
			} catch(ParseException|RemoteException e){
				excepRec=e;
			}
			
			setProcessedFields(valueMgr, fields, null==excepRec);

			if(null!=excepRec){
    			msgSb.setLength(0);
    			msgSb.append(fld.getName()).append(" from ").append(Rack.getModuleStr(fld.getOwner().getOwner()));
				LOG.warn(new StringBuilder().append("Exception reading ")
						.append(msgSb).append(" with ").append(valueMgr.getClass().getName()),
						excepRec);
				_messages.add(new StringBuilder().append("Can't read ").append(msgSb).toString());
			}		
		}
	}
	
	private void filterPendingFields(List<Field> pendingFields){
		Iterator<Field> filter=pendingFields.iterator(); 
		while(filter.hasNext()){
			Field fld=filter.next();
			// Fields with no value manager cannot be read, and user-changed fields are skipped
			// unless they were explicitly requested, so user edits are not overwritten.
			if (null==fld.getValueMgr()||(!_readUserChangedFlds&&fld.isConfigUserChanged())){
				filter.remove();
			}
		}
	}

}
