/*
 * Builds XML value managers for an analog input feature. It creates a VIDEO node and an AUDIO
 * node, both owned by the given node, and binds each field to one attribute of its node.
 */
package xml;

import bradato.AnalogInput;
import bradato.Enums;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.FloatField;
import dorrovio.IntegerField;

import quarivex.BooleanFieldValueMgr;
import quarivex.EnumFieldValueMgr;
import quarivex.FloatFieldValueMgr;
import quarivex.IntegerFieldValueMgr;

public class AnalogInputValueMgrsFactory {

	public static void createFieldValueMgrs(XmlNode dttvNodeRef, AnalogInput feat) {
		XmlNode videoNodeRef = new XmlNode("VIDEO");
		videoNodeRef.setOwnerNode(dttvNodeRef);
		// The video flag is carried by the status attribute, using the two namespace values enable
		// and disable.
		ValueMgr fm = new BooleanFieldValueMgr((BooleanField)feat.getField("VideoEnabled"), videoNodeRef);
		fm.setValueAttr("status");
		((BooleanFieldValueMgr)fm).setNamespaceValues("enable", "disable");
		// Enum fields are bound to an attribute and translated through the Namespace value list
		// given for their enum class.
		fm = new EnumFieldValueMgr((EnumField<Enums.VIDEO_STD_E>)feat.getField("VideoStd"), videoNodeRef, Namespace.ATTR_VAL_TV_SYS, Enums.VIDEO_STD_E.class);
		fm.setValueAttr("tv-sys");
		fm = new EnumFieldValueMgr((EnumField<Enums.ASPECT_RATIO_E>)feat.getField("AspectRatio"), videoNodeRef,  Namespace.ATTR_VAL_ASPECT_RATIO, Enums.ASPECT_RATIO_E.class);
		fm.setValueAttr("aspect");
		XmlNode audioNodeRef = new XmlNode("AUDIO");
		audioNodeRef.setOwnerNode(dttvNodeRef);
		fm = new EnumFieldValueMgr((EnumField<Enums.AUDIO_MODE_E>)feat.getField("AudioMode"), audioNodeRef,  Namespace.ATTR_VAL_MODE_AUDIO, Enums.AUDIO_MODE_E.class);
		fm.setValueAttr("mode");
		// Audio sensitivity is optional
		if (null != feat.getField("AudioSensitivity")) {
			// This manager is created only when the feature has an AudioSensitivity field, so
			// inputs without it get no sensitivity attribute.
			fm = new FloatFieldValueMgr((FloatField) feat.getField("AudioSensitivity"), audioNodeRef);
			fm.setValueAttr("sensitivity");
		}
		// Bit rate has no null check, unlike sensitivity, so the feature must supply
		// AudioBitRateKbps.
		fm = new IntegerFieldValueMgr((IntegerField)feat.getField("AudioBitRateKbps"), audioNodeRef);
		fm.setValueAttr("bit-rate");
	}
}
