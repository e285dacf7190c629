/*
 * Maps sids to integer values stored as child elements of the managed node. Each child carries the
 * sid either in an attribute (id by default) or in its text, and the value either in the value
 * attribute or in its text. The stored value is the XML value minus valOffset. Service names can
 * also be read from child text and, when enabled, written back.
 */
package quarivex;

import dorrovio.SidsToIntMapField;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import uxparser.XElem;
import uxparser.XText;

import xml.ValueMgr;
import xml.XmlNode;

public class SidsToIntMapFieldValueMgr extends ValueMgr /*
														 * XmlNode должен быть исключительно fieldXmlNode
														 */{
	protected String _childrenNames;
	protected String _sidAttrName;
	protected int _valOffset;
	protected boolean _addSrvName;

	/**
	 * 
	 * @param lcnsFld
	 * @param xmlNode
	 * @param childrenNames
	 * @param valOffset
	 *            соответствие значение во внутреннем представлении и во внешнем
	 */
	public SidsToIntMapFieldValueMgr(SidsToIntMapField lcnsFld, XmlNode xmlNode, String childrenNames, int valOffset, boolean addSrvName) {
		super(lcnsFld, xmlNode);
		if (null == childrenNames)
			throw new NullPointerException();
		_sidAttrName = "id";
		_childrenNames = childrenNames;
		// The offset is subtracted on reading and added on writing, so with offset 1 an XML value
		// of 5 is stored as 4 and written back as 5.
		_valOffset = valOffset;
		_addSrvName = addSrvName;
	}

	public void setSidAttrName(String name) {
		if (null == name)
			throw new NullPointerException();
		_sidAttrName = name;
	}

	protected void removeValue(XElem el) {
		for (XElem e : el.elems())
			el.removeContent(e);
	}

	// формируем первоначальное значение
	protected Object getFieldValue(XElem elem) throws ParseException {
		// This stays null when elems returns no array. Service names are cleared beforehand, so
		// only names found in this read remain.
		Map<Integer, Integer> lcns = null;
		// -----------------------------------------------------------------------------------
		// значения из дочерних
		// получим перечень поддеревьев
		XElem[] childEls = elem.elems(_childrenNames); // дочерние
		((SidsToIntMapField) getFields()[0]).clearSrvNames();

		if (childEls != null) {
			lcns = new HashMap<Integer, Integer>();
			for (XElem childEl : childEls) {
				try {
					Integer sid;
					// With no sid attribute, the child text must hold the sid, and a child without
					// text fails with a ParseException.
					if (null == _sidAttrName) // Sid это текстовые данные
											// дочернего
					{
						if (null == childEl.text())
							throw new ParseException("No Sid", childEl.line());
						sid = Integer.parseInt(childEl.text().toString());
					} else
						sid = XmlNode.getAttrIntValue(childEl, _sidAttrName, false);
					// A child with no readable sid attribute is skipped.
					if (null == sid)
						continue;
					Integer lcn;
					if (null != _valueAttrName)
						lcn = XmlNode.getAttrIntValue(childEl, _valueAttrName, false);
					else if (null != childEl.text())
						lcn = Integer.parseInt(childEl.text().toString());
					else
						lcn = null;
					if (null != lcn)
						lcn -= _valOffset;
					lcns.put(sid, lcn);

					// Text counts as a service name only when the value comes from an attribute,
					// because otherwise the text holds the value itself.
					if (null != _valueAttrName && null != childEl.text())
						((SidsToIntMapField) getFields()[0]).setSrvName(sid, childEl.text().toString());
				} catch (NumberFormatException e) { // символ не число
					// Non-numeric sid or value text becomes a ParseException carrying that child's
					// line.
					throw new ParseException("Non numeric value", childEl.line());
				}
			} // for (XElem childEl : childEls)
		} // if (childEls != null)

		return lcns;
	}

	protected void putFieldValue(XElem elem, Object value) {
		Map<Integer, Integer> lcns = (Map<Integer, Integer>) value;
		for (Integer sid : lcns.keySet()) {
			Integer lcn = lcns.get(sid);
			if (null != lcn)
				lcn += _valOffset;

			XmlNode xmlNode = new XmlNode(_childrenNames);
			xmlNode.setOwnerNode(getXmlNode());
			xmlNode.setElementIndexAttr(_sidAttrName);
			xmlNode.setElementIndex(sid);

			XElem managedElem;
			try {
				managedElem = xmlNode.searchManagedNode();
				// The child for each sid is looked up by its sid attribute and created only when
				// absent, so existing children are updated in place.
				if (null == managedElem)
					managedElem = xmlNode.create();
			} catch (ParseException e) {
				throw new RuntimeException();
			}
			if (null != _sidAttrName)
				managedElem.setAttr(_sidAttrName, sid.toString());
			else
				managedElem.addContent(new XText(sid.toString()));

			// A null value removes the value attribute, or removes the element text when values
			// live in text.
			if (null != _valueAttrName)
				if (null != lcn)
					managedElem.setAttr(_valueAttrName, lcn.toString());
				else
					managedElem.removeAttr(_valueAttrName);
			else if (null != lcn)
				managedElem.addContent(new XText(lcn.toString()));
			else
				managedElem.removeContent(managedElem.text());

			// Names are added only when enabled and when values live in an attribute, which keeps
			// the text free for the name that getFieldValue reads back.
			if (_addSrvName && null != _valueAttrName) {
				String srvName = ((SidsToIntMapField) getFields()[0]).getSrvName(sid);
				if (null != srvName)
					managedElem.addContent(new XText(srvName));
			}
		}
	}
}
