/*
 * Attaches value managers for transport stream identifiers to child nodes of the root. TID is
 * always managed, while NID, ORIGINAL-NID and NETWORK-NAME are added only when the bean has those
 * fields. None of them sets a value attribute, so each value is the text of its element.
 */
package xml;

import bradato.TsIdsMng;

import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.StringField;

import java.util.HashSet;
import java.util.Set;

import quarivex.IntegerFieldValueMgr;
import quarivex.StringFieldValueMgr;

public class TsIdsMngValueMgrsFactory
{
  public static void createFieldValueMgrs(
      final XmlNode rootNode,
      final TsIdsMng tsIdsMng,
      Integer  mlpxIndx)
  {
    Field fld = null;
    ValueMgr mgr = null;

    // <tid Tid> TSID (Transport Stream Identifier)
    fld = tsIdsMng.getField("Tid");
    mgr = new IntegerFieldValueMgr(
	(IntegerField)fld,
	new XmlNode("TID"));
    // With a modulator index, the TID element is picked by its 1-based modulator attribute, so
    // mlpxIndx 0 matches modulator="1". Without one, any TID element that carries a modulator
    // attribute is skipped.
    if (null != mlpxIndx)
    {
      mgr.getXmlNode().setElementIndexAttr("modulator");
      mgr.getXmlNode().setElementIndex(mlpxIndx + 1);
    }
    else
    {
      Set<String> ignoreAttrNames = new HashSet<String>();
      ignoreAttrNames.add("modulator");
      mgr.getXmlNode().setIgnoreAttrNames(ignoreAttrNames);
    }
    mgr.getXmlNode().setOwnerNode(rootNode);

    /*
     * <nid Nid> NID (Network Id) value
     */
    if (null != (fld = tsIdsMng.getField("Nid")))
    {
      mgr = new IntegerFieldValueMgr(
	  (IntegerField)fld,
	  new XmlNode("NID"));
      mgr.getXmlNode().setOwnerNode(rootNode);
    }

    /*
     * <original-nid OriginalNid> Original NID value
     */
    if (null != (fld = tsIdsMng.getField("OriginalNid")))
    {
      mgr = new IntegerFieldValueMgr(
	  (IntegerField)fld,
	  new XmlNode("ORIGINAL-NID"));
      mgr.getXmlNode().setOwnerNode(rootNode);
    }

    /*
     * <network-name NetworkName> Network name
     */
    if (null != (fld = tsIdsMng.getField("NetworkName")))
    {
      mgr = new StringFieldValueMgr(
	  (StringField)fld,
	  new XmlNode("NETWORK-NAME"));
      mgr.getXmlNode().setOwnerNode(rootNode);
    }
  }
}
