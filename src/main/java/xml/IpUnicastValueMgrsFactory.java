/*
 * Sets up value managers for a unicast IP configuration. The address, mask and gateway fields get
 * IP, IP-MASK and GATEWAY-IP child nodes of ownerNode. IGMP and MULTICAST-IP-BASE nodes are added
 * only when the object returns those fields. Each manager is created and has its node's owner set
 * in one expression, with no reference kept.
 */
package xml;

import bradato.Enums;
import bradato.IpUnicast;

import dorrovio.EnumField;
import dorrovio.IpField;

import quarivex.EnumFieldValueMgr;
import quarivex.StringFieldValueMgr;

public class IpUnicastValueMgrsFactory {
	
	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         IpUnicast ipUnicast ) {
		
		new StringFieldValueMgr( (IpField) ipUnicast.getField( "IpAddress" ),
		                         new XmlNode( Namespace.NODE_IP_ADDRESS ) ).getXmlNode().setOwnerNode( ownerNode );
		new StringFieldValueMgr( (IpField) ipUnicast.getField( "IpMask" ),
		                         new XmlNode( Namespace.NODE_IP_MASK ) ).getXmlNode().setOwnerNode( ownerNode );
		new StringFieldValueMgr( (IpField) ipUnicast.getField( "GatewayIp" ),
		                         new XmlNode( Namespace.NODE_GATEWAY_IP ) ).getXmlNode().setOwnerNode( ownerNode );
		// A null from getField skips the field, so for such an object no IGMP manager or node is
		// created.
		if ( null != ipUnicast.getField( "IgmpSupport" ) ) {
			new EnumFieldValueMgr( (EnumField) ipUnicast.getField( "IgmpSupport" ),
				                     new XmlNode( Namespace.NODE_IGMP ),
				                     Namespace.ATTR_VAL_IGMP_SUPPORT,
				                     Enums.IGMP_SUPPORT_E.class ).getXmlNode().setOwnerNode( ownerNode );		
		}
		if ( null != ipUnicast.getField( "MulticastIpBase" ) ) {
			new StringFieldValueMgr( (IpField) ipUnicast.getField( "MulticastIpBase" ),
					                     new XmlNode( Namespace.NODE_MCAST_IP_BASE ) ).getXmlNode().setOwnerNode( ownerNode );
		}
	}
}
