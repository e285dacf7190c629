package xml;

import bradato.Enums;
import bradato.IpTvModeSelection;

import dorrovio.EnumField;

import quarivex.EnumFieldValueMgr;

/**
 * Maps the IP-TV mode selection onto a mode attribute of the given owner node.
 */
public class IpTvModeValueMgrsFactory {
	
	/**
	 * Creates ValueMgrs for modifiable fields of object that implements
	 * {@link bradato.IpTvModeSelection} interface
	 * 
	 * @param ownerNode XmlNode that will hold the mode attribute
	 * @param modeSelection different properties get methods serve as ValueMgrs
	 * constructors' parameters
	 */
	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         IpTvModeSelection modeSelection ) {

		// The mode is stored as an attribute of ownerNode itself rather than in a new child node.
		EnumFieldValueMgr mode =
				new EnumFieldValueMgr( (EnumField) modeSelection.getField( "Mode" ),
		                               ownerNode, Namespace.ATTR_VAL_IPTV_MODE,
		                               Enums.IPTV_MODE_E.class );
		mode.setValueAttr( Namespace.ATTR_MODE );
	}
}
