/*
 * Maps a boolean field to XML text, or to the value attribute, through two configurable strings,
 * "1" and "0" by default. Reading compares the stored string with each of them, and writing picks
 * one of them by the boolean.
 */
package quarivex;

import dorrovio.BooleanField;

import java.text.ParseException;

import uxparser.XElem;
import uxparser.XText;

import xml.XmlNode;

public class BooleanFieldValueMgr extends StringFieldValueMgr {
	private String _xmlTrue = "1", _xmlFalse = "0";

	public BooleanFieldValueMgr(BooleanField field, XmlNode xmlNode) {
		super(field, xmlNode);
	}

	/**
	 * Both strings must be non-null. Once they are set, a read value must equal one of them
	 * exactly, case included, or getFieldValue throws a ParseException.
	 */
	public void setNamespaceValues(String xmlTrue, String xmlFalse) {
		if (null == xmlTrue || null == xmlFalse)
			throw new NullPointerException();
		_xmlTrue = xmlTrue;
		_xmlFalse = xmlFalse;
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		String schemeValue = (String) super.getFieldValue(elem);
		if (null == schemeValue)
			return null;
		if (schemeValue.equals(_xmlTrue))
			return true;
		else if (schemeValue.equals(_xmlFalse))
			return false;

		// неверный формат выходного параметра dttv
		throw createParseException("Invalid boolean value ", elem.line());
	}

	protected void putFieldValue(XElem elem, Object value) {
		String str = ((Boolean) value).booleanValue() ? _xmlTrue : _xmlFalse;
		if (null == _valueAttrName)
			elem.addContent(new XText(str));
		else
			elem.setAttr(_valueAttrName, str);
	}
}
