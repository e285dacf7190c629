/*
 * Translates between enum constants and XML strings by position: the i-th namespace string stands
 * for the constant with ordinal i. Reading scans the strings for a match and returns the constant
 * at the same index, and writing looks the string up by the constant's ordinal. Output goes into
 * element text when no value attribute is set, otherwise into that attribute.
 */
package quarivex;

import dorrovio.EnumField;

import java.text.ParseException;

import uxparser.XElem;
import uxparser.XText;

import xml.XmlNode;

public class EnumFieldValueMgr extends StringFieldValueMgr
{
	private String[] _namespaceValues;
	@SuppressWarnings("rawtypes")
	private Enum[] _enumValues;

	/**
	 * 
	 * @param enumField
	 * @param xmlNode
	 * @param namespaceValues
	 *            значения из xml которым соответствуют константы enum поля
	 * @param enumClass
	 */
	@SuppressWarnings("rawtypes")
	public EnumFieldValueMgr(EnumField enumField, XmlNode xmlNode, String[] namespaceValues, Class<? extends Enum> enumClass) {
		super(enumField, xmlNode);
		if (null == namespaceValues || null == enumClass)
			throw new NullPointerException();
		// getEnumConstants returns the constants in declaration order, so ordinal i lines up with
		// namespaceValues[i]; that is why the two lengths must match exactly.
		_enumValues = enumClass.getEnumConstants();
		if (_enumValues.length != namespaceValues.length)
			throw new IllegalArgumentException();
		_namespaceValues = namespaceValues;
	}

	@SuppressWarnings("rawtypes")
	protected Object getFieldValue(XElem elem) throws ParseException {
		Object xmlValue = super.getFieldValue(elem);
		if (null == xmlValue)
			return null;
		// Обратный перевод
		for (int i = 0; i < _namespaceValues.length; i++)
			if (_namespaceValues[i].equals(xmlValue))
				return _enumValues[i];

		// неверный формат выходного параметра dttv
		throw createParseException("Invalid enum " + _enumValues[0].getClass().getName() + " value ", elem.line());
	}

	protected void putFieldValue(XElem elem, Object value) {
		// перевод константы enum в соответствующее значение из xml
		Enum enumValue = (Enum) value;
		String namespaceValue = _namespaceValues[enumValue.ordinal()];
		if (null == _valueAttrName)
			elem.addContent(new XText(namespaceValue));
		else
			elem.setAttr(_valueAttrName, namespaceValue);
	}
}
