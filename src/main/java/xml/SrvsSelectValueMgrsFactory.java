package xml;

import bradato.SrvsSelect;

import dorrovio.Field;
import dorrovio.SelectedSrvsField;
import dorrovio.SidsToIntMapField;

import quarivex.SelectedSidsFieldValueMgr;
import quarivex.SrvsBalanceFieldValueMgr;

public class SrvsSelectValueMgrsFactory
{
  public static void createFieldValueMgrs(
      final XmlNode rootNode,
      final SrvsSelect srvsSelect,
      final Integer modulatorNum)
  {
    SrvsBalanceFieldValueMgr  mgr;
    Field	    fld;
    XmlNode	    servicesNode;

    servicesNode = new XmlNode("SERVICES");
    if (null != modulatorNum)
    {
      servicesNode.setElementIndexAttr("number");
      // The file numbers modulators from 1, so modulatorNum 0 selects SERVICES number="1". With
      // null no index attribute is used and the first SERVICES is taken.
      servicesNode.setElementIndex(modulatorNum + 1);
    }
    servicesNode.setOwnerNode(rootNode);

    /*
     * Selected SIDs are encoded within SERVICE XML sub-nodes
     * of the managed SERVICES XML node because in this
     * case we have to handle a sequence of SERVICEs
     */
    fld = srvsSelect.getField("SelectedSids");
    new SelectedSidsFieldValueMgr(
	(SelectedSrvsField)fld,
	servicesNode);

    /*
     * One or more service balancing blocks can reside under the
     * managed SERVICES XML node:
     */
    fld = srvsSelect.getField("SidsBalance");
    // SidsBalance is optional; SelectedSids above is used without a check.
    if (null != fld)
    {
      mgr = new SrvsBalanceFieldValueMgr(
	  (SidsToIntMapField)fld,
	  servicesNode,
	  "SERVICE",
	  false);
      mgr.setValueAttr("modulator");
    }
  }
}
