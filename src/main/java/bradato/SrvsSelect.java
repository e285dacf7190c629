package bradato;

import dorrovio.Field;
import dorrovio.IntervalConstraint;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;
import dorrovio.SidsToIntMapField;

public class SrvsSelect extends Feature {
  
  /***************************
  * Construct and init part  *
  ***************************/
  /**
   * @param lcnsSids SIDs-to-LCNs field nested into the selected services field, or null.
   * @param hasSidsBalance  true to add a "SidsBalance" field nested into the selected services field.
   */
  public SrvsSelect (SidsToIntMapField lcnsSids, boolean hasSidsBalance) {
    // The third slot holds SidsBalance only when hasSidsBalance is set.
    _fields = new Field[hasSidsBalance ? 3 : 2];
    int idx = -1;
    ServicesListField srvsList = new ServicesListField("Services", true);
    _fields[++idx] = srvsList;

    SelectedSrvsField selSrvsFld;
    if (hasSidsBalance) {
      SidsToIntMapField balanceFld = new SidsToIntMapField ("SidsBalance", true);
      selSrvsFld = new SelectedSrvsField("SelectedSids", true, srvsList);
      ((SelectedSrvsField) (_fields[++idx] = selSrvsFld)).setNestedSidsLcnsFld(lcnsSids);
      selSrvsFld.setNestedSidsBalanceFld(balanceFld);
      // Added after SelectedSids, so field order is Services, SelectedSids, SidsBalance.
      _fields[++idx] = balanceFld;
    } else {
      selSrvsFld =
          ((SelectedSrvsField) (_fields[++idx] = new SelectedSrvsField("SelectedSids", true, srvsList)));
      // lcnsSids may be null.
      selSrvsFld.setNestedSidsLcnsFld(lcnsSids);
    }
    
    // Limits selected SIDs to 16 bits, 0..65535.
    selSrvsFld.addUserValueConstraint (new IntervalConstraint(0, 65535));
    initialize();
  }

  @Override
  public int getType() {
    return TYPE_SRVSSELECTION;
  }
}
