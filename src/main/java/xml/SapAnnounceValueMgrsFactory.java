/*
 * Binds the SAP announcement's Enabled flag to the status attribute of a new SAP node owned by
 * ownerNode, written as enable or disable.
 */
package xml;

import bradato.SapAnnounce;

import dorrovio.BooleanField;

import quarivex.BooleanFieldValueMgr;

public class SapAnnounceValueMgrsFactory {
	
	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         SapAnnounce sapAnnounce ) {
		
		BooleanFieldValueMgr sapMgr = 
				new BooleanFieldValueMgr( (BooleanField) sapAnnounce.getField( "Enabled" ),
						                  new XmlNode( Namespace.NODE_SAP ) );
		sapMgr.setValueAttr( Namespace.ATTR_ENABLED );
		sapMgr.setNamespaceValues( Namespace.ATTR_VAL_ENABLED_TRUE, Namespace.ATTR_VAL_ENABLED_FALSE );
		sapMgr.getXmlNode().setOwnerNode( ownerNode );
	}
}
