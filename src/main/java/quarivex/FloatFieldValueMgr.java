/*
 * Reads a float field by parsing the string the parent class returns. Null stays null, and text
 * that Float.parseFloat rejects, such as "1,5", becomes a ParseException carrying the element's
 * line.
 */
package quarivex;

import dorrovio.FloatField;

import java.text.ParseException;

import uxparser.XElem;

import xml.XmlNode;

public class FloatFieldValueMgr extends StringFieldValueMgr {

	public FloatFieldValueMgr(FloatField field, XmlNode xmlNode) {
		super(field, xmlNode);
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		String schemeValue = (String) super.getFieldValue(elem);
		if (null == schemeValue)
			return null;
		try {
			return Float.parseFloat(schemeValue);
		} catch (NumberFormatException e) {
			// неверный формат выходного параметра dttv
			throw createParseException("Invalid float value ", elem.line());
		}
	}
}
