/*
 * Sets up value managers for FEC insertion settings of one IP destination. It builds an IP-TV node
 * under ownerNode through IpTvValueMgrsFactory.createIpTvNode, then a FEC node owned by that IP-TV
 * node. All five fields are bound to that one FEC node. Each manager's setValueAttr names the
 * attribute it uses, so they share a single element instead of having children.
 */
package xml;

import bradato.Enums;
import bradato.FecInsertion;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.IntegerField;

import quarivex.BooleanFieldValueMgr;
import quarivex.EnumFieldValueMgr;
import quarivex.IntegerFieldValueMgr;

public class FecInsertionValueMgrsFactory {
	
	/**
	 * ipTvIndex is zero-based and is written plus one, while modulatorIndex is written as given.
	 * For example, ipTvIndex 0 and modulatorIndex 2 give the attributes "1" and "2". A null
	 * modulatorIndex uses the element index attribute instead.
	 */
	public static void createFieldValueMgrs( XmlNode ownerNode,
	                                         FecInsertion fecInsertion,
	                                         int ipTvIndex,
	                                         Integer modulatorIndex,
	                                         String ipTvAttrName,
	                                         String modulatorAttrName ) {
		
		XmlNode ipTvNode = IpTvValueMgrsFactory.createIpTvNode( ownerNode, 
		                                                        ipTvIndex, 
		                                                        modulatorIndex,
		                                                        ipTvAttrName,
		                                                        modulatorAttrName );
		// createIpTvNode already sets this owner, so this call sets the same value again.
		ipTvNode.setOwnerNode( ownerNode );
		
		XmlNode fecNode = new XmlNode( Namespace.NODE_FEC );
		fecNode.setOwnerNode( ipTvNode );
		
		// Booleans on this node are written as "enable"/"disable" through setNamespaceValues
		// rather than the TRUE/FALSE node values.
		BooleanFieldValueMgr enabledMgr = 
				new BooleanFieldValueMgr( (BooleanField) fecInsertion.getField( "Enabled" ),
		                                  fecNode );
		enabledMgr.setValueAttr( Namespace.ATTR_ENABLED );
		enabledMgr.setNamespaceValues( Namespace.ATTR_VAL_ENABLED_TRUE,
		                               Namespace.ATTR_VAL_ENABLED_FALSE );
		
		IntegerFieldValueMgr lfecMgr = 
				new IntegerFieldValueMgr( (IntegerField) fecInsertion.getField( "LFec" ),
		                                  fecNode );
		lfecMgr.setValueAttr( Namespace.ATTR_LFEC );
		
		BooleanFieldValueMgr colOnlyMgr = 
				new BooleanFieldValueMgr( (BooleanField) fecInsertion.getField( "ColFecOnly" ),
		                                  fecNode );
		colOnlyMgr.setNamespaceValues( Namespace.ATTR_VAL_ENABLED_TRUE,
		                               Namespace.ATTR_VAL_ENABLED_FALSE );
		colOnlyMgr.setValueAttr( Namespace.ATTR_COL_FEC_ONLY );
		
		IntegerFieldValueMgr dfecMgr = 
				new IntegerFieldValueMgr( (IntegerField) fecInsertion.getField( "DFec" ),
		                                  fecNode );
		dfecMgr.setValueAttr( Namespace.ATTR_DFEC );
		
		// InterleaveFec maps through the ANNEX_A/ANNEX_B strings and INTERLEAVE_FEC_E, and is
		// stored in the interleave-fec attribute.
		EnumFieldValueMgr interleaveMgr = 
				new EnumFieldValueMgr( (EnumField) fecInsertion.getField( "InterleaveFec" ),
		                               fecNode,
		                               Namespace.ATTR_VAL_INTERLEAVE_FEC,
		                               Enums.INTERLEAVE_FEC_E.class );
		interleaveMgr.setValueAttr( Namespace.ATTR_INTERLEAVE_FEC );		
	}
}
