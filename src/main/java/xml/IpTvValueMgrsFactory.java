package xml;

import bradato.Enums;
import bradato.IpTvFeature;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IpField;
import dorrovio.PortField;

import java.util.HashMap;
import java.util.Map;

import quarivex.BooleanFieldValueMgr;
import quarivex.EnumFieldValueMgr;
import quarivex.IntegerFieldValueMgr;
import quarivex.StringFieldValueMgr;

/**
 * Builds the value managers for one IP destination, grouped under its own IP-TV node.
 */
public class IpTvValueMgrsFactory {
	
	/**
	 * Creates ValueMgrs for modifiable fields of object that implements {@link
	 * bradato.IpTvFeature} interface
	 * 
	 * @param ownerNode XmlNode that will have children in form of XmlNodes
	 *        that contain fields values
	 * @param feature different properties get methods serve as ValueMgrs
	 *         constructors' parameters
	 * @param ipTvIndex index of IP destination
	 * @param modulatorIndex index of modulator (use null to exclude this
	 *         attribute from XML representation)
	 * @param ipTvAttrName name of the IP destination index attribute
	 * @param modulatorAttrName name of the modulator index attribute, used
	 *         only when modulatorIndex is not null
	 */
	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         IpTvFeature feature,
	                                         int ipTvIndex,
	                                         Integer modulatorIndex,
	                                         String ipTvAttrName,
	                                         String modulatorAttrName ) {

		//Create node
		XmlNode ipTv = createIpTvNode( ownerNode, ipTvIndex, modulatorIndex,
		                               ipTvAttrName, modulatorAttrName );
		ipTv.setOwnerNode( ownerNode );
		
		//Create value managers
		BooleanFieldValueMgr enabledMgr =
				new BooleanFieldValueMgr( (BooleanField) feature.getField( "Enabled" ),
						                  ipTv );
		enabledMgr.setValueAttr( Namespace.ATTR_ENABLED );
		enabledMgr.setNamespaceValues( Namespace.ATTR_VAL_ENABLED_TRUE,
		                               Namespace.ATTR_VAL_ENABLED_FALSE );
		
		StringFieldValueMgr ip = 
				new StringFieldValueMgr( (IpField) feature.getField( "Ip" ),
				                         new XmlNode( Namespace.NODE_IP_ADDRESS ) );
		ip.getXmlNode().setOwnerNode( ipTv );

		IntegerFieldValueMgr port =
				new IntegerFieldValueMgr( (PortField) feature.getField( "Port" ),
				                          new XmlNode( Namespace.NODE_PORT ) );
		port.getXmlNode().setOwnerNode( ipTv );

		EnumFieldValueMgr protocol = 
				new EnumFieldValueMgr( (EnumField) feature.getField( "Protocol" ),
		                               new XmlNode( Namespace.NODE_PROTOCOL ),
		                               Namespace.ATTR_VAL_IPTV_PROTOCOL,
		                               Enums.IPTV_PROTOCOL_E.class );
		protocol.getXmlNode().setOwnerNode( ipTv );
		
		// The source port is optional, so a feature without a SourcePort field yields no
		// SOURCE-PORT node.
		if ( null != feature.getField( "SourcePort" ) ) {
			IntegerFieldValueMgr srcPort = 
					new IntegerFieldValueMgr( (PortField) feature.getField( "SourcePort" ),
					                          new XmlNode( Namespace.NODE_SRC_PORT ) );
			srcPort.getXmlNode().setOwnerNode( ipTv );
		}
	}
	
	/**
	 * Creates XmlNode that owns farther derived Xml
	 * 
	 * @param ownerNode owner node for newly created node
	 * @param ipTvIndex index of IP destination
	 * @param modulatorIndex index of modulator, or null to use only the
	 *         IP destination index attribute
	 * @param ipTvAttrName name of the IP destination index attribute
	 * @param modulatorAttrName name of the modulator index attribute, used
	 *         only when modulatorIndex is not null
	 * 
	 * @return newly created node
	 */
	public static XmlNode createIpTvNode( XmlNode ownerNode,
	                                      int ipTvIndex,
	                                      Integer modulatorIndex,
	                                      String ipTvAttrName,
	                                      String modulatorAttrName ) {
		
		// The IP destination index is written one-based, so index 0 appears as 1.
		XmlNode ipTv = new XmlNode( Namespace.NODE_IPTV );

		// Without a modulator index the IP destination number is the node's element index; with
		// one, both numbers become plain attributes.
		if ( null == modulatorIndex ) {
			ipTv.setElementIndexAttr( ipTvAttrName );
			ipTv.setElementIndex( ipTvIndex + 1 );
		} else {
			Map<String, String> attrs = new HashMap<String, String>();
			attrs.put( ipTvAttrName, Integer.toString( ipTvIndex + 1 ) );
			// Unlike the IP destination index, the modulator index is written as given, without
			// adding one; modulator 2 with destination 0 gives modulator 2 and destination 1.
			attrs.put( modulatorAttrName, Integer.toString( modulatorIndex ) );
			ipTv.setNodeAttrs( attrs );
		}
		ipTv.setOwnerNode( ownerNode );	
		
		return ipTv;
	}
}
