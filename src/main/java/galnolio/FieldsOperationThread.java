package galnolio;

import dorrovio.Field;
import dorrovio.FieldsValueMgr;

import belmelin.Module;

import daltaro.Rack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FieldsOperationThread extends ModulesOperationThread {

	private int[] _featTypes;

	private String[][] _fieldsNames;

	/**
	 * Fields that need to be processed.
	 */
	private List<Field> _pendingFields;

	/**
	 * Fields successfully processed.
	 */
	private List<Field> _processedOkFields;

	/**
	 * Fields that cannot be processed.
	 */
	private List<Field> _processedNokFields;

	/**
	 * Creates thread.
	 * 
	 * @param rack
	 * @param slotsInds
	 * @param modsInds
	 * 
	 * @param featTypes
	 * @param fieldsNames
	 */
	public FieldsOperationThread(Rack rack, int[] slotsInds, int[][] modsInds,
			int[] featTypes, String[][] fieldsNames)
			throws IllegalArgumentException {
		super(rack, slotsInds, modsInds);

		// Field names need feature types, and when both are given they must have one entry per
		// type; null feature types with null names selects all fields.
		if ((null == featTypes && null != fieldsNames)
				|| featTypes != null && fieldsNames != null
				&& featTypes.length != fieldsNames.length)
			throw new IllegalArgumentException();

		_featTypes = featTypes;
		_fieldsNames = fieldsNames;

		// create empty processing lists
		_pendingFields = new ArrayList<Field>();
		_processedOkFields = new ArrayList<Field>();
		_processedNokFields = new ArrayList<Field>();
	}

	@Override
	protected abstract void doOperation() throws Exception;

	/**
	 * Collect all fields to be processed in the pending list.
	 */
	protected List<Field> updatePendingFields() {
		for (Module m : _modules) {
			for (Field f : m.getFields(_featTypes, _fieldsNames, null)) {
				if (!_processedOkFields.contains(f)
						&& !_pendingFields.contains(f)
						&& !_processedNokFields.contains(f)) {
					_pendingFields.add(f);
				}
			}
		}
		return _pendingFields;
	}

	/**
	 * Ask the rack to prepare the operation on the pending fields.
	 * 
	 * @return list of fields returned by the rack, or null
	 * @throws IOException
	 */
	protected List<Field> startPhase(final Rack.FIELDS_OPERATION_E operation)
			throws IOException {
		List<Field> phaseFields = _rack.prepareFieldsOperation(operation,
				_pendingFields, _processedNokFields);
		if (null == phaseFields) {
			if (!_pendingFields.isEmpty())
				LOG.warn(_pendingFields.size() + " fields not processed");
			if (!_processedNokFields.isEmpty()) {
				_messages.add("Fields not processed");
			}
		}
		return phaseFields;
	}

	/**
	 * Set field as pending.
	 * 
	 * @param field
	 */
	protected void setPendingField(Field field) {
		// Moves the field back to pending from either result list so a field sits in one list at a
		// time.
		_pendingFields.add(field);
		_processedOkFields.remove(field);
		_processedNokFields.remove(field);
	}

	/**
	 * Set field as processed or not.
	 * 
	 * @param field
	 * @param ok
	 */
	protected void setProcessedField(Field field, boolean ok) {
		// Keeps each field in exactly one of the three lists; marking it again with the other
		// outcome moves it rather than duplicating it.
		_pendingFields.remove(field);
		if (ok) {
			_processedOkFields.add(field);
			_processedNokFields.remove(field);
		} else {
			_processedOkFields.remove(field);
			_processedNokFields.add(field);
		}
	}

	/**
	 * Set the processed fields of input how processed by this.
	 * 
	 * @param input
	 */
	protected void setProcessedFields(FieldsOperationThread input) {
		for (Field f : input._processedOkFields) {
			setProcessedField(f, true);
		}
		for (Field f : input._processedNokFields) {
			setProcessedField(f, false);
		}
	}

	/**
	 * Set fields as processed or not and updates the list.
	 * 
	 * @param fieldsVm
	 *            fields whose state is assigned
	 * @param list
	 *            list whose processed fields are removed
	 * @param ok
	 *            processed successfully or not
	 */
	protected void setProcessedFields(FieldsValueMgr fieldsVm,
			List<Field> list, boolean ok) {
		for (Field f : fieldsVm.getFields()) {
			setProcessedField(f, ok);
			// The field is also dropped from the caller's list so later passes over that list skip
			// it.
			list.remove(f);
		}
	}
}
