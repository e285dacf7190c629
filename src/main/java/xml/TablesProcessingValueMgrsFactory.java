/*
 * Attaches three value managers to direct children of the root: the deactivation flag as the
 * "status" attribute of TABLES-PROCESSING, written as one of two words, the expected TSID as
 * EXPECTED-TID text, and the out-on-error choice as an OUT-ON-ERROR enum value.
 */
package xml;

import bradato.Enums;
import bradato.TablesProcessing;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;

import quarivex.BooleanFieldValueMgr;
import quarivex.EnumFieldValueMgr;
import quarivex.IntegerFieldValueMgr;

public class TablesProcessingValueMgrsFactory
{
  public static void createFieldValueMgrs(
      final XmlNode rootNode,
      final TablesProcessing tblsProc)
  {
    ValueMgr	    mgr = null;

    // <tables-processing> SI processing
    mgr = new BooleanFieldValueMgr(
	(BooleanField)tblsProc.getField("TblsProcDeactivate"),
	new XmlNode("TABLES-PROCESSING"));
    mgr.setValueAttr("status");
    ((BooleanFieldValueMgr)mgr).setNamespaceValues(
	"disable", "enable");
    mgr.getXmlNode().setOwnerNode(rootNode);

    // <expected-tid> Expected original TSID (Transport Stream Identifier)
    mgr = new IntegerFieldValueMgr(
	(IntegerField)tblsProc.getField("ExpectedOrigTid"),
	new XmlNode("EXPECTED-TID"));
    // No value attribute is set, so the TSID is kept as the element's text.
    mgr.getXmlNode().setOwnerNode(rootNode);

    /*
     * Out on error flag
     */
    mgr = new EnumFieldValueMgr(
	(EnumField)tblsProc.getField("OutOnError"),
	new XmlNode("OUT-ON-ERROR"),
	Namespace.ATTR_VAL_OUT_ON_ERROR,
	Enums.OUT_ON_ERROR_E.class);
    mgr.getXmlNode().setOwnerNode(rootNode);
  }
}
