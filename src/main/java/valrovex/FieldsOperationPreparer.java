package valrovex;

import dorrovio.Field;

import daltaro.Rack;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.List;

/**
 * Object responsible of preparing the execution of an operation on fields, phase
 * after phase, until no more fields are to be prepared
 * 
 */
public interface FieldsOperationPreparer {
	/**
	 * Set the Communicator for preparer
	 * @param comm Communicator to be set for preparer
	 */
	void setCommunicator(Communicator comm);
	
	/**
	 * Called once before beginning of execution of a fields operation
	 * @param method operation to execute
	 */
	void openFieldsOperation(Rack.FIELDS_OPERATION_E method);
	
	/**
	 * Called repeatedly before beginning of execution of all steps of a fields operation
	 * @param targetFields current complete map of fields in module to operate onto
	 * @param phaseFields all fields found processed at previous phases.
	 * @return null if no fields to "probe", else list of new fields prepared at this phase
	 */
	List<Field> prepareFieldsOperationPhase(List<Field> targetFields,List<Field> phaseFields)
		throws SocketTimeoutException,RemoteException,IOException,ParseException;
								
	/**
	 * Called at end of execution of a fields operation.
	 * Do all needed cleaning/restoration duties at completed operation
	 */
	void closeFieldsOperation();
}
