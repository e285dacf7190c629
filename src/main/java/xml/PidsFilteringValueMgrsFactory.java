/*
 * Sets up value managers for PID filtering on a single PID-FILTERING node under ownerNode.
 * FilteredPids becomes numbered PID children, and EnablePidFilter is written as the status
 * attribute (enable/disable) of that same node. Device attributes are added only when
 * isEnablingDevAttrs is true.
 */
package xml;

import bradato.PidsFiltering;

import dorrovio.BooleanField;
import dorrovio.IntegersArrayField;

import java.util.HashMap;
import java.util.Map;

import quarivex.BooleanFieldValueMgr;
import quarivex.IntegersArrayFieldValueMgr;

public class PidsFilteringValueMgrsFactory {
	
	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         PidsFiltering pidsFiltering,
	                                         boolean isEnablingDevAttrs ) {
		
		Map<String, String> attrs = new HashMap<String, String>();
		if ( isEnablingDevAttrs ) {
			BaseValueMgrsFactory.putDeviceAttrs( attrs, true );
		}
		// The node is built and given its attributes before both managers, so the array manager
		// and the boolean manager share it.
		XmlNode xmlNode = new XmlNode( Namespace.NODE_PID_FILTERING );
		xmlNode.setNodeAttrs( attrs );
		xmlNode.setOwnerNode( ownerNode );
		
		IntegersArrayFieldValueMgr pids =
				new IntegersArrayFieldValueMgr( (IntegersArrayField) pidsFiltering.getField( "FilteredPids" ),
				                                xmlNode,
				                                Namespace.NODE_PID );
		pids.setPositionAttrName( Namespace.ATTR_ELEMENT_IND );		

		BooleanFieldValueMgr enabledMgr = 
				new BooleanFieldValueMgr( (BooleanField) pidsFiltering.getField( "EnablePidFilter" ),
                                          xmlNode );
		// The status attribute sits beside the PID children on the same node rather than in a
		// child of its own.
		enabledMgr.setValueAttr( Namespace.ATTR_ENABLED );
		enabledMgr.setNamespaceValues( Namespace.ATTR_VAL_ENABLED_TRUE, 
		                               Namespace.ATTR_VAL_ENABLED_FALSE );		
	}
}
