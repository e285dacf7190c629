/*
 * Offers three alternative ways to tie an LCN editor's SidsLcns map to XML. The standard variant
 * uses one SERVICES node with SERVICE children carrying an lcn attribute. The encoder variant
 * pairs the map with each service manager's Sid field directly under ownerNode. The multi-node
 * variant builds one SERVICES node per owner, each paired with the matching selection's
 * SelectedSids.
 */
package xml;

import bradato.LcnsEdit;
import bradato.SrvMng;
import bradato.SrvsSelect;

import dorrovio.SelectedSrvsField;
import dorrovio.SidField;
import dorrovio.SidsToIntMapField;

import quarivex.EncoderLcnsEditValueMgr;
import quarivex.MultiNodeLcnsFieldValueMgr;
import quarivex.SidsToIntMapFieldValueMgr;

public class LcnsEditValueMgrsFactory {
	
	/**
	 * Same text as Namespace.NODE_SERVICES, kept as a local constant.
	 */
	private static final String SERVICES_NODE_NAME = "SERVICES";
	
	public static void createStandardFieldValueMgrs( XmlNode ownerNode,
			                                         LcnsEdit lcnsEdit ) {

		SidsToIntMapFieldValueMgr sidsMgr = 
				 new SidsToIntMapFieldValueMgr( (SidsToIntMapField) lcnsEdit.getField( "SidsLcns" ),
                                                new XmlNode( LcnsEditValueMgrsFactory.SERVICES_NODE_NAME ),
                                                Namespace.NODE_SERVICE,
                                                0,
                                                false );
		sidsMgr.setValueAttr( Namespace.ATTR_LCN );
		sidsMgr.getXmlNode().setOwnerNode( ownerNode );
	}
	
	public static void createEncoderFieldValueMgrs( XmlNode ownerNode,
            LcnsEdit lcnsEdit,
            SrvMng[] srvMng ) {
		
		// sidFields keeps srvMng's order and length. An empty srvMng gives an empty array passed
		// to the manager.
		SidField[] sidFields = new SidField[ srvMng.length ];
		for ( int i = 0; i < sidFields.length; ++i ) {
			sidFields[ i ] = (SidField) srvMng[ i ].getField( "Sid" );
		}
		new EncoderLcnsEditValueMgr( (SidsToIntMapField) lcnsEdit.getField( "SidsLcns" ),
		                             sidFields , ownerNode );
	}
	
	public static void createMultiNodeFieldValueMgrs( XmlNode[] ownerNodes,
			                                          LcnsEdit lcnsEdit,
			                                          SrvsSelect[] srvsSelect ) {

		SelectedSrvsField[] selectedSrvsFields = new SelectedSrvsField[ srvsSelect.length ];
		XmlNode[] xmlNodes = new XmlNode[ ownerNodes.length ];

		// This check runs after both arrays are allocated but before any node is built. For
		// example, 3 owners and 2 selections throw an IllegalArgumentException with no message.
		// Equal lengths let the loop index srvsSelect by the owner count.
		if ( ownerNodes.length != srvsSelect.length ) {
			throw new IllegalArgumentException();
		}
		for ( int i = 0; i < xmlNodes.length; ++i ) {
			selectedSrvsFields[ i ] = (SelectedSrvsField) srvsSelect[ i ].getField( "SelectedSids" );
			xmlNodes[ i ] = new XmlNode( LcnsEditValueMgrsFactory.SERVICES_NODE_NAME );
			xmlNodes[ i ].setOwnerNode( ownerNodes[ i ] );
		}
		// Uses the same SERVICE child name, 0/false arguments and lcn attribute as the standard
		// variant, but spread over several SERVICES nodes.
		MultiNodeLcnsFieldValueMgr multiSrvsMgr =
				new MultiNodeLcnsFieldValueMgr( (SidsToIntMapField) lcnsEdit.getField( "SidsLcns" ),
                                                selectedSrvsFields,
                                                xmlNodes,
                                                Namespace.NODE_SERVICE,
                                                0,
                                                false );
		multiSrvsMgr.setValueAttr( Namespace.ATTR_LCN );
	}
}
