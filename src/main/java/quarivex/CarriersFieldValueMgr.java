package quarivex;

import dorrovio.IntegerField;

import java.text.ParseException;

import uxparser.XElem;

import xml.XmlNode;

/**
 * Reads an integer from the leading digits of the stored string and writes the number with a
 * trailing "K", so 4 is written as "4K" and read back as 4.
 */
public class CarriersFieldValueMgr extends StringFieldValueMgr {

	public CarriersFieldValueMgr(IntegerField field, XmlNode xmlNode) {
		super(field, xmlNode);
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		String carriersValue = (String) super.getFieldValue(elem);
		if (null == carriersValue)
			return null;
		try {
			// The digits up to the first other character: "16K" is read as 16.
			return Integer.parseInt(carriersValue.split("\\D", 2)[0]);
		} catch (NumberFormatException e) { // символ не число
			throw createParseException("Invalid carriers value ", elem.line());
		}
	}

	protected void putFieldValue(XElem elem, Object value) {
		super.putFieldValue(elem, value + "K");
	}
}
