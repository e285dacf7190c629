/*
 * Holds an ordered list of Feature objects for one piece of equipment, along with its name,
 * version, optional CAN address, owning Slot and links to other modules. Lookups by feature type
 * code go through getFeaturesInds, which returns positions in that list, so several features of
 * one type are told apart by their order. getField, getFields, supportsFeature and assignFields
 * all build on it. copyFrom pairs fields with a source module through assignFields, copies values,
 * and lets the owning Slot rebuild dynamic features partway through.
 */
package belmelin;

import com.torrirel.util.Array;
import com.torrirel.util.VersionInfo;

import bradato.Feature;

import dorrovio.Field;

import belvano.DttvOptions;
import belvano.Slot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Module
{
   public static final int STRINGS_LEN = 20;

   @Deprecated
   public Slot getDynFeatsUpdater()
   {
      // Returns the owner only when it supplies fields for creating dynamic features for this
      // module, the same test that hasDynFeats uses.
      if (null == _owner ||
          null == _owner.getFieldsForDynFeatsCreation(this))
      {
         return null;
      }
      return _owner;
   }

   /** Sets options on EACH feature with that option, return only DttvOptions that none of the Features know of actually */
   public DttvOptions[] setOptions(DttvOptions[] options)
   {
      if (null == options)
      {
         throw new NullPointerException();
      }
      // An EnumSet keeps the returned unknown options free of duplicates and in enum declaration
      // order, whatever order the input had.
      Set<DttvOptions> optionsToBeRet = EnumSet.noneOf(DttvOptions.class);
      for (DttvOptions tmpOpt : options)
      {
         boolean isOptionKnown = false;
         for (Feature tmpFeat : getFeatures())
         {
            // Every feature is offered each option, even after another feature accepted it, so
            // every feature that knows the option gets it.
            if (tmpFeat.processOpt(tmpOpt))
            {
               isOptionKnown = true;
            }
         }
         if (isOptionKnown)
         {
            // Accepted options build up in _options, which getOptions reports; nothing here
            // removes them.
            this._options.add(tmpOpt);
         }
         else
         {
            optionsToBeRet.add(tmpOpt);
         }
      }
      return optionsToBeRet.toArray(new DttvOptions[optionsToBeRet.size()]);
   }
   public DttvOptions[] getOptions()
   {
      return _options.toArray(new DttvOptions[_options.size()]);
   }
   

   public boolean hasDynFeats()
   {
      return (null != _owner && null != _owner.getFieldsForDynFeatsCreation(this));
   }

   public void setCanAddr(Integer canAddr)
   {
      _canAddr = canAddr;
   }


   public Feature[] getFeatures()
   {
      return _features.toArray(new Feature[_features.size()]);
   }


   public int getFeaturesCount()
   {
      return _features.size();
   }


   public Feature getFeature(int ind)
   {
      return _features.get(ind);
   }


   public Slot getOwner()
   {
      return _owner;
   }


   public void setOwner(Slot owner)
   {
      _owner = owner;
   }


   public String getEquipmentName()
   {
      return _equipmentName;
   }


   public VersionInfo getEquipmentVersion()
   {
      return _equipmentVersion;
   }


   public Integer getCanAddr()
   {
      return _canAddr;
   }


   /** Checks the user-config flag of all Features in the Module and returns true if one is true.<BR> */
   public boolean isConfigUserChanged()
   {
      boolean isModified = false;
      for (Feature feat : getFeatures())
      {
         // Once a true is seen, the short-circuit skips the remaining isConfigUserChanged calls;
         // an empty module yields false.
         isModified = isModified || feat.isConfigUserChanged();
      }
      return isModified;
   }


   /** Given an integer code for a Feature type, returns true if this module contains 
    *  a Feature of that type, or if the owning slot creates one dynamically.
    */
   public boolean supportsFeature(int featureCode)
   {
      boolean isSupported;
      // Static features are checked first; only when none match is the owning Slot asked whether
      // it would create one dynamically, and a module with no owner reports false.
      if (0 != getFeaturesInds(featureCode).length)
      {
         isSupported = true;
      }
      else
      {
         if (null == getOwner())
         {
            isSupported = false;
         }
         else
         {
            isSupported = getOwner().createsDynFeature(featureCode);
         }
      }
      return isSupported;
   }


   public int[] getFeaturesInds(int featureCode)
   {
      List<Integer> indsList = new ArrayList<Integer>();
      // Positions match getFeature(i); for example, types [3,5,3] with code 3 give {0,2}.
      for (int i = 0; i < getFeatures().length; i++)
      {
         Feature feat = getFeature(i);
         if (feat.getType() == featureCode)
         {
            indsList.add(i);
         }
      }
      int[] indsSet = new int[indsList.size()];
      for (int i = 0; i < indsSet.length; i++)
      {
         indsSet[i] = indsList.get(i);
      }
      return indsSet;
   }


   /** Returns the named fields of the features with the given codes, skipping excluded codes */
   public Field[] getFields(int[] featureCodes, String[][] fieldNames, int[] excFeatureCodes)
   {
      //check array sizes
      if ((null == featureCodes  && null != fieldNames) ||
          (null != fieldNames && featureCodes.length != fieldNames.length))
      {
         // Thrown when fieldNames is given without featureCodes, or when the lengths differ,
         // because a row of fieldNames is picked by the position of its code in featureCodes.
         throw new IllegalArgumentException();
      }

      //compose array of feature-codes
      List<Integer> featureCodesList = new ArrayList<Integer>();
      if (null != featureCodes)
      {
         featureCodesList.addAll(Array.asList(featureCodes));
      }
      else
      {
         // With no codes given, every type present in the module is requested, and fieldNames must
         // be null to get here.
         for (Integer code : getDistinctFeatTypes())
         {
            featureCodesList.add(code.intValue());
         }
      }

      //compose excluded-feature-codes list
      List<Integer> excFeatureCodesList = new ArrayList<Integer>();
      if (null != excFeatureCodes)
      {
         excFeatureCodesList.addAll(Array.asList(excFeatureCodes));
      }

      //run over features
      List<Field> fieldsList = new ArrayList<Field>();
      for (Feature feat : getFeatures())
      {
         int featCode = feat.getType();
         if (featureCodesList.contains(featCode) &&
             !excFeatureCodesList.contains(featCode))
         {
            List<String> concreteFieldNames = new ArrayList<String>();
            // indexOf takes the first occurrence, so a code listed twice uses only its first row
            // of fieldNames; a null row falls back to all of the feature's field names.
            int codeInd = featureCodesList.indexOf(featCode);
            if (null != fieldNames && null != fieldNames[codeInd])
            {
               concreteFieldNames.addAll(Arrays.asList(fieldNames[codeInd]));
            }
            else
            {
               concreteFieldNames.addAll(feat.getFieldNames());
            }
            // Fields keep the feature's own order and are filtered by the requested names, so a
            // name the feature lacks adds nothing.
            for (Field fld : feat.getFields())
            {
               if (concreteFieldNames.contains(fld.getName()))
               {
                  fieldsList.add(fld);
               }
            }
         }
      }
      return fieldsList.toArray(new Field[fieldsList.size()]);
   }
   /** Returns the field with the given name from every feature of the given type */
   public Field[] getFields(int featureCode, String fieldName)
   {
      List<Field> fields = new ArrayList<Field>();
      Feature[] feats = getFeatures();
      // Features of this type that lack the named field are skipped, so the result can be shorter
      // than the number of such features, or empty.
      for (int fi : getFeaturesInds(featureCode))
      {
         Field fld = feats[fi].getField(fieldName);
         if (null != fld)
         {
            fields.add(fld);
         }
      }
   
      return fields.toArray(new Field[fields.size()]);
   }


   public Field getField(int featTypeCode, String fieldName)
   {
      // Index 0 means the first feature of that type in list order.
      return getField(featTypeCode, 0, fieldName);
   }


   public Field getField(int featTypeCode, int featFromTypeInd, String fieldName)
   {
      Field fld = null;
      int[] applicableFeatsInds = getFeaturesInds(featTypeCode);
      // featFromTypeInd counts only features of the given type; with types [3,5,3], asking for
      // type 3 at index 1 looks in the feature at position 2. An index past that count returns
      // null.
      if (featFromTypeInd < applicableFeatsInds.length)
      {
         Feature feat = getFeature(applicableFeatsInds[featFromTypeInd]);
         if (null != feat.getField(fieldName))
         {
            fld = feat.getField(fieldName);
         }
      }
      return fld;
   }


   public void addLink(Module other)
   {
      // A module is never linked to itself; repeated links are kept, and each link points one way
      // only.
      if (this != other)
      {
         _linkedModules.add(other);
      }
   }


   /**
    * Empty hook that Rack.callAllLinksAdded invokes on every module once links are set; subclasses
    * may override it.
    */
   public void allLinksAdded()
   {
      //do nothing
   }


   public Module getLink(int ind)
   {
      return _linkedModules.get(ind);
   }


   public int getLinksCount()
   {
      return _linkedModules.size();
   }


   public Integer[] getDistinctFeatTypes()
   {
      List<Integer> featKindsList = new ArrayList<Integer>();
      for (Feature feat : getFeatures())
      {
         // Types are kept in order of first appearance, so [3,5,3] gives [3,5].
         if (!featKindsList.contains(feat.getType()))
         {
            featKindsList.add(feat.getType());
         }
      }
      return featKindsList.toArray(new Integer[featKindsList.size()]);
   }


   /** Returns map<thisField, otherField> of fields matched by feature type, feature order and field name */
   public Map<Field, Field> assignFields(Module other)
   {
      Map<Field, Field> map = new LinkedHashMap<Field, Field>();
      for (int featTypeCode : getDistinctFeatTypes())
      {
         int[] featsInds0 = other.getFeaturesInds(featTypeCode);
         int[] featsInds1 = getFeaturesInds(featTypeCode);
         // The loop stops at the shorter of the two counts; with three features of a type here and
         // two in other, the third stays unmapped.
         for (int featOfTypeNum = 0; featOfTypeNum < featsInds0.length && featOfTypeNum < featsInds1.length; featOfTypeNum++)
         {
            Feature feat0 = other.getFeature(featsInds0[featOfTypeNum]);
            Feature feat1 = getFeature(featsInds1[featOfTypeNum]);
            for (Field fld0 : feat0.getFields())
            {
               // Fields of the other feature without a same-named field here are skipped.
               Field fld1 = feat1.getField(fld0.getName());
               if (null != fld1)
               {
                  map.put(fld1, fld0);
               }
            }
         }
      }
      return map;
   }


   public Map<Field, Field> copyFrom(Module source,
                                     boolean hwValue,
                                     boolean updateDynFeats,
                                     boolean togListenersStates,
                                     boolean setCausedByOperation)
   {
      //create map and map source and target
      Map<Field, Field> faultyAssigns = new HashMap<Field, Field>();
      // Keys are this module's fields and values are the source's, so the map reads destination to
      // source.
      Map<Field, Field> dest2SrcFieldsMap = assignFields(source);

      //clear values and if applicable listeners
      for (Field fld : dest2SrcFieldsMap.keySet())
      {
         if (togListenersStates)
         {
            // Listeners stay off through the clearing and copying below; they are turned back on
            // per field only after that field's copy.
            fld.setListenerEnable(false);
         }
         // Every mapped destination value is cleared before any copy is attempted.
         fld.clearValue();
      }

      //copy DynFeats if needed and create Map for other Fields
      if (hasDynFeats() && updateDynFeats)
      {
         // The owner's fields that drive dynamic feature creation are copied first, since
         // updateDynFeats works from their values and may change the feature list.
         Field[] dynFeatUpdaterFlds = _owner.getFieldsForDynFeatsCreation(this);
         for (Field fld : dynFeatUpdaterFlds)
         {
            Field fld1 = dest2SrcFieldsMap.get(fld);
            if (null != fld1 &&
                !fld.copyValue(fld1, hwValue, setCausedByOperation))
            {
               faultyAssigns.put(fld, fld1);
            }
         }
         _owner.updateDynFeats(this);
         // The map is rebuilt because the feature set may have changed, so the old map could point
         // at removed fields or miss new ones.
         dest2SrcFieldsMap = assignFields(source);//build new map
         for (Field fld : dynFeatUpdaterFlds)//remove all previous
         {
            // Driving fields were already copied, so they are dropped from the new map to avoid a
            // second copy, and their listeners are re-enabled here instead.
            Field relatedSource = dest2SrcFieldsMap.remove(fld);
            if (null != relatedSource && togListenersStates)
            {
               fld.setListenerEnable(true);
            }
         }
      }

      //copy remaining fields from Map
      for (Field fld : dest2SrcFieldsMap.keySet())
      {
         Field fld1 = dest2SrcFieldsMap.get(fld);
         // A false result from copyValue records the pair in faultyAssigns, and copying goes on
         // with the next field.
         if (!fld.copyValue(fld1, hwValue, setCausedByOperation))
         {
            faultyAssigns.put(fld, fld1);
         }
         if (togListenersStates)
         {
            fld.setListenerEnable(true);
         }
      }
      return faultyAssigns;
   }

   /** Removes all features whose class is exactly the specified class. */
   protected void removeFeatures(Class<? extends Feature> cls)
   {
      // Iterating over a copy lets removeFeature shrink _features without disturbing the loop;
      // subclasses of cls do not match, because classes are compared exactly.
      Feature[] arrCopy = new Feature[_features.size()];
      _features.toArray(arrCopy);
      for (Feature found : arrCopy)
      {
         if (found.getClass() == cls)
         {
            removeFeature(found);
         }
      }
   }

   public void removeFeature(Feature feature)
   {
      if (feature.getOwner() != this)
      {
         // Only a feature owned by this module can be removed; its owner is cleared before it
         // leaves the list.
         throw new IllegalArgumentException();
      }

      //remove feature
      feature.setOwner(null);
      _features.remove(feature);
   }


   public void insertFeature(Feature feature, int ind)
   {
      feature.setOwner(this);
      // An index equal to the size appends; an index beyond it makes List.add throw
      // IndexOutOfBoundsException.
      if (_features.size() == ind)
      {
         _features.add(feature);
      }
      else
      {
         _features.add(ind, feature);
      }
   }


   public void addFeature(Feature feature)
   {
      feature.setOwner(this);
      _features.add(feature);
   }


   protected void addFeatures(Module sameTypeModule)
   {
      // getFeatures returns a fresh array, so removing from the other module during the loop does
      // not disturb it; features move over in order, and each is re-owned by this module.
      for (Feature f : sameTypeModule.getFeatures())
      {
         sameTypeModule.removeFeature(f);
         addFeature(f);
      }
   }


   /** Constructor setting the equipment version and name. */
   protected Module(VersionInfo equipmentVersion, String equipmentName)
   {
      //init basic values
      _equipmentVersion = equipmentVersion;
      _equipmentName = equipmentName;

      //intialize Collections
      _features = new ArrayList<Feature>();
      _options = EnumSet.noneOf(DttvOptions.class);
   }


   /** Constructor setting the equipment version, name and CAN address. */
   protected Module(VersionInfo equipmentVersion, String equipmentName, int canAddr)
   {
      this(equipmentVersion, equipmentName);
      _canAddr = canAddr;
   }


   /**
    * Slot holding this module; while it is null, no dynamic features exist and supportsFeature
    * relies on static features only.
    */
   private Slot _owner = null;

   /** List of links to other modules. */
   private List<Module> _linkedModules = new ArrayList<Module>();

   private VersionInfo _equipmentVersion;

   private String _equipmentName;

   /**
    * Order matters here, because type-relative indexes from getFeaturesInds and the pairing in
    * assignFields both follow it.
    */
   private List<Feature> _features;

   /**
    * Protected so subclasses can read or add options directly; the constructor starts it empty.
    */
   protected Set<DttvOptions> _options;

   /**
    * Boxed so that null means no CAN address; only the three-argument constructor or setCanAddr
    * sets it.
    */
   private Integer _canAddr = null;

}
