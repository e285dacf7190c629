/*
 * Builds the value managers that tie a service's fields to a new SERVICE XML node under the given
 * root. Both public methods call createCommonMgrs first, because it creates that node and stores
 * it in the static _srvNode. After that call they finish configuring the node: one picks the
 * element by an "id" index, the other stores the Sid field in the "id" attribute. Video and audio
 * PID lists get their own VIDEO and AUDIO nodes directly under the root, not under SERVICE.
 */
package xml;

import bradato.Enums;
import bradato.SrvMng;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;
import dorrovio.StringField;

import quarivex.EnumFieldValueMgr;
import quarivex.IntegerFieldValueMgr;
import quarivex.IntegersArrayFieldValueMgr;
import quarivex.StringFieldValueMgr;

public class SrvMngValueMgrsFactory
{
  /**
   * Selects the SERVICE element by its "id" attribute: with servIndx 3, later searches match and
   * create the element carrying id="3".
   */
  public static void createFieldValueMgrs(
      final XmlNode rootNode,
      final SrvMng srvMng,
      final int servIndx)
  {
    createCommonMgrs(rootNode, srvMng);

    _srvNode.setElementIndexAttr("id");
    _srvNode.setElementIndex(servIndx);
  }

  public static void createFieldValueMgrs(
      final XmlNode rootNode,
      final SrvMng srvMng)
  {
    ValueMgr	    mgr;
    IntegerField  fld;

    // Sid is checked before any node or manager is built, so a missing Sid throws RuntimeException
    // and creates nothing.
    if (null == (fld = (IntegerField)srvMng.getField("Sid")))
      throw new RuntimeException();

    createCommonMgrs(rootNode, srvMng);

    mgr = new IntegerFieldValueMgr(fld, _srvNode);
    mgr.setValueAttr("id");
  }


  private static void createCommonMgrs(final XmlNode rootNode, SrvMng srvMng)
  {
    _srvNode = new XmlNode("SERVICE");
    _srvNode.setOwnerNode(rootNode);

    ValueMgr	    mgr = null;
    Field	    fld = null;

    /*
     * ServiceName: service name as the node text
     */
    fld = srvMng.getField("ServiceName");
    // No value attribute is set, so the service name is read and written as the SERVICE element's
    // text.
    mgr = new StringFieldValueMgr(fld, _srvNode);

    /*
     * <provider ProviderName> Service provider name
     */
    if (null != (fld = srvMng.getField("ProviderName")))
    {
      mgr = new StringFieldValueMgr((StringField)fld, _srvNode);
      mgr.setValueAttr("provider");
    }

    /*
     * <pmt PmtPid> PID of the PMT table
     */
    if (null != (fld = srvMng.getField("PmtPid")))
    {
      mgr = new IntegerFieldValueMgr((IntegerField)fld, _srvNode);
      mgr.setValueAttr("pmt");
    }

    /*
     * <type ServiceType> Service type
     */
    if (null != (fld = srvMng.getField("ServiceType")))
    {
      mgr =
	  new EnumFieldValueMgr(
	      (EnumField)fld,
	      _srvNode,
	      Namespace.ATTR_VAL_TYPE_SRV,
	      Enums.SERVICE_TYPE_E.class);
      mgr.setValueAttr("type");
    }

    /*
     * <video VideoPids> PID(s) of the video component(s)
     */
    if (null != (fld = srvMng.getField("VideoPids")))
    {
      mgr = new IntegersArrayFieldValueMgr(
	  (IntegersArrayField)fld,
	  new XmlNode("VIDEO"),
	  null);
      mgr.setValueAttr("pid");

      // VIDEO is owned by the root rather than by SERVICE, so it sits beside the SERVICE element.
      mgr.getXmlNode().setOwnerNode(rootNode);
    }

    /*
     * <audio AudioPids> PID(s) of the audio component(s)
     */
    if (null != (fld = srvMng.getField("AudioPids")))
    {
      mgr = new IntegersArrayFieldValueMgr(
	  (IntegersArrayField)fld,
	  new XmlNode("AUDIO"),
	  null);
      mgr.setValueAttr("pid");

      mgr.getXmlNode().setOwnerNode(rootNode);
    }
  }


  private static XmlNode  _srvNode;
}
