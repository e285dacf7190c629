/*
 * IPTV input feature: the shared IP fields without a source port, registered at construction.
 */
package bradato;

public class IpTvInput extends IpTvFeature {
  /***************************
  * Construct and init part  *
  ***************************/
  public IpTvInput() {
    super (false);
    initialize();
  }
  
  @Override
  public int getType() {
    return TYPE_IPTVINPUT;
  }
}
