package daltaro;

import bradato.Feature;

import dorrovio.Field;

import belmelin.Module;

import belvano.DttvModel;
import belvano.Slot;
import belvano.SlotsFactory;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Base class of a rack holding slots with modules */
public abstract class Rack
{

   public enum FIELDS_OPERATION_E
   {
      READ,
      WRITE,
   };


   /** Prepare field-list for submitting an atomic field-op. */
   public abstract List<Field>
   prepareFieldsOperation(FIELDS_OPERATION_E fieldsOpType, List<Field> fldsToExcl, List<Field> presetSet)
         throws IOException;
   
   /** Finishes a field-op started by prepareFieldsOperation.                              */
   public abstract void finishFieldsOperation();

   /** Get all the cards or slots this rack comprises of.                                 */
   public abstract Slot[] getSlots();

   /** Opens the rack.                                                                    */
   public abstract void open() throws IOException, ParseException;

   /** Closes the rack.                                                                   */
   public abstract void close();

   /** Stores all the cards or slots of the rack. */
   public abstract void store() throws IOException, ParseException;
   
   /** Stores the single slot specified in input.
    * Not supported by default; throws UnsupportedOperationException unless overridden. */
   public void store(int slotIdx, int moduleIdx) throws IOException, ParseException
   {
      throw new UnsupportedOperationException();
   } 

   public abstract UserActionMgr createUserAction(String actionName, int slotIdx, int moduleIdx);

   public boolean hasMessages()
   {
      return !_messages.isEmpty();
   }

   public void clearMessages()
   {
      _messages.clear();
   }

   public synchronized String popMessage()
   {
      String ret;
      if (!_messages.isEmpty())
      {
         ret = _messages.remove(0);
      }
      else
      {
         ret = null;
      }
      return ret;
   }


   /** Gets the amount of slots held in this rack */
   public int getSlotsCount()
   {
      return null == getSlots() ? 0 : getSlots().length;
   }


   /** Gets a specific slot from this rack   */
   public Slot getSlot(int ind)
   {
      return getSlots()[ind];
   }


   /** Returns true if any feature of the given type conflicts with a feature in this Rack */
   public boolean conflicts(int featTypeCode)
   {
      // The labelled break stops the scan at the first conflict found anywhere in the rack.
      boolean conflictsFound = false;
      modsLoop:
      for (Slot sl : getSlots())
      {
         if (null == sl)
         {
            continue;
         }
         for (Module mod : sl.getModules())
         {
            for (int i : mod.getFeaturesInds(featTypeCode))
            {
               Feature feat = mod.getFeature(i);
               conflictsFound = conflictsFound || conflicts(feat, null);
               if (conflictsFound)
               {
                  break modsLoop;
               }
            }
         }
      }
      return conflictsFound;
   }


   /** Returns true if the given feature conflicts with any feature of the modules in this Rack */
   public boolean conflicts(Feature feat, String fieldName)
   {
      boolean conflictsFound = false;
      for (Slot sl : getSlots())
      {
         if (null == sl)
         {
            continue;
         }
         for (Module otherMod : sl.getModules())
         {
            for (Feature otherModsFeat : otherMod.getFeatures())
            {
               // Short-circuit OR skips further conflict checks once one conflict is found, but
               // the loops keep running.
               conflictsFound = conflictsFound || feat.conflicts(otherModsFeat, fieldName);
            }
         }
      }
      return conflictsFound;
   }

   
   /** Compares the positions of Modules 'a' and 'b'; returns -1, 0 or 1 */
   public int cmpModulePos(Module a, Module b)
   {
      int cmpRet = 0;
      int[] aPos = getModulePos(a);
      int[] bPos = getModulePos(b);
      // Positions compare slot index first, then module index within the slot. For example, slot 1
      // module 3 comes before slot 2 module 0. Both modules must be in this rack, or getModulePos
      // returns null and this throws.
      boolean isALgeqThanB = aPos[0] <= bPos[0] && (aPos[0] != bPos[0] || aPos[1] <= bPos[1]);
      if (!isALgeqThanB)
      {
         cmpRet = 1;
      }
      else if (aPos[0] == bPos[0] && aPos[1] == bPos[1])
      {
         cmpRet = 0;
      }
      else
      {
         cmpRet = -1;
      }

      return cmpRet;
   }

    
   /**
    * Returns the next position as {slot, module}, or null after the last slot. On moving to an
    * empty slot the module index becomes -1, and the next call then gives module 0 of that slot.
    */
   public int[] nextModulePos(int[] currentModPos)
   {
      int[] nmp = new int[]{currentModPos[0], currentModPos[1] + 1};
      
      boolean isLast;
      Slot sl = getSlot(nmp[0]);
      // A null slot, or a module index past that slot's module count, moves on to the next slot.
      if (null == sl || sl.getModulesCount() <= nmp[1])
      {
         nmp[0]++;
         if (getSlotsCount() <= nmp[0])
         {
            isLast = true;
         }
         else
         {
            isLast = false;
            if (null != getSlot(nmp[0]))
            {
               nmp[1] = 0;
            }
            else
            {
               nmp[1] = -1;
            }
         }
      }
      else
      {
         isLast = false;
      }
      if (isLast)
      {
         nmp = null;
      }
      return nmp;
   }     


   public int[] getModulePos(Module module)
   {
      // Identity comparison is used; null is returned if the module is in no slot of this rack.
      int[] retPoints = null;
      Slot[] slots = getSlots();
      for (int i = 0; i < slots.length && null == retPoints; i++)
      {
         Slot sl = slots[i];
         if (null == sl)
         {
            continue;
         }
         Module[] mods = sl.getModules();
         if (null == mods)
         {
            continue;
         }
         for (int j = 0; j < mods.length && null == retPoints; j++)
         {
            Module modTmp = mods[j];
            if (null != modTmp && modTmp == module)
            {
               retPoints = new int[2];
               retPoints[0] = i;
               retPoints[1] = j;
            }
         }
      }
      return retPoints;
   }


   @Deprecated
   public Slot getOwner(Module mod)
   {
      //run over array but break on found
      Slot retSl = null;
      for (int i = 0; i < getSlotsCount() && null == retSl; i++)
      {
         Slot sl = getSlot(i);
         if (null == sl)
         {
            continue;
         }
         for (int j = 0; j <  sl.getModulesCount() && null == retSl; j++)
         {
            Module m = sl.getModule(j);
            if (m == mod)
            {
               retSl = sl;
            }
         }
      }
      return retSl;
   }


   /** Copies the source rack's Modules into this Rack's Modules at the same positions.
    *  Returns the map of field assignments that failed.
    */
   public Map<Field, Field> copy(Rack sourceRack,
                                 boolean hwValue,
                                 boolean updateDynFeats,
                                 boolean togListenersStates,
                                 boolean setCausedByOperation)
   {
      Map<Field, Field> faultyAssigns = new HashMap<Field, Field>();

      //copy slots and modules
      Slot[] sourceSlots = sourceRack.getSlots();
      Slot[] targetRackSlots = this.getSlots();
      // Slots and modules are paired by index, so the target rack must have at least as many
      // slots, and each slot at least as many modules, as the source.
      for (int i = 0; i < sourceSlots.length; i++)
      {
         if (null == sourceSlots[i])
         {
            continue;
         }
         Module[] sourceMods = sourceSlots[i].getModules();
         Module[] targetRackMods = targetRackSlots[i].getModules();

         for (int j = 0; j < sourceMods.length; j++)
         {
            faultyAssigns.putAll(targetRackMods[j].copyFrom(sourceMods[j], 
                                 hwValue, updateDynFeats, togListenersStates, setCausedByOperation));
         }
      }
      return faultyAssigns;
   }


   /** Calls all its modules' allLinksAdded() methods */
   protected void callAllLinksAdded()
   {
      for (Slot sl : getSlots())
      {
         if (null == sl)
         {
            continue;
         }
         for (Module mod : sl.getModules())
         {
            mod.allLinksAdded();
         }
      }
   }


   /** Copies each source Module (key) into its paired target Module (value).
    *  Utilizes Module.copyFrom and returns the map of field assignments that failed.<BR> 
    */
   public static Map<Field, Field> copy(Map<Module, Module> modsMap,
                                        boolean hwValue,
                                        boolean updateDynFeats,
                                        boolean togListenersStates,
                                        boolean setCausedByOperation)
   {
      Map<Field, Field> faultyAssigns = new HashMap<Field, Field>();
      
      //copy modules
      for (Iterator<Module> keysIt = modsMap.keySet().iterator(); keysIt.hasNext();)
      {
         Module sourceMod = keysIt.next();
         Module destMod = modsMap.get(sourceMod);

         //make sure there is a mapping
         if (null == destMod)
         {
            continue;
         }

         //copy Module
         faultyAssigns.putAll(destMod.copyFrom(sourceMod, 
                              hwValue, updateDynFeats, togListenersStates, setCausedByOperation));
      }
      return faultyAssigns;
   }


   public static Slot[] cloneSlots(Rack source, Rack newRack)
   {
      //create slots local map
      Slot[] sourceSlots = source.getSlots();
      // Null source slots stay null so that slot indices keep matching.
      Slot[] newSlots = new Slot[sourceSlots.length];
   
      //create all slots
      for (int i = 0; i < sourceSlots.length; i++)
      {
         if (null != sourceSlots[i])
         {
            newSlots[i] = SlotsFactory.createSlot(sourceSlots[i]);
            newSlots[i].setOwner(newRack);
         }
         else
         {
            newSlots[i] = null;
         }
      }
      
      //link Slots-Modules
      for (int i = 0; i < sourceSlots.length; i++)
      {
         if (null == sourceSlots[i])
         {
            continue;
         }
         //link modules
         for (int j = 0; j < sourceSlots[i].getModulesCount(); j++)
         {
            //get existing and newly-created module
            Module existMod = sourceSlots[i].getModule(j);
            Module newMod = newSlots[i].getModule(j);
            
            for (int k = 0; k < existMod.getLinksCount(); k++)
            {
               //get existing linked-module
               Module existModLink = existMod.getLink(k);

               //get connected slot and module
               int[] modPos = source.getModulePos(existModLink);
               // The linked module must be in the source rack, or modPos is null and this throws.
               int respSlInd = modPos[0];
               int respModInd = modPos[1];
               Module respMod = newSlots[respSlInd].getModule(respModInd);
               
               //connect new modules
               newMod.addLink(respMod);
            }            
         }
      }
      return newSlots;
   }


   /** Receives a source rack and returns a map<sourceModule, targetModule> representing 
    *  the couples to be copied, pairing compatible modules (and their links) first. */
   public Map<Module, Module> assignModules(Rack sourceRack)
   {
      Map<Module, Module> modsMap = new LinkedHashMap<Module, Module>();
      Set<Module> targetRackSlotsModsSet = new LinkedHashSet<Module>();
      Set<Module> sourceRackSlotsModsSet = new LinkedHashSet<Module>();

      //create mods sets
      for (Slot sl : sourceRack.getSlots())
      {
         if (null == sl)
         {
            continue;
         }
      	Module[] mods = sl.getModules();
      	for (Module m : mods)
      	{
      		sourceRackSlotsModsSet.add(m);
      	}
      }
      for (Slot sl : getSlots())
      {
         if (null == sl)
         {
            continue;
         }
      	Module[] mods = sl.getModules();
      	for (Module m : mods)
      	{
      		targetRackSlotsModsSet.add(m);
      	}
      }
      
      //run over sources and match compatible target modules with compatible links
      Set<Module> sourceRackSlotsModsSetClone = new LinkedHashSet<Module>();
      // The loop runs over a copy, because matched modules, including linked ones, are removed
      // from the source set inside the loop.
      sourceRackSlotsModsSetClone.addAll(sourceRackSlotsModsSet);
      for (Module sourceMod : sourceRackSlotsModsSetClone)
      {
         // Skips a source already paired as a link of an earlier source.
         if (!sourceRackSlotsModsSet.contains(sourceMod))
         {
            continue;
         }
         DttvModel sourceModel = sourceMod.getOwner().getModel();
         for (Module targetMod : targetRackSlotsModsSet)
         {
            DttvModel targetModel = targetMod.getOwner().getModel();
            
            if (!sourceModel.isCompatible(targetModel))
            {
               continue;
            }

            // First pass: a pair qualifies only if both modules have the same number of links and
            // every i-th link is compatible and not yet paired.
            boolean isMatching = targetMod.getLinksCount() == sourceMod.getLinksCount();
            for (int i = 0; i < targetMod.getLinksCount() && isMatching; i++)
            {
               Module targetLinkedMod = targetMod.getLink(i);
               Module sourceLinkedMod = sourceMod.getLink(i);
               DttvModel sourceLinkedModel = sourceLinkedMod.getOwner().getModel();
               DttvModel targetLinkedModel = targetLinkedMod.getOwner().getModel();

               //verify both not already associated 
               if (!sourceRackSlotsModsSet.contains(sourceLinkedMod) || !targetRackSlotsModsSet.contains(targetLinkedMod))
               {
                  isMatching = false;
               }
               else
               {
                  //verify source can copy target
                  isMatching = isMatching && sourceLinkedModel.isCompatible(targetLinkedModel);
               }  
            }
            if (isMatching)
            {
               //add matching pair to map
               modsMap.put(sourceMod, targetMod);

               //mark pair as associated
               sourceRackSlotsModsSet.remove(sourceMod);
               targetRackSlotsModsSet.remove(targetMod);

               //add all linked modules
               for (int i = 0; i < targetMod.getLinksCount(); i++)
               {
                  Module targetLinkedMod = targetMod.getLink(i);
                  Module sourceLinkedMod = sourceMod.getLink(i);

                  //add matching pair to map
                  modsMap.put(sourceLinkedMod, targetLinkedMod);

                  //mark pair as associated
                  sourceRackSlotsModsSet.remove(sourceLinkedMod);
                  targetRackSlotsModsSet.remove(targetLinkedMod);
               }

               //stop running over targets for this source
               break;
            }  //if matches
         }  //run over targetMods
      }  //run over sourceMods

      // Second pass: remaining sources take any compatible unpaired target, and only links that
      // are compatible and unpaired are also paired.
      sourceRackSlotsModsSetClone = new LinkedHashSet<Module>();
      sourceRackSlotsModsSetClone.addAll(sourceRackSlotsModsSet);
      //run over remaining sources and match compatible target modules only
      for (Module sourceMod : sourceRackSlotsModsSetClone)
      {
         // Skips a source already paired as a link of an earlier source.
         if (!sourceRackSlotsModsSet.contains(sourceMod))
         {
            continue;
         }
         DttvModel sourceModel = sourceMod.getOwner().getModel();
         for (Module targetMod : targetRackSlotsModsSet)
         {
            DttvModel targetModel = targetMod.getOwner().getModel();
            
            if (!sourceModel.isCompatible(targetModel))
            {
               continue;
            }

            //add matching pair for current Module to map
            modsMap.put(sourceMod, targetMod);
            //mark pair as associated
            sourceRackSlotsModsSet.remove(sourceMod);
            targetRackSlotsModsSet.remove(targetMod);
            
            //add linked modules that are compatible and not yet associated
            for (int i = 0; i < targetMod.getLinksCount(); i++)
            {
               // Links are paired by position only up to the shorter link count.
               if (i >= sourceMod.getLinksCount())
               {
                  break;
               }
               Module targetLinkedMod = targetMod.getLink(i);
               Module sourceLinkedMod = sourceMod.getLink(i);
               //verify both not already associated 
               if (sourceLinkedMod.getOwner().getModel().isCompatible(targetLinkedMod.getOwner().getModel()) &&
                   sourceRackSlotsModsSet.contains(sourceLinkedMod) && targetRackSlotsModsSet.contains(targetLinkedMod))
               {
                  //add matching pair to map
                  modsMap.put(sourceLinkedMod, targetLinkedMod);

                  //mark pair as associated
                  sourceRackSlotsModsSet.remove(sourceLinkedMod);
                  targetRackSlotsModsSet.remove(targetLinkedMod);
               }  
            }

            //stop running over targets for this source
            break;
         }  //run over targetMods
      }  //run over sourceMods

      return modsMap;
   }


   /** Returns a string with this module's slot number and inner position, and equipment name */
   public static String getModuleStr(Module mod)
   {
      Rack owningRack = null;
      if (null != mod.getOwner())
      {
         owningRack = mod.getOwner().getOwner();
      }
      if (null == owningRack)
      {
         // A module with no slot, or whose slot has no rack, gives null.
         return null;
      }
      else
      {
         int[] modPos = owningRack.getModulePos(mod);
         if (null == modPos)
         {
            throw new RuntimeException();
         }
         // The slot number is 0-based while the module number is 1-based. For example, the second
         // module of slot 0 of equipment name "X" gives "S0-M2-X".
         return new StringBuilder("S").append(modPos[0]).append('-').append("M").append(modPos[1] + 1).append('-').append(mod.getEquipmentName()).toString();
      }
   }
   
   /**
    * The list is synchronized so messages can be added and popped from different threads. Note
    * that hasMessages followed by popMessage is not atomic.
    */
   protected List<String> _messages = Collections.synchronizedList(new LinkedList<String>());


}
