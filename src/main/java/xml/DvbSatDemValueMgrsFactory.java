/*
 * Maps a satellite demodulator's fields onto XML elements under a parent node, one element per
 * field. Numeric elements carry a units attribute, and enum elements are translated through a
 * namespace and an enum class. setAutoFlags adds device attributes only to FREQUENCY. STANDARD is
 * emitted only when the feature has that field.
 */
package xml;

import bradato.DvbSatDem;
import bradato.Enums;

import dorrovio.EnumField;
import dorrovio.FloatField;
import dorrovio.IntegerField;

import java.util.HashMap;
import java.util.Map;

import quarivex.EnumFieldValueMgr;
import quarivex.FloatFieldValueMgr;
import quarivex.IntegerFieldValueMgr;

public class DvbSatDemValueMgrsFactory 
{	
	public static void createFieldValueMgrs(XmlNode parentNode, DvbSatDem feature, boolean setAutoFlags)
	{
		XmlNode node;
		ValueMgr vmgr;
		
		//FREQUENCY
		
		node=new XmlNode("FREQUENCY"); 
		vmgr = new IntegerFieldValueMgr((IntegerField)feature.getField("FrequencyMhz"),node);

		//единицы измерения- атрибут units
		Map attrs = new HashMap();
		attrs.put("units","MHz");
		if(setAutoFlags)
		{
			// With setAutoFlags set, device attributes join the units entry in the same map; false
			// is passed as the second argument.
			BaseValueMgrsFactory.putDeviceAttrs(attrs, false);
		}
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);
		
		//LNB-LOCAL-OSCILLATOR
		
		node=new XmlNode("LNB-LOCAL-OSCILLATOR"); 
		vmgr = new IntegerFieldValueMgr((IntegerField)feature.getField("LnbOscillatorFreqMhz"),node);

		//единицы измерения- атрибут units
		attrs = new HashMap();
		attrs.put("units","MHz");
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//LNB
		
		node=new XmlNode("LNB"); 
		vmgr = new EnumFieldValueMgr((EnumField)feature.getField("Lnb"), node, Namespace.NODE_VAL_LNB, Enums.LNB_E.class);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//BAND
		
		node=new XmlNode("BAND"); 
		vmgr = new EnumFieldValueMgr((EnumField)feature.getField("Band"), node, Namespace.NODE_VAL_BAND, Enums.SAT_BAND_E.class);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//STANDARD
		if(null!=feature.getField("Standard"))
		{
			// Features without a Standard field produce no STANDARD element.
			node=new XmlNode("STANDARD"); 
			vmgr = new EnumFieldValueMgr((EnumField)feature.getField("Standard"), node, 
				Namespace.NODE_VAL_STANDARD, Enums.STANDARD_E.class);
			vmgr.getXmlNode().setOwnerNode(parentNode);
		}
		
		//SYMBOL-RATE
		
		node=new XmlNode("SYMBOL-RATE"); 
		vmgr = new IntegerFieldValueMgr((IntegerField)feature.getField("SymbolRateKbds"),node);

		//единицы измерения- атрибут units
		attrs = new HashMap();
		// The field holds the rate in kilo-symbols per second, labelled kSymb.
		attrs.put("units","kSymb");
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);

		//MER
		
		node=new XmlNode("MER");
		// MER is a float field, so it uses the float manager, with a dB unit.
		vmgr = new FloatFieldValueMgr((FloatField)feature.getField("Mer"),node);

		//единицы измерения- атрибут units
		attrs = new HashMap();
		attrs.put("units","dB");
		vmgr.getXmlNode().setNodeAttrs(attrs);
		vmgr.getXmlNode().setOwnerNode(parentNode);
	}
}
