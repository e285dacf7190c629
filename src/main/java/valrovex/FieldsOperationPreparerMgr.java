package valrovex;

import com.torrirel.util.ClassFactory;
import com.torrirel.util.MethodParameters;

import dorrovio.Field;

import belmelin.Module;

import daltaro.Rack;
import daltaro.RackHw;

import belvano.Slot;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import dorrezo.DefaultModulePreparer;

import mimelio.ModulePreparer;

/**
 * Object allocating one FieldsOperationPreparer for each module of each slot in a
 * rack hw, the preparer class depending on the slot model (e.g. DT504)
 *
 */
public class FieldsOperationPreparerMgr {
	private static final Logger LOG=Logger.getLogger(FieldsOperationPreparerMgr.class);

	/**
	 * A HashSet is iterated in no fixed order, so preparers open, prepare and close in an
	 * unspecified order.
	 */
	private Set<FieldsOperationPreparer> _preparers; // maintained instances
	private Communicator _communicator;
	/**
	 * One list is reused across phases; callers must copy it before the next phase if they keep
	 * it.
	 */
	private List<Field> _currPhaseFlds;
	
	/**
	 * Constructor
	 * @param comm Communicator to be set for preparers
	 * @param hw hw for which preparers will be used
	 */
	public FieldsOperationPreparerMgr(Communicator comm,RackHw hw) {
		if ((null==comm)||
			(null==hw)) throw new NullPointerException();
		_preparers=new HashSet<FieldsOperationPreparer>();
		_currPhaseFlds=new ArrayList<Field>();
		/* remember communicator */
		_communicator=comm;
		/* instantiate right preparer for each present module */
		for (Slot slot : hw.getSlots()) {
			// Empty slot positions come back as null and get no preparer.
			if (null!=slot) {
				Class preparerClass=null;
				/* get common preparer objects class according to slot class */
				switch (slot.getModel()) {
					// DT504 variants share their own module preparer; every other model gets the
					// default one.
					case DT504:
					case DT504B:
					case DT504Basi:
						preparerClass=ModulePreparer.class;
						break;
					default:
						preparerClass=DefaultModulePreparer.class;
						break;
				}
				/* configure preparer(s) for slot */
				configurePreparers(slot,preparerClass);
			}
		}
	}
	
	/**
	 * open execution of a fields engaged operation
	 * @param method used by "engaged" operation method
	 */
	public void openOperation(final Rack.FIELDS_OPERATION_E method) {
		for (FieldsOperationPreparer preparer : _preparers) preparer.openFieldsOperation(method);
		LOG.trace("Fields operations preparers opened");
	}
	
	/**
	 * prepare all managed preparers for next execution of current engaged phase of an operation
	 * @param targetFields list of all "engaged" fields
	 * @param phaseFields all fields found processed at previous phases
	 * @return list of all accumulated fields prepared by the preparers,
	 * 		   or null if no preparer returned fields
	 */
	public List<Field> prepareOperationPhase(final List<Field> targetFields,final List<Field> phaseFields)
			throws IOException {
		LOG.trace("Preparing operation phase...");
		/* clear previous phase's list and build it with all preparers - if all preparers return null,
		 * this operation phase is over */
		_currPhaseFlds.clear();
		// The phase ends only when every preparer returns null; an empty list still counts as more
		// work.
		boolean allDone=true;
		for (FieldsOperationPreparer preparer : _preparers) {
			Exception exc=null;
			try {
				List<Field> preparerFlds=preparer.prepareFieldsOperationPhase(targetFields,phaseFields);
				if (null!=preparerFlds) {
					allDone=false;
					_currPhaseFlds.addAll(preparerFlds);
				}
			}
			/* catch exceptions thrown by Communicator methods being called
			 * to implement operations */
			catch (ParseException pe) {exc=pe;}
			catch (RemoteException re) {exc=re;}
			/* if such an Exception has occured */	
			if (null!=exc) {
				/* just log exception and continue with next preparer */
				LOG.warn("Exception in operation preparer "+preparer,exc);
			}
		}
		/* return fields prepared by at least one preparer, or null else */
		if (allDone) {
			LOG.trace("..all phases done preparing operation phase");
			return null;
		}
		LOG.trace("..prepared "+_currPhaseFlds.size()+" fields");
		return _currPhaseFlds;
	}
								
	/**
	 * close execution of an operation
	 * Do all needed cleaning/restoration duties at completed operation
	 */
	public void closeOperation() {
		for (FieldsOperationPreparer preparer : _preparers) preparer.closeFieldsOperation();
		LOG.trace("Fields operations preparers closed");
	}
	
	/**
	 * Configure preparers to manage a specific slot; a preparer of the given class is created
	 * for each module of the slot
	 * @param slot Slot containing the modules for which a preparer will be created
	 * @param preparerClass class for preparer to be created
	 */
	private void configurePreparers(Slot slot,Class<? extends FieldsOperationPreparer> preparerClass) {
		/* preparers are built with the module as single constructor parameter */ 
		MethodParameters methPars=new MethodParameters();
		methPars.setTypes(Module.class);
		for (Module module : slot.getModules()) {
			/* instantiate the preparer object for this module, and set it */
			methPars.setValues(module);
			FieldsOperationPreparer modulePreparer=
				(FieldsOperationPreparer)ClassFactory.createClass(preparerClass,methPars);
			modulePreparer.setCommunicator(_communicator);
			// The communicator is set after construction, so a preparer constructor must not use
			// it.
			_preparers.add(modulePreparer);
		}
	}
}
