package galnolio;

import belmelin.Module;

import daltaro.Rack;

import belvano.Slot;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base class for operations on a set of rack modules. Subclasses call initTargetModules to fill
 * _modules before they work on it.
 */
public abstract class ModulesOperationThread extends RackOperationThread {
	
	
	/**
	 * slotInds is an array with the targeted slots indexes, or null for all slots. 
	 * Slots not found in the rack are skipped. 
	 * modulesInds is a two-dimensions array indexed like the targeted slots, 
	 * and each of its entries contains the modules indexes to be addressed for 
	 * the corresponding slot. If no modules indexes are provided 
	 * for a particular slot (by leaving the corresponding modulesInds entry as null, 
	 * or modulesInds itself as null), then all modules in that slot are targeted. 
	 */
	private int[] _slotsInds;
	private int[][] _modulesInds;
	
	protected Module[] _modules;

	protected ModulesOperationThread(Rack rack, int[] aSlotsInds,int[][] aModulesInds) {
		super(rack);
		if(null==rack) throw new NullPointerException();
		
		_slotsInds=aSlotsInds;
		_modulesInds=aModulesInds;
	}
	

	@Override
	protected abstract void doOperation() throws Exception;
		
	/**
	 * @see ModulesOperationThread#_modulesInds
	 */
	public int[][] getModulesInds(){
		return _modulesInds;
	}

	
	/**
	 * @see ModulesOperationThread#_slotsInds
	 */
	public int[] getSlotsInds(){
		return _slotsInds;
	}
	
	
	protected void initTargetModules(){
		//identify which are the targeted slots
		Slot[] targetSlots;
		if (null==_slotsInds){
			targetSlots=_rack.getSlots();
		} else {
			targetSlots=new Slot[_slotsInds.length];
			// Missing slots come back as null entries here and are skipped below, but they keep
			// their position so modulesInds rows stay aligned with slotsInds.
			for(int i=0;i<_slotsInds.length;i++){
				targetSlots[i]=_rack.getSlot(_slotsInds[i]);
			}
		}
		
		//determine which are the targeted modules on those slots 
		Set<Module> targetModules=new LinkedHashSet<Module>();
		for(int i=0;i<targetSlots.length;i++){
			Slot curSlot=targetSlots[i];
			if (null!=curSlot){
				if(null!=_modulesInds&&null!=_modulesInds[i]){
					int[] curSlotModulesInds=_modulesInds[i];
					for(int j=0;j<curSlotModulesInds.length;j++){
						targetModules.add(curSlot.getModule(curSlotModulesInds[j]));
					}
				} else targetModules.addAll(Arrays.asList(curSlot.getModules()));
			}
		}
		_modules=new Module[targetModules.size()];
		targetModules.toArray(_modules);
	}

}
