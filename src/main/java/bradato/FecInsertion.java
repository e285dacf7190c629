/*
 * Builds the five fields of a FEC insertion feature and links LFec and DFec so that each one's
 * user value is checked against its own interval and also against a product with the other field's
 * current value. The constructor fills the array in order and then calls initialize, which
 * registers every field by name.
 */
package bradato;

import dorrovio.BooleanField;
import dorrovio.ComputationConstraint;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.IntervalConstraint;

/**
 * Data structure for LFEC and DFEC fields and other.
 * LFEC is limited to {1,20}, DFEC to {4,20}, and their product
 * to 100 by mutual constraints.
 */
public class FecInsertion extends Feature {
  
  /**
   * Kept only through the accessors below, outside the fields array; null until setIpTvName is
   * called.
   */
  private String _ipTvName = null;
  

  /***************************
  * Construct and init part  *
  ***************************/
  public FecInsertion() {
    // The array length must match the five ++idx assignments below, or an index error or a null
    // slot follows.
    _fields = new Field[5];
    int idx = -1;
    
    _fields[++idx] = new BooleanField ("Enabled", true);
    
    IntegerField lfec = new IntegerField ("LFec", true);
    _fields[++idx] = lfec;
    lfec.addUserValueConstraint (new IntervalConstraint(1,20));
    
    _fields[++idx] = new BooleanField ("ColFecOnly", true);
    
    IntegerField dfec = new IntegerField ("DFec", true);
    _fields[++idx] = dfec;
    dfec.addUserValueConstraint (new IntervalConstraint(4,20));
    
    _fields[++idx] = new EnumField<>(  "InterleaveFec", false, Enums.INTERLEAVE_FEC_E.class);
    
    /* LFEC * DFEC product limited to 100 */
    ComputationConstraint dfecLen = new ComputationConstraint (dfec, ComputationConstraint.TYPE.MULTIPLICATION, null, 100);
    // Each product constraint names the other field, so editing either value is checked against
    // its partner: LFec 5 with DFec 20 gives 100, while LFec 6 with DFec 20 gives 120.
    dfecLen.setDescr("*DFEC");
    lfec.addUserValueConstraint(dfecLen);
    
    ComputationConstraint lfecLen = new ComputationConstraint (lfec, ComputationConstraint.TYPE.MULTIPLICATION, null, 100);
    lfecLen.setDescr("*LFEC");
    dfec.addUserValueConstraint (lfecLen);
    // Registers all five fields and sets this feature as their owner; getField returns null for
    // them before this call.
    initialize();
  }
  
  
  @Override
  public int getType() {
    return TYPE_FECINSERTION;
  }

  public String getIpTvName() {
    return _ipTvName;
  }
  
  public void setIpTvName (String s) {
    _ipTvName = s;
  }
}
