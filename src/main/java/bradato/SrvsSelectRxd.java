/*
 * Adds an UnacceptedSids field on the same Services list as the base selection; it is appended
 * after super() already initialized, so initialize runs again.
 */
package bradato;

import dorrovio.Field;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;

public class SrvsSelectRxd extends SrvsSelect {
  public SrvsSelectRxd() {
    super(null, false);
    ServicesListField srvsList = (ServicesListField) getField ("Services");
    Field[] fld = new Field[1];
    int idx = -1;
    fld[++idx] = new SelectedSrvsField("UnacceptedSids", false, srvsList);
    addFields (fld);
    initialize();
  }

  @Override
  public int getType() {
    return TYPE_SRVSSELECTIONRXD;
  }

}
