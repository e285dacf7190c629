package daltaro;

import com.torrirel.util.Array;

import bradato.Feature;

import dorrovio.Field;
import dorrovio.FieldsValueMgr;

import belmelin.Module;

import belvano.DttvModel;
import belvano.Slot;
import belvano.SlotsFactory;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import uxparser.XElem;
import uxparser.XParser;
import uxparser.XWriter;

import xml.BaseValueMgrsFactory;
import xml.XmlDiscoverer;
import xml.XmlNode;

public class RackXml extends Rack {
	private static final Logger LOG = Logger.getLogger(RackXml.class);
	private Slot[] _slots;
	/**
	 * Field for the whole rack storage
	 */
	private File _xmlFile;
	/**
	 * Field where the whole rack XML structure is stored as nodes tree
	 */
	private XElem _rootNode;
	
	/**
	 * Field used to maintain operation phase
	 */
	private int _fieldsOperationPhase;
	
	
	/**
	 * Creates the rack in closed state.
	 * @param xmlFile File path from which the rack is stored (created).
	 */
	public RackXml(String xmlFile) {
		setFile(xmlFile);
		_rootNode = null;
		_fieldsOperationPhase = 0;
	}
	
	/**
	 * Sets the rack file, without automatically reopen the rack
	 * @param xmlFile File path from which the rack is stored (created).
	 */
	public void setFile(String xmlFile) {
		_xmlFile = new File(xmlFile);
	}
	
	@Override
	public Slot[] getSlots() {
		return _slots;
	}
	
	@Override
	public void open() throws IOException, ParseException {
		XParser xmlParser = null;
		try {
			LOG.debug("Open XML file start");
			xmlParser = XParser.make(_xmlFile); 
			_rootNode = xmlParser.parse();
			LOG.debug("Creating slots from XML");
			createSlotsFromXml();
			LOG.debug("Creating links from XML");
			parseLinksXml();
			callAllLinksAdded();
			LOG.debug("Creating value mgrs");
			createFldValueMgrs();
			LOG.debug("Open XML file end");
		} catch (Exception e) {
			LOG.error("Exception opening XML file",e);
			throw new IOException("Error reading XML file", e);
		} finally {
			if (null != xmlParser)
				xmlParser.close();
		}
	}

	@Override
	public void close() {
		_rootNode = null;
		_fieldsOperationPhase = 0;
	}

	@Override
	public void store() throws IOException, ParseException {
		if (null == _rootNode)
			throw new IllegalStateException();
		try {
			List<FieldsValueMgr> storedFieldsMgr = new ArrayList<FieldsValueMgr>();
			for (Slot slot: _slots)
				if (null != slot)
					for (Module module: slot.getModules())
						for (Feature feature: module.getFeatures())
							for (Field field: feature.getFields()) {
								FieldsValueMgr fieldsMgr = field.getValueMgr(); 
								// A value manager shared by several fields is written only once.
								if ((null != fieldsMgr) && !storedFieldsMgr.contains(fieldsMgr)) {
									storedFieldsMgr.add(fieldsMgr);
									fieldsMgr.writeFields();
								}
							}
			XWriter xmlWriter = new XWriter(_xmlFile);
			try {
				xmlWriter.prolog();
				_rootNode.write(xmlWriter);
			} finally {
				xmlWriter.close();
			}
		} catch (Exception e) {
			throw new IOException ("Error writing XML file", e);
		}
	}

	@Override
	public List<Field> prepareFieldsOperation(FIELDS_OPERATION_E operation, List<Field> fields, List<Field> otherFields) throws IOException {
		/**
		 * List of fields for current operation
		 */
		List<Field> phaseFields = null;
		boolean exception = false;
		// READ takes up to three phases (dynamic feature fields, then the rest, then null) and
		// WRITE up to two (all fields, then null); a null result ends the operation.
		switch (operation) {
			case READ:
				switch (_fieldsOperationPhase) {
					case 0:
						phaseFields = getDynFeatsFields(fields);
						break;
					case 1:
						phaseFields = new ArrayList<Field>();
						phaseFields.addAll(fields);
						break;
					case 2:
						phaseFields = null;
						break;
					default:
						exception = true;
				}
				break;
			case WRITE:
				switch (_fieldsOperationPhase) {
					case 0:
						phaseFields = new ArrayList<Field>();
						phaseFields.addAll(fields);
						break;
					case 1:
						phaseFields = null;
						break;
					default:
						exception = true;
				}
				break;
			default:
				throw new IllegalArgumentException();
		}
		if (exception) {
			LOG.error("Trying too many phases or previous operation did not finish them");
			throw new IllegalStateException();
		}
		if (null != phaseFields) {
			LOG.debug("Prepared "+phaseFields.size()+" fields for "+operation+" phase "+_fieldsOperationPhase);
			// Prepared fields are removed from the caller's list, so later phases see only what
			// remains.
			fields.removeAll(phaseFields);
		}
		// The phase counter grows even after the null phase; calling again before
		// finishFieldsOperation throws IllegalStateException.
		_fieldsOperationPhase++;
		return phaseFields;
	}

	@Override
	public void finishFieldsOperation() {
		_fieldsOperationPhase = 0;
		LOG.debug("All fields operations finished");
	}

	@Override
	public UserActionMgr createUserAction(String actionName, int slotIdx, int moduleIdx) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates this rack as a copy of another one.
	 * @param sourceRack Already open rack from which to create this rack
	 */
	public void createFromRack(Rack sourceRack) {
		try {
			LOG.debug("Creating RackXml from rack start");
			// Slots are cloned first because fixCanAddrs, linking and value managers all work on
			// this rack's slots.
			_slots = cloneSlots(sourceRack, this);
			// CAN addresses are replaced by Module positions so they match what parseSlotXml gives
			// when the file is reopened.
			fixCanAddrs();
			callAllLinksAdded();
			// Renumbered again after callAllLinksAdded so addresses are positions whatever that
			// call changed.
			fixCanAddrs();
			createXmlRackStructure(sourceRack);
			LOG.debug("Creating value mgrs");
			createFldValueMgrs();
			LOG.debug("Creating RackXml from rack end");
		} catch (ParseException e) {
			LOG.error("ParseException creating from rack", e);
			throw new RuntimeException(e);
		}
	}
	
	private void fixCanAddrs() {
		for (Slot slot: getSlots()) {
			if (null != slot)
				for (int canAddr=0; canAddr<slot.getModulesCount(); canAddr++) {
					Module module = slot.getModule(canAddr);
					// Modules with a null CAN address, such as the Ethernet one, keep it null.
					if (null != module.getCanAddr())
						module.setCanAddr(canAddr);
				}
		}
	}
	
	private void createXmlRackStructure(Rack sourceRack) {
		_rootNode = new XElem("DTTV");
		_rootNode.addAttr("version", "2.22.287");
		XElem linksNode = new XElem("LINKS");
		int slotsCount = sourceRack.getSlotsCount();
		for (int s=0; s<slotsCount; s++) {
			Slot slot = sourceRack.getSlot(s);
			if (null != slot) {
				XElem slotNode = new XElem("SLOT");
				_rootNode.addContent(slotNode);
				slotNode.addAttr("number", Integer.toString(s));
				DttvModel model = slot.getModel();
				for (int m=0; m<slot.getModulesCount(); m++) {
					Module module = slot.getModule(m);
					XElem moduleNode = new XElem("MODULE");
					slotNode.addContent(moduleNode);
					moduleNode.addAttr("idn", Integer.toString(model.getIdn()));
					moduleNode.addAttr("name", module.getEquipmentName());
					moduleNode.addAttr("version", module.getEquipmentVersion().toString());
					moduleNode.addAttr("module", Integer.toString(m+1));
					// The LINKS node hangs from the first Module of slot 0
					if (0 == s && 0 == m)
						moduleNode.addContent(linksNode);
					// Only Modules with links get a LINK entry, and positions are written starting
					// with 1 as in the file format.
					if (0 < module.getLinksCount()) {
						XElem linkNode = new XElem("LINK");
						linksNode.addContent(linkNode);
						linkNode.addAttr("slot", Integer.toString(s));
						linkNode.addAttr("module", Integer.toString(m+1));
						for (int l=0; l<module.getLinksCount(); l++) {
							XElem linkedNode = new XElem("LINK");
							linkNode.addContent(linkedNode);
							// Position of the linked Module in the source rack
							int[] linkedSlotModulePos = sourceRack.getModulePos(module.getLink(l));
							linkedNode.addAttr("slot", Integer.toString(linkedSlotModulePos[0]));
							linkedNode.addAttr("module", Integer.toString(linkedSlotModulePos[1]+1));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Creates the rack slots given the rack XML tree already stored in _rootNode.
	 * @throws ParseException
	 * @throws IOException
	 */
	private void createSlotsFromXml() throws ParseException, IOException {
		XElem[] slotNodes = _rootNode.elems("SLOT");
		List<Slot> slotList = new ArrayList<Slot>();
		for (int s=0; s<slotNodes.length; s++) {
			int position = XmlNode.getAttrIntValue(slotNodes[s], "number", true);
			// Slots may appear in any order or with gaps; missing numbers stay null in the slots
			// array.
			Array.increaseSize(slotList, position+1, null);
			try {
				slotList.set(position, parseSlotXml(slotNodes[s]));
			}
			catch (ClassNotFoundException e) {
				// slotList still holds null at this position, so the model is taken from the first
				// MODULE node.
				XElem moduleNode = slotNodes[s].elem("MODULE");
				DttvModel model = DttvModel.get(XmlNode.getAttrIntValue(moduleNode, "idn", true), XmlNode.getAttrStrValue(moduleNode, "name", true));
				LOG.warn("Can't instantiate slot"+position+'-'+model.toString(), e);
				_messages.add("Can't manage S"+position+"-Mx-"+model.toEquipmentName());
			}
		}
		_slots = new Slot[slotList.size()];
		slotList.toArray(_slots);
	}
	
	/**
	 * Creates a slot given the slot XML tree node.
	 * @param slotNode XML Node for the Slot.
	 * @return Slot instance.
	 * @throws ParseException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private Slot parseSlotXml(XElem slotNode) throws ClassNotFoundException, IOException, ParseException {
		XElem[] moduleNodes = slotNode.elems("MODULE");
		// A slot node with no MODULE elements fails on moduleNodes[0] below.
		Integer[] canAddrs = new Integer[moduleNodes.length];
		// Every Module must match the first Module's model; a mismatch fails the whole open with
		// ParseException.
		DttvModel model = DttvModel.get(XmlNode.getAttrIntValue(moduleNodes[0], "idn", true), XmlNode.getAttrStrValue(moduleNodes[0], "name", true));
		for (int m=0; m<moduleNodes.length; m++) {
			// Module #s in XML files start with 1
			int position = XmlNode.getAttrIntValue(moduleNodes[m], "module", true)-1;
			DttvModel moduleModel = DttvModel.get(XmlNode.getAttrIntValue(moduleNodes[m], "idn", true), XmlNode.getAttrStrValue(moduleNodes[m], "name", true));
			if (null != canAddrs)
				// Module positions are used as CAN addresses
				canAddrs[m] = position;			
			if (model != moduleModel)
				throw new ParseException("Can't manage slots with modules of different models", slotNode.line());
		}
		Slot slot = SlotsFactory.createSlot(model, new XmlDiscoverer(slotNode), canAddrs);
		slot.setOwner(this);
		return slot;
	}

	/**
	 * Creates links between Modules from the LINKS node of the first Module of slot 0; the Slot instances
	 * of the rack must already exist. XML Module numbers start with 1, array positions start with 0.
	 * @throws ParseException
	 */
	private void parseLinksXml() throws ParseException {
		// Fails with NullPointerException if no slot numbered 0 exists, since getFirstSlot then
		// returns null.
		XElem firstModuleNode = getFirstSlot().elem("MODULE");
		XElem linksNode = firstModuleNode.elem("LINKS");
		if (null == linksNode)
			throw new ParseException("Module has no links", firstModuleNode.line());
		XElem[] linkXNodes = linksNode.elems("LINK");
		for (int l=0; l<linkXNodes.length; l++) {
			XElem linkXNode = linkXNodes[l];
			XElem[] linkedXNodes = linkXNode.elems("LINK");
			// Links are added one way only, from the outer LINK Module to each nested LINK Module.
			if (null != linkedXNodes) {
				int slot = XmlNode.getAttrIntValue(linkXNode, "slot", true);
				int module = XmlNode.getAttrIntValue(linkXNode, "module", true)-1;
				for (int ll=0; ll<linkedXNodes.length; ll++) {
					int linkedSlot = XmlNode.getAttrIntValue(linkedXNodes[ll], "slot", true);
					int linkedModule = XmlNode.getAttrIntValue(linkedXNodes[ll], "module", true)-1;
					Module linkedModuleOneDir = _slots[slot].getModule(module);
					linkedModuleOneDir.addLink(_slots[linkedSlot].getModule(linkedModule));
				}
			}
		}
	}
	
	private XElem getFirstSlot() throws ParseException {
		XElem firstSlotNode = null;
		XElem[] slotXNodes = _rootNode.elems("SLOT");
		for (int s=0; (s<slotXNodes.length) && (null == firstSlotNode); s++)
			if (0 == XmlNode.getAttrIntValue(slotXNodes[s], "number", true))
				firstSlotNode = slotXNodes[s];
		return firstSlotNode;
	}
	
	/**
	 * Assigns value managers to the slots from the XML node tree present in _rootNode.
	 * Each XML slot node is matched with the slot at its number; Module nodes are placed by their module number.
	 * @throws ParseException
	 */
	private void createFldValueMgrs() throws ParseException {
		for (XElem slotNode: _rootNode.elems("SLOT")) {
				int position = XmlNode.getAttrIntValue(slotNode, "number", true);
				Slot slot = _slots[position];
				if (null != slot) {
					XElem[] moduleNodes = slotNode.elems("MODULE");
					XmlNode[] rackHwModuleNodesTree = new XmlNode[moduleNodes.length];
					// The array is sized by the node count, so module numbers must run 1..n
					// without gaps or an index error occurs.
					for (XElem moduleNode: moduleNodes) {
						int modulePos = XmlNode.getAttrIntValue(moduleNode, "module", true)-1;
						rackHwModuleNodesTree[modulePos] = new XmlNode("MODULE");
						rackHwModuleNodesTree[modulePos].setManagedNode(moduleNode);
					}
					BaseValueMgrsFactory.create(rackHwModuleNodesTree, slot);
				}
			}
	}
	
	private List<Field> getDynFeatsFields(List<Field> fields) {
		List<Field> dynFields = new ArrayList<Field>();
		for (Slot slot: getSlots()) {
			if (null != slot) {
				for (Module module: slot.getModules()) {
					if (module.hasDynFeats()) {
						for (Field field: module.getOwner().getFieldsForDynFeatsCreation(module))
							if (fields.contains(field))
								dynFields.add(field);
					}
				}
			}
		}
		return dynFields;
	}
}
