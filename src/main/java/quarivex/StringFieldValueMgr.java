/*
 * Reads and writes a single string field on an XML element, using the element's text when no value
 * attribute name is set and that attribute otherwise.
 */
package quarivex;

import dorrovio.Field;

import java.text.ParseException;

import uxparser.XElem;
import uxparser.XText;

import xml.ValueMgr;
import xml.XmlNode;

public class StringFieldValueMgr extends ValueMgr
    {
    public StringFieldValueMgr( Field field, XmlNode xmlNode )
        {
        super( field, xmlNode );
        }

    protected Object getFieldValue( XElem elem ) throws ParseException
        {
        if( null == _valueAttrName )
            {
            XText text;

            text = elem.text();
            // An element without text yields null rather than an empty string.
            return null != text ? text.toString() : null;
            }
        else
            return XmlNode.getAttrStrValue( elem, _valueAttrName, false );
        }

    protected void putFieldValue( XElem elem, Object objValue )
        {
        // Any object is written through its toString() form.
        String  strValue = objValue.toString();

        if( null == _valueAttrName )
            elem.addContent( new XText(strValue) );
        else
            elem.setAttr( _valueAttrName, strValue );
        }
    }
