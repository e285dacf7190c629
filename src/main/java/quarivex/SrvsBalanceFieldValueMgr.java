/*
 * Converts a balance element's child items to and from a map of SID to integer value, and records
 * each item's service name on the first managed field. Reading takes each SID from an attribute or
 * the item text, and the value from an attribute or the text; the keyword "all" stands for 0xffff
 * and other numbers are shifted by the inherited offset. Writing reverses this, finding or
 * creating the child item for each SID. getFieldValue clears and refills the service names that
 * putFieldValue later reads back.
 */
package quarivex;

import dorrovio.SidsToIntMapField;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import uxparser.XElem;
import uxparser.XText;

import xml.XmlNode;

public class SrvsBalanceFieldValueMgr extends SidsToIntMapFieldValueMgr
    {
    /**
     * Marker stored for the keyword "all"; on writing, any stored value equal to it is emitted as
     * "all" rather than as a number.
     */
    private static final int VALUE_ALL_MODULATORS = 0xffff;

    public SrvsBalanceFieldValueMgr( SidsToIntMapField field,
                                     XmlNode  xmlNode,
                                     String   valueChildName,
                                     boolean  useValueName )
        {
        super( field, xmlNode, valueChildName, 1, useValueName );
        }

    //*************************************************************************
    // SID's form srv's name can info can be in the 'XText' or as the atribute.
    //*************************************************************************
    protected Object getFieldValue( XElem xBalance ) throws ParseException
        {
        Map<Integer,Integer> valuesMap = null;
        XElem[] xBalanceItems;

        // Without matching children the method returns null, not an empty map; the service names
        // are cleared first so names from an earlier read do not remain.
        xBalanceItems = xBalance.elems( _childrenNames );
        ((SidsToIntMapField)getFields()[ 0 ]).clearSrvNames();
        if( null != xBalanceItems )
            {
            valuesMap = new HashMap<Integer,Integer>();
            for( XElem xBalanceItem : xBalanceItems )
                {
                try
                    {
                    Integer  sid;

                    // With no SID attribute configured the SID must come from the text, so a
                    // textless item is rejected with its line number.
                    if( null == _sidAttrName && null == xBalanceItem.text() )
                        throw  new ParseException( "No Sid", xBalanceItem.line() ); 

                    sid = null != _sidAttrName ? XmlNode.getAttrIntValue(xBalanceItem, _sidAttrName, false)
                                               : Integer.valueOf( xBalanceItem.text().toString() );
                    // An item whose SID lookup gives null is skipped and adds no map entry.
                    if( null != sid )
                        {
                        String    value;

                        value = _valueAttrName != null? XmlNode.getAttrStrValue( xBalanceItem, _valueAttrName, false )
                                                      : xBalanceItem.text() != null ? xBalanceItem.text().toString()
                                                                                    : null;
                        // Example: with an offset of 1, value "3" is stored as 2, "all" as 0xffff,
                        // and a missing value keeps the SID with a null entry.
                        valuesMap.put( sid, null != value ? ("all".equals( value )? VALUE_ALL_MODULATORS : Integer.parseInt(value) - _valOffset) : null );
                        // Only when the value is an attribute does the text hold the service name;
                        // otherwise the text carries the value and no name is kept.
                        if( null != _valueAttrName&&null != xBalanceItem.text() )
                            {
                            StringBuilder srvName;
                            int           crPos;

                            srvName = new StringBuilder( xBalanceItem.text().toString() );
                            // Trims from the last newline onward, then one leading newline, so
                            // "\nRadio\n  " becomes "Radio".
                            crPos   = srvName.lastIndexOf( "\n" );
                            if( 0 <= crPos )
                                srvName.delete( crPos, srvName.length() );
                            if( 0 < srvName.length() && '\n' == srvName.charAt(0) )
                                srvName.deleteCharAt( 0 );
                            ((SidsToIntMapField)getFields()[ 0 ]).setSrvName( sid, srvName.toString() ); 
                            } 
                        else 
                            ((SidsToIntMapField)getFields()[ 0 ]).setSrvName( sid, null ); 
                        } 
                    }
                catch( NumberFormatException ex )
                    {
                    // Bad numbers in either the SID text or the value become a ParseException
                    // carrying the item's line.
                    throw new ParseException( "Non numeric value", xBalanceItem.line() );
                    }
                }
            }
        return valuesMap;
        }

    protected void putFieldValue( XElem xBalance, Object objValue )
        {
        Map<Integer,Integer>  map = (Map<Integer,Integer>)objValue;

        for( Integer sid : map.keySet() )
            {
            String    strValue;
            XElem     xBalanceItem;
            Integer   value = map.get( sid );

            strValue = null;
            // Reverses the read offset: stored 2 with offset 1 is written as "3".
            if( null != value )
                if( VALUE_ALL_MODULATORS != value ) strValue = (value+_valOffset) + "";
                else                                strValue = "all"; 

            // Looks up the existing child whose SID index matches, so rewriting updates items in
            // place; a new item is created only when none is found.
            XmlNode node = new XmlNode( _childrenNames );
            node.setOwnerNode( getXmlNode() );
            node.setElementIndexAttr( _sidAttrName );
            node.setElementIndex( sid );
            try
                {
                xBalanceItem = node.searchManagedNode();
                if( null == xBalanceItem )
                    xBalanceItem = node.create();
                }
                catch( ParseException ex )
                    {
                    throw new RuntimeException();
                    }

            if( null != _sidAttrName ) xBalanceItem.setAttr( _sidAttrName, sid.toString() );           
            else                       xBalanceItem.addContent( new XText( sid.toString() ) );

            // A null value removes the value attribute or text instead of writing one.
            if( null != _valueAttrName )
                if( null != strValue ) xBalanceItem.setAttr( _valueAttrName, strValue );
                else                   xBalanceItem.removeAttr( _valueAttrName );
            else if( null != strValue ) xBalanceItem.addContent( new XText( strValue ) );
                 else                   xBalanceItem.removeContent( xBalanceItem.text() );

            // The service name is appended only when names are enabled and the value is an
            // attribute, matching where getFieldValue looks for it.
            if( _addSrvName&&null != _valueAttrName )
                {
                String name;
                name = ((SidsToIntMapField)getFields()[ 0 ]).getSrvName( sid );
                if( null != name )
                    xBalanceItem.addContent( new XText( name ) );
                } 
            }
        }
    }
