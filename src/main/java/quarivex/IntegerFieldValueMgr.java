/*
 * Reads an integer field by parsing the string the parent class returns. Null stays null, and text
 * such as "12a", or a number beyond int range, becomes a ParseException carrying the element's
 * line.
 */
package quarivex;

import dorrovio.IntegerField;

import java.text.ParseException;

import uxparser.XElem;

import xml.XmlNode;

public class IntegerFieldValueMgr extends StringFieldValueMgr {

	public IntegerFieldValueMgr(IntegerField field, XmlNode xmlNode) {
		super(field, xmlNode);
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		String schemeValue = (String) super.getFieldValue(elem);
		if (null == schemeValue)
			return null;
		try {
			return Integer.parseInt(schemeValue);
		} catch (NumberFormatException e) {
			// неверный формат выходного параметра dttv
			throw createParseException("Invalid integer value ", elem.line());
		}
	}
}
