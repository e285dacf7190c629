package galnolio;

import bradato.Feature;

import dorrovio.Field;
import dorrovio.SidsToIntMapField;

import belmelin.Module;

import daltaro.Rack;
import daltaro.RackHw;

import belvano.Slot;

import java.applet.Applet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controller of rack through DttvApplet.
 * 
 */
public class DttvApplet extends Applet {

	private static final Logger LOG = Logger.getLogger(DttvApplet.class);

	/**
	 * Name of CLASS attribute in a tag.
	 */
	public static String CLASS_ATTRIBUTE_NAME = "class";

	private Thread _lastCreatedRackThr;

	// protect rack for multiple operations
	private volatile Rack _rack;

	public void init() {
		super.init();
		LOG.debug("DttvApplet.init");
		_rack = null;
		// A never-started thread reports not alive, so the first operation call is not blocked.
		_lastCreatedRackThr = new Thread();
	}

	@Override
	public void destroy() {
		LOG.debug("DttvApplet.destroy");
		// No rack exists until connect has been called, so there may be nothing to close.
		if (null != _rack) {
			_rack.close();
		}
		super.destroy();
	}

	/**
	 * Set the log level.
	 * 
	 * @param level
	 *            log4j level value
	 */
	public void setLogLevel(int level) {
		Logger.getRootLogger().setLevel(Level.toLevel(level));
	}

	/**
	 * Get the rack.
	 * 
	 * @return
	 */
	public Rack getRack() {
		return _rack;
	}

	/**
	 * Create a rack and start a thread to open it. If a rack thread is still
	 * running no reconnection is done.
	 * 
	 * @param host
	 *            host name, the host of the applet is assumed if null is passed
	 * @param rackType
	 *            type of the rack
	 * @return create rack thread or null if a thread is already running
	 * @see ConnectRackThread
	 */
	public synchronized RackOperationThread connect(String host, int rackType) {
		RackOperationThread rht = null;
		// Only one rack operation runs at a time: while the last started thread is alive the call
		// does nothing and returns null, so callers must check for null and retry later.
		if (!_lastCreatedRackThr.isAlive()) {
			// The rack is reached on port 10001 of the given host, or of the host the applet was
			// loaded from when host is null, for example "example.org" becomes
			// "example.org:10001".
			StringBuilder conStr = new StringBuilder(host != null ? host
					: getCodeBase().getHost()).append(":10001");
			LOG.debug("createRack to " + conStr);
			// Any previous rack is closed before being replaced, so the old connection is not left
			// open when _rack points to the new one.
			if (null != _rack) {
				_rack.close();
			}
			_rack = new RackHw(conStr.toString(), rackType);
			// The connection is opened on a separate thread so the applet call returns at once;
			// until that thread ends, _rack exists but may not be open yet.
			rht = new ConnectRackThread(_rack);
			_lastCreatedRackThr = rht;
			rht.start();
		}
		return rht;
	}

	/**
	 * Start thread to read fields from rack.
	 * 
	 * @param slotsInds
	 *            array of slot indexes (null won't work)
	 * @param modsInds
	 *            array of module indexes (null won't work)
	 * @param featTypes
	 *            array of features type (null works for all)
	 * @param fieldsNames
	 *            array of arrays of fields name (null works for all)
	 * @param updateRack
	 *            update the rack fields values (true) or only after read (false)
	 * @return thread or null if a thread is already running
	 * @see ReadFieldsThread
	 */
	public synchronized RackOperationThread readFields(int[] slotsInds,
			int[][] modsInds, int[] featTypes, String[][] fieldsNames,
			boolean updateRack) {
		ReadFieldsThread rft = null;

		// The rack is passed as it is now; if connect was never called this thread gets a null
		// rack.
		if (!_lastCreatedRackThr.isAlive()) {
			// The false flag makes this a plain read, while undoFields passes true to the same
			// thread class.
			rft = new ReadFieldsThread(_rack, slotsInds, modsInds, featTypes,
					fieldsNames, false, updateRack);
			_lastCreatedRackThr = rft;
			rft.start();
		}
		return rft;
	}

	/**
	 * Start thread to undo fields in the rack.
	 * 
	 * @param slotsInds
	 *            array of slot indexes (null won't work)
	 * @param modsInds
	 *            array of module indexes (null won't work)
	 * @param featTypes
	 *            array of features type (null works for all)
	 * @param fieldsNames
	 *            array of arrays of fields name (null works for all)
	 * @param updateRack
	 *            update the rack fields values (true) or only after read (false)
	 * @return thread or null if a thread is already running
	 * @see ReadFieldsThread
	 */
	public synchronized RackOperationThread undoFields(int[] slotsInds,
			int[][] modsInds, int[] featTypes, String[][] fieldsNames,
			boolean updateRack) {
		ReadFieldsThread rft = null;

		if (!_lastCreatedRackThr.isAlive()) {
			// Same thread as readFields, with the undo flag set to true.
			rft = new ReadFieldsThread(_rack, slotsInds, modsInds, featTypes,
					fieldsNames, true, updateRack);
			_lastCreatedRackThr = rft;
			rft.start();
		}
		return rft;
	}

	/**
	 * Start thread to write edited fields to rack.
	 * 
	 * @param slotsInds
	 *            array of slot indexes (null won't work)
	 * @param modsInds
	 *            array of module indexes (null won't work)
	 * @param featTypes
	 *            array of features type (null works for all)
	 * @param fieldsNames
	 *            array of arrays of fields name (null works for all)
	 * @return thread or null if a thread is already running
	 * @see WriteModulesFieldsThread
	 */
	public synchronized RackOperationThread writeFields(int[] slotsInds,
			int[][] modsInds, int[] featTypes, String[][] fieldsNames) {
		WriteModulesFieldsThread wmft = null;

		if (!_lastCreatedRackThr.isAlive()) {
			wmft = new WriteModulesFieldsThread(_rack, slotsInds, modsInds,
					featTypes, fieldsNames);
			_lastCreatedRackThr = wmft;
			wmft.start();
		}
		return wmft;
	}

	/**
	 * Start thread to issue store command to rack.
	 * 
	 * @param slotsInds
	 *            array of slot indexes (null works for all)
	 * @param modsInds
	 *            array of module indexes (null works for all)
	 * @return thread or null if a thread is already running
	 * @see StoreThread
	 */
	public synchronized RackOperationThread store(int[] slotsInds,
			int[][] modsInds) {
		StoreThread st = null;

		if (!_lastCreatedRackThr.isAlive()) {
			st = new StoreThread(_rack, slotsInds, modsInds);
			_lastCreatedRackThr = st;
			st.start();
		}
		return st;
	}

	/**
	 * Start thread to issue a particular operation of a module.
	 * 
	 * @param operation
	 *            name of operation
	 * @param slotInd
	 *            index of slot
	 * @param modInd
	 *            index of module
	 * @param param
	 *            parameter of operation
	 * @return thread or null if a thread is already running.
	 * @see UserActionOperationThread
	 */
	public synchronized RackOperationThread userAction(String operation,
			int slotInd, int modInd, Object param) {
		UserActionOperationThread uat = null;

		if (!_lastCreatedRackThr.isAlive()) {
			uat = new UserActionOperationThread(operation, _rack, slotInd,
					modInd, param);
			_lastCreatedRackThr = uat;
			uat.start();
		}
		return uat;
	}

	/**
	 * Load and apply rack configuration (modules, fields and features) from
	 * server XML.
	 * 
	 * @return thread or null if a thread is already running
	 * @see ReadXmlThread
	 */
	public synchronized RackOperationThread loadXml() {
		RackOperationThread rft = null;

		if (!_lastCreatedRackThr.isAlive()) {
			rft = new ReadXmlThread(_rack);
			_lastCreatedRackThr = rft;
			rft.start();
		}
		return rft;
	}

	/**
	 * Save on server XML the configuration of rack (modules, fields and
	 * features).
	 * 
	 * @return thread or null if a thread is already running
	 */
	public synchronized RackOperationThread saveXml() {
		RackOperationThread storeXml = null;

		if (!_lastCreatedRackThr.isAlive()) {
			storeXml = new SaveXmlThread(_rack);
			_lastCreatedRackThr = storeXml;
			storeXml.start();
		}
		return storeXml;
	}

	/**
	 * Check if there is any pending edited field conflicting with the one
	 * indicated.
	 * 
	 * @param slotInd
	 *            slot of module
	 * @param modInd
	 *            module of editable field
	 * @param featType
	 *            type of feature of field
	 * @param featInd
	 *            index of feature of field
	 * @param fieldName
	 *            field name
	 * @return true if there is a conflict
	 * @see Rack#conflicts(bradato.Feature, String)
	 */
	public boolean conflicts(int slotInd, int modInd, int featType,
			int featInd, String fieldName) {
		// Not synchronized and not guarded by the running-thread check, so it reads the rack while
		// an operation thread may be changing it.
		Module mod = _rack.getSlot(slotInd).getModule(modInd);
		// featInd counts only the features of featType; it is mapped through the module's index
		// table to the module-wide feature index, for example featInd 1 picks the second entry of
		// getFeaturesInds(featType).
		int modFeatInd = mod.getFeaturesInds(featType)[featInd];
		Feature f = mod.getFeature(modFeatInd);
		return _rack.conflicts(f, fieldName);
	}

	/**
	 * Calculate the id of the HTML element rendering the field.
	 * 
	 * @param slotIndex
	 *            slot index
	 * @param modIndex
	 *            module index
	 * @param featType
	 *            type of feature the field belongs
	 * @param featIndex
	 *            index of feature in its kind
	 * @param fieldName
	 *            field name
	 * @return id of HtmlElement
	 * @see HtmlFormFieldRenderer#getInputId(String)
	 */
	public String getRenderInputId(int slotIndex, int modIndex, int featType,
			int featIndex, String fieldName) {
		HtmlFormFieldRenderer r = new HtmlFormFieldRenderer(this, slotIndex,
				modIndex);
		// The input id depends on slot, module, feature type and feature index, so it must match
		// the values used when the field was rendered.
		r.setFeature(featType, featIndex);
		return r.getInputId(fieldName);
	}

	/**
	 * Render (in request) all features of one field.
	 * 
	 * @param slotIndex
	 *            slot index
	 * @param modIndex
	 *            module index
	 * @param featType
	 *            type of feature the field belongs
	 * @param fieldName
	 *            field name
	 * @param editable
	 *            editable field (true) or not editable field (false)
	 * @param checkConflictJsFunc
	 *            js function invoked by HTML element to check if conflicting
	 *            fields exists before saving value of field
	 * @return HTML code to render input, output and links of field
	 * @see HtmlFormFieldRenderer
	 */
	public String renderInForm(int slotIndex, int modIndex, int featType,
			String fieldName, boolean editable, String checkConflictJsFunc) {
		// A null feature index renders every feature of the field; the null paint and save
		// functions leave those renderer settings unset.
		return renderInForm(slotIndex, modIndex, featType, null, fieldName,
				editable, null, null, checkConflictJsFunc);
	}

	/**
	 * Render (in request) one field.
	 * 
	 * @param slotIndex
	 *            slot index
	 * @param modIndex
	 *            module index
	 * @param featType
	 *            type of feature the field belongs
	 * @param featIndex
	 *            index of feature in its kind or null for all features of the
	 *            field
	 * @param fieldName
	 *            field name
	 * @param editable
	 *            editable field (true) or not editable field (false)
	 * @param checkConflictJsFunc
	 *            js function invoked by HTML element to check if conflicting
	 *            fields exists before saving value of field
	 * @return HTML code to render input, output and links of field
	 * @see HtmlFormFieldRenderer
	 */
	public String renderInForm(int slotIndex, int modIndex, int featType,
			Integer featIndex, String fieldName, boolean editable,
			String checkConflictJsFunc) {
		return renderInForm(slotIndex, modIndex, featType, featIndex,
				fieldName, editable, null, null, checkConflictJsFunc);
	}

	/**
	 * Render (in request) one field.
	 * 
	 * @param slotIndex
	 *            slot index
	 * @param modIndex
	 *            module index
	 * @param featType
	 *            type of feature the field belongs
	 * @param featIndex
	 *            index of feature in its kind or null for all features of the
	 *            field
	 * @param fieldName
	 *            field name
	 * @param editable
	 *            editable field (true) or not editable field (false)
	 * @param paintJsFunc
	 *            js function invoked by HTML element when the field needs to be
	 *            repainted
	 * @param saveJsFunc
	 *            js function invoked by HTML element to save value of field
	 * @param checkConflictJsFunc
	 *            js function invoked by HTML element to check if conflicting
	 *            fields exists before saving value of field
	 * @return HTML code to render input, output and links of field
	 * @see HtmlFormFieldRenderer
	 */
	public String renderInForm(int slotIndex, int modIndex, int featType,
			Integer featIndex, String fieldName, boolean editable,
			String paintJsFunc, String saveJsFunc, String checkConflictJsFunc) {
		StringBuilder html = new StringBuilder();

		HtmlFormFieldRenderer r = new HtmlFormFieldRenderer(this, slotIndex,
				modIndex);
		r.setConflictChecker(checkConflictJsFunc);
		r.setPaintDttvValueJsFunc(paintJsFunc);
		r.setDttvSaveValueJsFunc(saveJsFunc);

		Slot slot = _rack.getSlot(slotIndex);
		// An unknown slot index gives an empty string instead of an error.
		if (null != slot) {
			Module mod = slot.getModule(modIndex);
			Field f[] = mod.getFields(featType, fieldName);
			// With no feature index, each feature of the field is rendered in turn, separated by a
			// line break, with the renderer moved to that feature first so ids and callbacks point
			// at it.
			if (null == featIndex) {
				for (int i = 0; i < f.length; i++) {
					r.setFeature(featType, i);
					if (0 != i) {
						html.append("<br>");
					}
					html.append(f[i].render(r, editable));
				}
			} else {
				// A given feature index must be below the number of fields returned for the name,
				// or the array access fails.
				r.setFeature(featType, featIndex);
				html.append(f[featIndex].render(r, editable));
			}
		}
		return html.toString();
	}

	/**
	 * Render balance of services.
	 * 
	 * @param slotInd
	 *            slot index
	 * @param modInd
	 *            module index
	 * @param featType
	 *            type of feature
	 * @param fieldName
	 *            name of field
	 * @return HTML code to render
	 * @see HtmlFormFieldRenderer
	 * @see Module#getLinksCount()
	 * @see HtmlFormFieldRenderer#renderSrvsBalance(StringBuilder,
	 *      dorrovio.SidsToIntMapField, int)
	 */
	public String renderSrvsBalance(int slotInd, int modInd, int featType,
			String fieldName) {
		StringBuilder html = new StringBuilder();

		HtmlFormFieldRenderer r = new HtmlFormFieldRenderer(this, slotInd,
				modInd);

		Slot slot = _rack.getSlot(slotInd);
		if (null != slot) {
			Module mod = slot.getModule(modInd);
			// The named field must be a SidsToIntMapField, otherwise the cast fails.
			SidsToIntMapField f = (SidsToIntMapField) mod.getField(featType,
					fieldName);
			// The balance is always drawn for the first feature of the type.
			r.setFeature(featType, 0);
			r.renderSrvsBalance(html, f, mod.getLinksCount());
		}
		return html.toString();
	}
}
