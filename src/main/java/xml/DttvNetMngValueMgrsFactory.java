/*
 * Maps the network-management feature's fields onto XML elements under a parent node. Each integer
 * or string field gets its own element. The NIT version switch and number share one NIT element,
 * written to its status and version attributes.
 */
package xml;

import bradato.DttvNetMng;

import dorrovio.BooleanField;
import dorrovio.IntegerField;
import dorrovio.StringField;

import quarivex.BooleanFieldValueMgr;
import quarivex.IntegerFieldValueMgr;
import quarivex.StringFieldValueMgr;

public class DttvNetMngValueMgrsFactory 
{	
	public static void createFieldValueMgrs(XmlNode parentNode, DttvNetMng feature)
	{
		//NID 
		XmlNode node;
		node=new XmlNode("NID");
		ValueMgr vmgr=new IntegerFieldValueMgr((IntegerField)feature.getField("Nid"),node);
		vmgr.getXmlNode().setOwnerNode(parentNode);
		
		//ONID
		node=new XmlNode("ORIGINAL-NID");
		vmgr=new IntegerFieldValueMgr((IntegerField)feature.getField("OriginalNid"),node);
		vmgr.getXmlNode().setOwnerNode(parentNode);
		
		//LCN-begin
		node=new XmlNode("FIRST-LCN");
		vmgr=new IntegerFieldValueMgr((IntegerField)feature.getField("FirstLcn"),node);
		vmgr.getXmlNode().setOwnerNode(parentNode);
		
		//LCN-step
		node=new XmlNode("STEP-LCN");
		vmgr=new IntegerFieldValueMgr((IntegerField)feature.getField("LcnStep"),node);
		vmgr.getXmlNode().setOwnerNode(parentNode);
		
		//Network Name
		node=new XmlNode("NETWORK-NAME");
		StringFieldValueMgr string_mgr=new StringFieldValueMgr((StringField)feature.getField("NetName"),node);
		string_mgr.getXmlNode().setOwnerNode(parentNode);
		
		//Enable Network Version
		node=new XmlNode("NIT"); 
		// NIT is attached before its managers are created, unlike the other elements, which are
		// attached through their manager's node afterwards.
		node.setOwnerNode(parentNode);
		vmgr = new BooleanFieldValueMgr((BooleanField)feature.getField("NitVersionEnabled"),node);
		// The boolean goes into the status attribute as "enable" or "disable" rather than into the
		// element text.
		vmgr.setValueAttr("status");
		((BooleanFieldValueMgr) vmgr).setNamespaceValues("enable", "disable");
		
		//Version Network Number
		vmgr=new IntegerFieldValueMgr((IntegerField)feature.getField("NitVersionNumber"),node);
		// This manager reuses the NIT node, so both NIT values end up on one element.
		vmgr.setValueAttr("version");
		
		//LCN Supervisor Index
		node=new XmlNode("LCN-SUPERVISOR");
		vmgr=new IntegerFieldValueMgr((IntegerField)feature.getField("LcnsSupervisorId"),node);
		vmgr.getXmlNode().setOwnerNode(parentNode);

	}
}
