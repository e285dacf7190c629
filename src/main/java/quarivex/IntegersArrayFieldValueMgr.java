/*
 * Reads and writes a list of integers in one of two layouts. Without child names, the whole list
 * is one comma-separated string in the element text or the value attribute, and an empty slot
 * stands for null. With child names, each item is a child element: its position attribute gives
 * the list index, and its text or value attribute gives the number. Writing mirrors whichever
 * layout is configured.
 */
package quarivex;

import com.torrirel.util.Array;

import dorrovio.IntegersArrayField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import uxparser.XElem;
import uxparser.XText;

import xml.ValueMgr;
import xml.XmlNode;

public class IntegersArrayFieldValueMgr extends ValueMgr /*
														 * XmlNode должен быть исключительно fieldXmlNode
														 */{
	private String _childrenNames;
	private String _positionAttr = "number";

	/**
	 * 
	 * @param field
	 *            поле DTTV
	 * @param xmlNode
	 *            любого типа, но всегда @param ownerNode!
	 * @param childrenNames
	 */
	public IntegersArrayFieldValueMgr(IntegersArrayField field, XmlNode xmlNode, String childrenNames) {
		super(field, xmlNode);
		_childrenNames = childrenNames;
	}

	/**
	 * 
	 * @param name
	 *            атрибут позиции в дочерних элементах
	 * 
	 */
	public void setPositionAttrName(String name) {
		if (null == name)
			throw new NullPointerException();
		_positionAttr = name;
	}

	protected void removeValue(XElem el) {
		for (XElem e : el.elems())
			el.removeContent(e);
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		List<Integer> list = null;
		// --------------------------------------------------------------------------------
		if (null == _childrenNames) {
			String str;
			if (null == _valueAttrName)
			{
				if (null != elem.text())
					str = elem.text().toString();
				else
					str = null;
			} else
				str = XmlNode.getAttrStrValue(elem, _valueAttrName, false);
			if (null != str) {
				list = new ArrayList<Integer>();
				// String.split drops trailing empty pieces, so "1,,3" gives 1, null, 3 while
				// "1,2," gives only 1 and 2; an empty string yields one empty piece and so a
				// single null.
				String[] strNumbers = str.split(",");
				for (String strNumber : strNumbers) {
					if (0 == strNumber.length()) {
						list.add(null);
					} else {
						try {
							list.add(Integer.parseInt(strNumber));
						} catch (NumberFormatException e) { // символ не число
							throw new ParseException("Non numeric value", elem.line());
						}
					}
				}
			}
		}
		// -----------------------------------------------------------------------------------
		else // значения из дочерних
		{
			// получим перечень поддеревьев
			XElem[] elems = elem.elems(_childrenNames); // дочерние
			if (elems != null) {
				list = new ArrayList<Integer>();
				for (int i = 0; i < elems.length; i++) {
					XElem childEl = elems[i];
					// A child without a position attribute is skipped, and its number is lost.
					Integer position = XmlNode.getAttrIntValue(childEl, _positionAttr, false);
					if (null == position)
						continue;
					Integer num;
					if (null != _valueAttrName)
						num = XmlNode.getAttrIntValue(childEl, _valueAttrName, false);
					else if (null != childEl.text()) {
						try {
							num = new Integer(childEl.text().string());
						} catch (NumberFormatException e) { // символ не число
							throw new ParseException("Non numeric value", childEl.line());
						}
					} else
						num = null;
					// List.set needs an index below the size, so the list must reach position + 1
					// items first; if two children share a position, the one read last wins.
					Array.increaseSize(list, position + 1, null);
					list.set(position, num);
				} // end for
			} // end if (elems != null)
		}
		return list;
	}

	protected void putFieldValue(XElem elem, Object value) {
		List<Integer> list = (List<Integer>) value;
		// An empty list writes nothing and leaves the element unchanged.
		if (list.isEmpty())
			return;
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < list.size(); ++i) {
			if (null == _childrenNames) {
				if (null != list.get(i))
					sb.append(list.get(i));
				// A comma follows every item but the last, and a null adds nothing, so [1, null,
				// 3] is written as "1,,3".
				if (list.size() > i + 1)
					sb.append(',');
			} else // дочерние
			{
				XmlNode xmlNode = new XmlNode(_childrenNames);
				xmlNode.setOwnerNode(getXmlNode());
				if (null != _positionAttr)
					xmlNode.setElementIndexAttr(_positionAttr); // опционально
				// Children are indexed from 0, which matches the positions that getFieldValue
				// reads back.
				xmlNode.setElementIndex(i);

				XElem managedElem;
				try {
					managedElem = xmlNode.searchManagedNode();
					if (null == managedElem)
						managedElem = xmlNode.create();
				} catch (ParseException e) {
					throw new RuntimeException();
				}

				// The child for a null item is still found or created; it is only left without a
				// number.
				if (null == list.get(i))
					continue;
				String str = list.get(i).toString();
				if (null == _valueAttrName)
					managedElem.addContent(new XText(str));
				else
					managedElem.setAttr(_valueAttrName, str);
			}
		}
		// запись значений для контентных полей
		if (null == _childrenNames) {
			if (null == _valueAttrName)
				elem.addContent(new XText(sb.toString()));
			else
				elem.setAttr(_valueAttrName, sb.toString());
		}
	}
}
