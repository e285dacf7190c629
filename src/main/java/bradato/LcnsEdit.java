/*
 * Holds one SIDs-to-LCNs map field whose values are limited to 0..1023, and checks two such
 * features for clashing LCN values.
 */
package bradato;

import dorrovio.Field;
import dorrovio.IntervalConstraint;
import dorrovio.SidsToIntMapField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LcnsEdit extends Feature {
  public LcnsEdit() {
    _fields = new Field[1];
    int idx = -1;
        
    /* SIDs-to-LCNs map. */
    SidsToIntMapField tmpFld = new SidsToIntMapField ("SidsLcns", true);
    _fields[++idx] = tmpFld;
    tmpFld.addUserValueConstraint (new IntervalConstraint (0, 1023));
      
    initialize();
  }
  
  /* Conflicts on an LCN repeated within this feature or used by the other one. */
  @Override
  public boolean conflicts (Feature other, String fieldName) {
    boolean yes = false;
    if (other.getType() == getType()
        && other != this
        && (null == fieldName || "SidsLcns".equals(fieldName))) {
      
      SidsToIntMapField thisLcnsFld = ((SidsToIntMapField) getField ("SidsLcns"));
      SidsToIntMapField otherLcnsFld = ((SidsToIntMapField) other.getField ("SidsLcns"));
      // If either map has no value, the result stays false.
      if (thisLcnsFld.hasValue() && otherLcnsFld.hasValue()) {
        Collection<Integer> thisLcnsSet = thisLcnsFld.getValue().values();
        Collection<Integer> otherLcnsSet = otherLcnsFld.getValue().values();
        List<Integer> usedValues = new ArrayList<Integer>();
        
        // usedValues collects this map's LCNs as they are seen, so a value repeated inside this
        // map is caught as well as one present in the other map. For example, {100->5, 200->5}
        // conflicts at the second 5 even when the other map holds only 7. Null LCNs are not
        // tested, though the else branch still adds them.
        found: for (Integer lcn: thisLcnsSet) {
          if (null != lcn && (usedValues.contains(lcn) || otherLcnsSet.contains(lcn))) {
            yes = true;
            break found;
          } else
            usedValues.add (lcn);
        }
      }
    }
    return yes;
  }

  
  @Override
  public int getType() {
    return TYPE_LCNSEDITION;
  }
}
