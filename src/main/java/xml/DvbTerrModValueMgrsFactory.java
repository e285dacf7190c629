/*
 * Sets up value managers for the seven editable fields of a terrestrial modulator (FrequencyKhz,
 * Carriers, GuardInterval, ChannelBw, Attenuation, Modulation, CodeRate). Each field gets its own
 * new child XmlNode, and that node's owner is set to ownerNode. Plain integers use
 * IntegerFieldValueMgr, while enumerated choices get EnumFieldValueMgr with a string table and
 * enum class. The two flags decide which nodes carry device attributes. No manager is returned or
 * stored here.
 */
package xml;

import bradato.DvbTerrMod;
import bradato.Enums;

import dorrovio.EnumField;
import dorrovio.IntegerField;

import java.util.HashMap;
import java.util.Map;

import quarivex.CarriersFieldValueMgr;
import quarivex.EnumFieldValueMgr;
import quarivex.IntegerFieldValueMgr;

public class DvbTerrModValueMgrsFactory {

	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         DvbTerrMod dvbTerrMod,
	                                         boolean isEnablingDevAttrs,
	                                         boolean isSeparatedAttrsEnabled ) {
		
		IntegerFieldValueMgr freqMgr = new IntegerFieldValueMgr( (IntegerField) dvbTerrMod.getField( "FrequencyKhz" ),
				                                                 new XmlNode( "FREQUENCY" ) );
		Map<String, String> attrs = new HashMap<String, String>();
		// Frequency needs only isEnablingDevAttrs, while FFT, GUARD and BANDWIDTH also need
		// isSeparatedAttrsEnabled. So with true/false, only FREQUENCY gets device attributes.
		if ( isEnablingDevAttrs ) {
			BaseValueMgrsFactory.putDeviceAttrs( attrs, true );
		}
		// The units entry goes into the same map after the device attributes, so the node carries
		// both.
		attrs.put( "units", Namespace.ATTR_VAL_UNITS_KHZ );
		freqMgr.getXmlNode().setNodeAttrs( attrs );
		freqMgr.getXmlNode().setOwnerNode( ownerNode );
		
		CarriersFieldValueMgr carriersMgr = 
				new CarriersFieldValueMgr( (IntegerField) dvbTerrMod.getField( "Carriers" ),
				                           new XmlNode( "FFT" ) );
		// A fresh map is built for each node. Reusing the previous one would carry the kHz units
		// entry over onto FFT.
		attrs = new HashMap<String, String>();
		if ( isEnablingDevAttrs && isSeparatedAttrsEnabled ) {
			BaseValueMgrsFactory.putDeviceAttrs( attrs, true );
		}
		carriersMgr.getXmlNode().setNodeAttrs( attrs );
		carriersMgr.getXmlNode().setOwnerNode( ownerNode );

		EnumFieldValueMgr gIntervalMgr =
				new EnumFieldValueMgr( (EnumField) dvbTerrMod.getField( "GuardInterval" ),
				                       new XmlNode( Namespace.NODE_GUARD_INTERVAL ),
				                       Namespace.NODE_VAL_GUARD_INTERVAL,
				                       Enums.GUARD_INTERVAL_E.class );
		attrs = new HashMap<String, String>();
		if ( isEnablingDevAttrs && isSeparatedAttrsEnabled ) {
			BaseValueMgrsFactory.putDeviceAttrs( attrs, true );
		}
		gIntervalMgr.getXmlNode().setNodeAttrs( attrs );
		gIntervalMgr.getXmlNode().setOwnerNode( ownerNode );

		// Bandwidth follows the same two-flag rule as FFT and GUARD, but adds MHz units.
		IntegerFieldValueMgr bwMgr = new IntegerFieldValueMgr( (IntegerField) dvbTerrMod.getField( "ChannelBw" ),
				                                               new XmlNode( "BANDWIDTH" ) );
		attrs = new HashMap<String, String>();
		if ( isEnablingDevAttrs && isSeparatedAttrsEnabled ) {
			BaseValueMgrsFactory.putDeviceAttrs( attrs, true );
		}
		attrs.put( "units", Namespace.ATTR_VAL_UNITS_MHZ );
		bwMgr.getXmlNode().setNodeAttrs( attrs );
		bwMgr.getXmlNode().setOwnerNode( ownerNode );
		
		IntegerFieldValueMgr attMgr = new IntegerFieldValueMgr( (IntegerField) dvbTerrMod.getField( "Attenuation" ),
				                                                new XmlNode( "ATTENUATION" ) );
		// Attenuation never gets device attributes, whatever the flags; it gets only the dB units
		// entry.
		attrs = new HashMap<String, String>();
		attrs.put( "units", Namespace.ATTR_VAL_UNITS_DB );
		attMgr.getXmlNode().setNodeAttrs( attrs );
		attMgr.getXmlNode().setOwnerNode( ownerNode );
		
		// Constellation and code rate get no setNodeAttrs call, so neither device nor units
		// attributes are set on their nodes here.
		EnumFieldValueMgr constellationMgr =
				new EnumFieldValueMgr( (EnumField) dvbTerrMod.getField( "Modulation" ),
				                       new XmlNode( "CONSTELLATION" ),
				                       Namespace.NODE_VAL_CONSTELLATION,
				                       Enums.MODULATION_E.class );
		constellationMgr.getXmlNode().setOwnerNode( ownerNode );
		
		EnumFieldValueMgr crMgr =
				new EnumFieldValueMgr( (EnumField) dvbTerrMod.getField( "CodeRate" ),
				                       new XmlNode( "CR" ),
				                       Namespace.NODE_VAL_CODE_RATE,
				                       Enums.CODE_RATE_E.class );
		crMgr.getXmlNode().setOwnerNode( ownerNode );
	}	
}
