package daltaro;

import com.torrirel.util.Array;

import dorrovio.Field;

import belmelin.Module;

import belvano.DttvModel;
import belvano.Slot;
import belvano.SlotsFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import valrovex.BaseValueMgrsFactory;
import valrovex.Communicator;
import valrovex.FieldsOperationPreparerMgr;
import valrovex.HwDiscoverer;
import valrovex.UserActionCmdsMgrsFactory;

/**
 * Handles hardware racks configuration.
 * Modules of a real rack are identified by their CAN addresses. Both slots and Modules within a slot have a
 * position number; the hardware reports, for each CAN address, its slot position and its Module position
 * (Module positions are reported starting with 1 and stored starting with 0).
 * The slot at position 0 holds the Ethernet Module.
 */
public class RackHw extends Rack {
	private static final Logger LOG = Logger.getLogger(RackHw.class);
	/**
	 * Array of slots of this rack; the index in the array match the slot number (they start with 0)
	 */
	private Slot[] _slots = null;
    /**
     * Propiedades de la conexion del rack real (ip/host y clave/password)
     */
    private String _address;
    private int _password;
	/**
	 * Rack connection and base communication methods object.
	 */
	private Communicator _communicator;
	
	/**
	 * Discoverer for this rack
	 */
	private HwDiscoverer _rackDiscoverer;
	/**
	 * Number representing the fields operation phase
	 */
	private int _fieldsOperationPhase;
	private FieldsOperationPreparerMgr _fieldsOperationPreparerMgr;
	
	/**
	 * Creates a closed rack for the given address and password.
     * @param address cadena de direccion ip/nombre
     * @param password clave numerica.
	 * @throws IllegalArgumentException No cumple formato de ip valido.
	 */
    public RackHw(String address, int password) {
		if (!isValidAddress(address)) {
			throw new IllegalArgumentException();
		}
		_address = address;
		_password = password;
		_communicator = new Communicator();
		_rackDiscoverer = new HwDiscoverer(_communicator);
		_fieldsOperationPhase = 0;
	}
	
	@Override
	public void open() throws IOException, ParseException {
		boolean ok = false;
		LOG.debug("Opening rack from adddress "+_address+"...");
		try {
			LOG.debug("Creating and connecting a Rack instance...");
			// Order matters: the connection must be open and privileged mode entered before the
			// password check and any discovery call.
			_communicator.setAddress(_address);
			_communicator.open();
			_rackDiscoverer.enterPrivilegedMode();
			if (!_rackDiscoverer.isPasswordOk(_password))
				throw new IOException("Incorrect password");
			LOG.debug("...Rack instance created and connected; creating CAN array list...");
			// Slots must exist before links are discovered, and links before value managers, since
			// getModule searches the built slots.
			List<List<Integer>> canAddrs = createSlotsModulesCanAddrsArray();
			LOG.debug("...CAN array list created; discovering slots/modules...");
			createSlots(canAddrs); 
			LOG.debug("...slots/modules discovered; discovering links...");
			createModulesLinks();
			callAllLinksAdded();
			LOG.debug("...links discovered; creating value mgrs...");
			// Value managers for every present slot
			for (Slot slot: getSlots()) {
				if (null != slot) {
					BaseValueMgrsFactory.create(_communicator, slot);
				}
			}
			LOG.debug("...value mgrs created; creating operations preparers...");
			_fieldsOperationPreparerMgr = new FieldsOperationPreparerMgr(_communicator, this);
			LOG.debug("...rack created");
			ok = true;
		} catch (IOException e) {
			// Only IOException is rewrapped with the address; ParseException passes through
			// unchanged.
			throw new IOException("Error connecting to "+_address+". "+e.getMessage(), e);			
		}
		finally {
			// Any failure, including unchecked exceptions and ParseException, closes the
			// communicator so no half-open connection remains.
			if (!ok) {
				LOG.warn ("...Exception creating rack");
				close();
			}
		}
	}

	@Override
	public void close() {
		_communicator.close();
	}

	@Override
	public void store() throws IOException, ParseException {
		_rackDiscoverer.storeConfiguration(null, false, null);
	}
	
	@Override
	public void store(int slotIdx, int moduleIdx) throws IOException, ParseException {
		boolean hasModel = false;
		Integer model = null;
		// DT102 stores with model 0, DT301 and DT302 flag a model with a null value, and any other
		// model stores without one.
		switch (getSlot(slotIdx).getModel()) {
			case DT102:
				model = 0;
				break;
			case DT301:
			case DT302:
				hasModel = true;
				break;
			default:
		}
		_rackDiscoverer.storeConfiguration(getSlot(slotIdx).getModule(moduleIdx).getCanAddr(), hasModel, model);

	}

	@Override
	public List<Field> prepareFieldsOperation(FIELDS_OPERATION_E operation, List<Field> fields, List<Field> otherFields) throws IOException {
		// The operation is opened only on the first phase; the phase count stays above 0 until
		// finishFieldsOperation resets it.
		if (0 == _fieldsOperationPhase)
			_fieldsOperationPreparerMgr.openOperation(operation);
		_fieldsOperationPhase++;
		return _fieldsOperationPreparerMgr.prepareOperationPhase(fields, otherFields);
	}

	@Override
	public void finishFieldsOperation() {
		_fieldsOperationPreparerMgr.closeOperation();
		_fieldsOperationPhase = 0;
		LOG.debug("All fields operations finished");
	}

	@Override
	public UserActionMgr createUserAction(String actionName, int slotIdx, int moduleIdx) {
		// Throws ArrayIndexOutOfBoundsException for an index beyond the slots array and
		// IllegalArgumentException for an empty slot.
		Slot slot = _slots[slotIdx];
		if (null == slot)
			throw new IllegalArgumentException();
		Module module = slot.getModule(moduleIdx);
		try {
			return UserActionCmdsMgrsFactory.create(actionName, module.getCanAddr(), slot.getModel(), _communicator);
		} catch (ClassNotFoundException e) {
			LOG.warn(actionName+" action class not found", e);
			// A missing action class yields null instead of an exception, so callers must check
			// the result.
			return null;
		}
	}
	
	@Override
	public Slot[] getSlots() {
		return _slots;
	}
	
	/**
	 * Returns the Module with the specified CAN address, searching all the Modules of all present slots.
	 * @param canAddr Address for which returned Module must to match. 
	 * @return Module with that CAN address, or null if none has it.
	 */
	public Module getModule(int canAddr) {
		for (Slot slot: getSlots())
			if (null != slot)
				for (Module module: slot.getModules()) {
					// The null check is needed because the slot 0 Module has no CAN address and
					// unboxing it would throw.
					if ((null != module.getCanAddr()) && (module.getCanAddr() == canAddr))
						return module;
				}
		return null;
	}
	
	private List<List<Integer>> createSlotsModulesCanAddrsArray() throws SocketTimeoutException, RemoteException, IOException, ParseException {
		// For each slot position, the CAN addresses of its Modules indexed by Module position
		List<List<Integer>> slotsModules = new ArrayList<List<Integer>>();
    	// Slot 0 holds a single Module (the Ethernet one) without CAN address
		List<Integer> slotZero = new ArrayList<Integer>();
		// The single null entry stands for the Ethernet Module, so slot 0 always has one Module
		// position before any CAN address is placed.
		slotZero.add(null);
		slotsModules.add(slotZero);
		int[] canAddrs = _rackDiscoverer.discoverModulesAddresses(); 
		LOG.trace("Number of reported CAN addreses: "+canAddrs.length);
		for (int canAddr: canAddrs) {
			int[] slotModulePosition = _rackDiscoverer.discoverSlotModulePosition(canAddr);
			int slotPosition = slotModulePosition[0];
			// Hardware Module positions start with 1; stored positions start with 0, so a reported
			// 3 becomes index 2.
			int modulePosition = slotModulePosition[1]-1;
			LOG.trace("Reported slot/module position for CAN address "+canAddr+':'+slotPosition+'/'+modulePosition);
			List<Integer> modules;
			// Growing to slotPosition+1 pads skipped positions with null, so slot 5 reported first
			// leaves slots 1 to 4 null until reported; those stay null if never reported.
			if (slotsModules.size() <= slotPosition) {
				Array.increaseSize(slotsModules, slotPosition+1, null);
				modules = null;
			}
            else
            	modules = slotsModules.get(slotPosition);
        	if (null == modules) {
				modules = new ArrayList<Integer>();
				slotsModules.set(slotPosition, modules);
			}
			Integer oldCanAddr;
			// Module lists are padded the same way, so a gap in Module positions leaves a null
			// entry that later makes createSlots drop the whole slot.
			if (modules.size() <= modulePosition) {
				Array.increaseSize(modules, modulePosition+1, null);
			    oldCanAddr = null;
			} else
		        oldCanAddr = modules.get(modulePosition);
			if (null != oldCanAddr) {
				// A Module with the same position but with different CAN address has been found
				// This is not a allowed but at least report and continue
				_messages.add("Module with CAN address "+oldCanAddr+" replaced by that with CAN address "+canAddr);
			}
			// On duplicate positions the last reported CAN address wins; the message above records
			// the replaced one.
			modules.set(modulePosition, canAddr);
		}		
		return slotsModules;
	}
	
	private void createSlots(List<List<Integer>> slotsModules) throws SocketTimeoutException, RemoteException, IOException, ParseException {
		_slots = new Slot[slotsModules.size()];
		for (int i=0; i<_slots.length; i++) {
			List<Integer> modules = slotsModules.get(i);
			boolean slotDestroyed = false;
			if (null == modules) {
			    slotDestroyed = true;
			}
			// Slot 0 is exempt because its only Module has a null CAN address by construction.
			if (!slotDestroyed && (0 != i)) {
				// Slots other than slot 0 can't have Modules with CAN address set to null
				for (Integer module: modules) {
					if (null != module) {
						// Do nothing
					}
					else {
						LOG.warn("Module with null address; the whole slot is considered empty");
						slotDestroyed = true;
						break;
					}
				}
			}
			if (!slotDestroyed) {
				try {
					// First discover the Module model
					DttvModel model = _rackDiscoverer.discoverModuleModel(modules.get(0));
					LOG.trace("Model "+model.toString()+" reported for slot/module "+i+'/'+0);
					// Second check that all Modules of the slot report the same model
					for (int moduleNumber=1; moduleNumber<modules.size(); moduleNumber++) {
						if (model != _rackDiscoverer.discoverModuleModel(modules.get(moduleNumber))) {
							LOG.warn("Modules of slot "+i+" report different Models");
							_messages.add("Modules of slot "+i+" report different Models");
							// A model mismatch is reported but the slot is still built with the
							// first Module's model.
							break;
						}
					}					
					// Any failure here leaves this slot null and only adds a message, so open
					// continues with the remaining slots.
					_slots[i] = createSlot(model, modules);
				} catch (Exception e) {
					// Something wrong while instanciating slot
					LOG.warn("Can't instantiate modules for slot "+i, e);
					_messages.add("Error creating slot "+i+". Cause="+e.toString());
				}
			}
		}
	}
	
	private Slot createSlot(DttvModel model, List<Integer> modulesCanAddrs) throws SocketTimeoutException, IOException, ParseException, ClassNotFoundException {
		int modulesCount;
		Integer[] canAddrs = null;
		// With a null list a single Module position is assumed and the factory gets null CAN
		// addresses.
		if (null != modulesCanAddrs) {
			modulesCount = modulesCanAddrs.size();
			canAddrs = new Integer[modulesCount];
		}
		else
			modulesCount = 1;
		for (int i = 0; i < modulesCount; i++) {
			if (null != modulesCanAddrs)
				canAddrs[i] = modulesCanAddrs.get(i);
			else
				canAddrs = null;
		}
		Slot slot = SlotsFactory.createSlot(model, _rackDiscoverer, canAddrs);
		slot.setOwner(this);
		return slot;
	}
	
	private void createModulesLinks() {
		// Slot 0 is skipped: its links are not discovered
		for (int slotIdx=1; slotIdx<_slots.length; slotIdx++) {
			Slot slot = _slots[slotIdx];
			if (null == slot)
				LOG.warn("Slot "+slotIdx+" is empty");
			else {
				Module[] modules = slot.getModules();
				for (int moduleIdx=0; moduleIdx<modules.length; moduleIdx++) {
					try {
						// Each reported link is added in one direction only, from this Module to the target one;
						// -1 means no link
						Module module = modules[moduleIdx];
						for (int linkedCanAddr: _rackDiscoverer.discoverModuleLinks(module.getCanAddr())) {
							LOG.trace("Reported CAN address link for CAN address "+module.getCanAddr()+'='+linkedCanAddr);
							// Links whose target CAN address is not found are logged and dropped;
							// the Module keeps its other links.
							if (-1 != linkedCanAddr) {
								Module target = getModule(linkedCanAddr);
								if (null == target) {
									LOG.warn("Reported CAN address link does not exist");
								}	
								else {
									int[] targets = getModulePos(target);
									module.addLink(target);									
									// getModulePos returns the Module position starting with 1,
									// hence the -1 to log it like moduleIdx.
									LOG.trace("Link CAN(slot/module):"+module.getCanAddr()+'('+slotIdx+'/'+moduleIdx+")->"+target.getCanAddr()+'('+targets[0]+'/'+(targets[1]-1)+')');
								}
							}
						}
					} catch (Exception e) {
						// Something wrong already linking the slot
						String message = "Error linking slot "+slotIdx+" module "+moduleIdx+". Cause="+e.toString();						
						LOG.warn(message, e);
						_messages.add(message);
					}
				}
			}	
		}
	}

    /**
     * Valida el formato de una direccion ip/nombre
     *
     * @param address
     *            the address
     * @return true, if is valid address
     */
    public static boolean isValidAddress(String address) {
        return Communicator.isValidAddress(address);
    }

}
