/*
 * Binds the CAM state enum field to a CAM node whose three states are named not inserted, inserted
 * and working.
 */
package xml;

import bradato.CamCard;
import bradato.Enums;

import dorrovio.EnumField;

import quarivex.EnumFieldValueMgr;

public class CamCardValueMgrsFactory {

	public static void createFieldValueMgrs(XmlNode dttvNodeRef, CamCard feat) {
		XmlNode camNodeRef = new XmlNode("CAM");
		EnumFieldValueMgr fm = new EnumFieldValueMgr((EnumField<Enums.CAM_STATE_E>)feat.getField("CamState"), camNodeRef, new String[]{"not inserted", "inserted", "working"}, Enums.CAM_STATE_E.class);
		// The owner is set on the node the manager reports, after the manager has been built.
		camNodeRef = fm.getXmlNode();
		camNodeRef.setOwnerNode(dttvNodeRef);
	}
}
