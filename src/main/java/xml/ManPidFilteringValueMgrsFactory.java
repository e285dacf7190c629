/*
 * Binds a manual PID filter's PidList to a PID-FILTERING node under ownerNode. It has one PID
 * child per element, numbered through the "number" attribute, and the node can optionally be
 * tagged with a modulator index.
 */
package xml;

import bradato.ManPidFilter;

import dorrovio.IntegersArrayField;

import java.util.HashMap;
import java.util.Map;

import quarivex.IntegersArrayFieldValueMgr;

public class ManPidFilteringValueMgrsFactory {

	public static void createFieldValueMgrs( XmlNode ownerNode,
			                                 ManPidFilter manPidFiltering,
			                                 boolean isEnablingDevAttrs,
			                                 Integer modulatorIndex ) {
		
		Map<String, String> attrs = new HashMap<String, String>();
		if ( isEnablingDevAttrs ) {
			// This factory passes false to putDeviceAttrs, where the other factories pass true.
			BaseValueMgrsFactory.putDeviceAttrs( attrs, false );	
		}
		
		IntegersArrayFieldValueMgr pidFiltering =
				new IntegersArrayFieldValueMgr( (IntegersArrayField) manPidFiltering.getField( "PidList" ),
				                                new XmlNode( Namespace.NODE_PID_FILTERING ),
				                                Namespace.NODE_PID );
		pidFiltering.setPositionAttrName( Namespace.ATTR_ELEMENT_IND );
		pidFiltering.getXmlNode().setNodeAttrs( attrs );
		// modulatorIndex is zero-based and written plus one, so modulator 0 appears as
		// modulator="1". A null index sets no modulator attribute.
		if ( null != modulatorIndex ) {
			pidFiltering.getXmlNode().setElementIndexAttr( Namespace.ATTR_MODULATOR );
			pidFiltering.getXmlNode().setElementIndex( modulatorIndex + 1 );
		}
		pidFiltering.getXmlNode().setOwnerNode( ownerNode );
	}
}
