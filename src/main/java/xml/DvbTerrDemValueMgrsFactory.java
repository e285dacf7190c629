/*
 * Maps a terrestrial demodulator's fields onto XML elements under a parent node: frequency, FFT,
 * guard interval, bandwidth, inversion and MER. When setAutoFlags is set, device attributes go on
 * the first four elements, each in its own map. Inversion gets no attribute map, and MER carries
 * only its unit.
 */
package xml;

import bradato.DvbTerrDem;
import bradato.Enums;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.FloatField;
import dorrovio.IntegerField;

import java.util.HashMap;
import java.util.Map;

import quarivex.BooleanFieldValueMgr;
import quarivex.CarriersFieldValueMgr;
import quarivex.EnumFieldValueMgr;
import quarivex.FloatFieldValueMgr;
import quarivex.IntegerFieldValueMgr;

public class DvbTerrDemValueMgrsFactory 
{
	public static void createFieldValueMgrs(XmlNode parentNode, DvbTerrDem feature, boolean setAutoFlags)
	{
		XmlNode node;
		ValueMgr vmgr;

		//FREQUENCY

		node=new XmlNode("FREQUENCY");
		//единицы измерения- атрибут units
		vmgr = new IntegerFieldValueMgr((IntegerField)feature.getField("FrequencyKhz"),node);
		Map attrs = new HashMap();
		attrs.put("units","kHz");
		if(setAutoFlags)
		{
			BaseValueMgrsFactory.putDeviceAttrs(attrs, false);
		}
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//FFT

		node=new XmlNode("FFT");
		// The integer Carriers field uses a dedicated carriers manager rather than the plain
		// integer manager.
		vmgr = new CarriersFieldValueMgr((IntegerField)feature.getField("Carriers"),node);
		// An empty map is still set when the flag is off, so FFT and GUARD then carry no
		// attributes at all.
		attrs = new HashMap();
		if(setAutoFlags)
		{
			BaseValueMgrsFactory.putDeviceAttrs(attrs, false);
		}
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//GUARD

		node=new XmlNode("GUARD");
		vmgr = new EnumFieldValueMgr((EnumField)feature.getField("GuardInterval"), node, 
				Namespace.NODE_VAL_GUARD_INTERVAL, Enums.GUARD_INTERVAL_E.class);
		attrs = new HashMap();
		if(setAutoFlags)
		{
			BaseValueMgrsFactory.putDeviceAttrs(attrs, false);
		}
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//BANDWIDTH

		node=new XmlNode("BANDWIDTH"); 
		vmgr = new IntegerFieldValueMgr((IntegerField)feature.getField("ChannelBw"),node);

		//единицы измерения- атрибут units
		attrs = new HashMap();
		attrs.put("units","MHz");
		if(setAutoFlags)
		{
			BaseValueMgrsFactory.putDeviceAttrs(attrs, false);
		}
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//INVERSION

		node=new XmlNode("INVERSION"); 
		vmgr = new BooleanFieldValueMgr((BooleanField)feature.getField("SpectralInversion"),node);
		((BooleanFieldValueMgr) vmgr).setNamespaceValues("TRUE","FALSE");
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//MER

		node=new XmlNode("MER");
		// MER ignores setAutoFlags and carries only its dB unit.
		vmgr = new FloatFieldValueMgr((FloatField)feature.getField("Mer"),node);

		//единицы измерения- атрибут units
		attrs = new HashMap();
		attrs.put("units","dB");
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);
	}
}
