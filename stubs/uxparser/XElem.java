// Stand-in for the uxparser XML library, which no registry serves: an XML element with a name,
// ordered attributes and ordered content (child XElem and XText nodes). Equality is identity.
package uxparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class XElem extends XContent {
	final String name;
	final Map<String, String> attrs = new LinkedHashMap<>();
	final List<XContent> content = new ArrayList<>();
	/** 1-based line of the start tag when parsed, 0 when built in memory. */
	int line;

	public XElem(String name) {
		this.name = Objects.requireNonNull(name);
	}

	public String name() {
		return name;
	}

	public int line() {
		return line;
	}

	/** The attribute value; throws XException if the attribute is absent. */
	public String get(String attrName) {
		String value = attrs.get(attrName);
		if (null == value)
			throw new XException("Attribute " + attrName + " not found in element " + name);
		return value;
	}

	public void addAttr(String attrName, String value) {
		setAttr(attrName, value);
	}

	/** Replaces the attribute if present, else adds it at the end. */
	public void setAttr(String attrName, String value) {
		attrs.put(attrName, Objects.requireNonNull(value));
	}

	public void removeAttr(String attrName) {
		attrs.remove(attrName);
	}

	/** All direct child elements, in document order; never null. */
	public XElem[] elems() {
		List<XElem> found = new ArrayList<>();
		for (XContent c : content)
			if (c instanceof XElem e)
				found.add(e);
		return found.toArray(new XElem[0]);
	}

	/** The direct child elements with this name, in document order; never null. */
	public XElem[] elems(String elemName) {
		List<XElem> found = new ArrayList<>();
		for (XElem e : elems())
			if (e.name.equals(elemName))
				found.add(e);
		return found.toArray(new XElem[0]);
	}

	/** The first direct child element with this name, or null. */
	public XElem elem(String elemName) {
		XElem[] found = elems(elemName);
		return 0 < found.length ? found[0] : null;
	}

	/** The first content node if it is text (the text before any child element), else null. */
	public XText text() {
		return !content.isEmpty() && content.get(0) instanceof XText t ? t : null;
	}

	public void addText(String s) {
		addContent(new XText(s));
	}

	/** Appends a child element or text at the end of the content. */
	public void addContent(XContent c) {
		content.add(Objects.requireNonNull(c));
	}

	/** Removes this very node (by identity); does nothing if it is null or not a child. */
	public void removeContent(XContent c) {
		content.removeIf(x -> x == c);
	}

	/** Writes this element and its subtree, without a prolog. */
	public void write(XWriter out) {
		out.write(this, 0);
	}
}
