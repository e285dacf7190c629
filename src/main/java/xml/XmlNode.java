/*
 * Describes where an XML element should sit: its name, required attributes, attributes that must
 * be absent, an optional index attribute and an owner description. It then binds that description
 * to a matching XElem. searchManagedNode resolves the owner's element first and then picks the
 * match below it, while create builds missing owners first and replaces an existing match. The
 * static helpers read attributes and filter child elements, placing them by an index attribute
 * when one is named.
 */
package xml;

import com.torrirel.util.Array;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uxparser.XElem;
import uxparser.XException;

/**
 * The XmlNode provides connection between a UXparser's XML node (XElem instance)
 * and description of it:
 * 
 * - Attributes (a list of name=value pairs)
 * - Container node with name and container own's XmlNode instance
 * 
 * Description of nodes should be complete enough to decide if this node is
 * accessible by different identical XmlNode's.
 */
public class XmlNode
{
  /**
   * Starts with no attribute filter, no owner and index 0, so searches take the first element with
   * this name.
   */
  public XmlNode(final String nodeName)
  {
    if (null == nodeName)
      throw new NullPointerException();

    _nodeName = nodeName;
    _nodeAttrs = null;

    _ownerNode = null;
    _managedNode = null;

    _elIndexAttrName = null;
    _elIndexAttrVal = 0;
    _ignoreAttrNames = null;
  }


  public XElem getManagedNode()
  {
    return _managedNode;
  }


  public void setManagedNode(XElem xelem)
  {
    _managedNode = xelem;
  }


  public XmlNode getOwnerNode()
  {
    return _ownerNode;
  }


  /**
   * 
   * @param xmlNode the owner node of this node
   * @throws IllegalArgumentException if <code>xmlNode</code> points to itself.
   */
  public void setOwnerNode(final XmlNode xmlNode)
  {
    if (this == xmlNode)
      throw new IllegalArgumentException();
    _ownerNode = xmlNode;
  }


  public void setElementIndexAttr(final String attrName)
  {
    _elIndexAttrName = attrName;
  }


  public void setElementIndex(final int indx)
  {
    if (0 > indx)
      throw new IllegalArgumentException();

    _elIndexAttrVal = indx;
  }


  public void setIgnoreAttrNames(final Set<String> ignoredAttrs)
  {
    _ignoreAttrNames = ignoredAttrs;
  }


  public Map<String, String> getNodeAttrs()
  {
    return _nodeAttrs;
  }


  public void setNodeAttrs(Map<String, String> nodeAttrs)
  {
    _nodeAttrs = nodeAttrs;
  }


  /**
   * Two descriptions differ only in owner object (compared by reference), name, a value for an
   * attribute both define, or index value under the same index attribute name. Attributes set on
   * one side only are ignored, so {type=a} and {mode=b} under the same owner still match.
   */
  public boolean selectsSameXmlNode(final XmlNode other)
  {
    if (_ownerNode != other._ownerNode || !_nodeName.equals(other._nodeName))
      return false;

    if (null != _nodeAttrs && null != other._nodeAttrs)
      for (String name : _nodeAttrs.keySet())
      {
	String value = _nodeAttrs.get(name);

	String otherValue = other._nodeAttrs.get(name);
	if (null != otherValue && !otherValue.equals(value))
	  return false;
      }

    if (null != _elIndexAttrName && null != other._elIndexAttrName &&
	_elIndexAttrName.equals(other._elIndexAttrName) &&
	_elIndexAttrVal != other._elIndexAttrVal)
      return false;

    return true;
  }


  /**
   * Uses the owner's bound element, or searches for it recursively. Without an owner nothing is
   * searched and the current binding is returned. When the owner resolves, the binding is replaced
   * by the search result, which may be null.
   */
  public XElem searchManagedNode() throws ParseException
  {
    XElem xNode = null;

    if (null != _ownerNode)
    {
      xNode = _ownerNode.getManagedNode();
      if (null == xNode)
        xNode = _ownerNode.searchManagedNode();
      if (null != xNode)
	_managedNode = doSearch(xNode);
    }

    return _managedNode;
  }


  private XElem doSearch(XElem ownerElem) throws ParseException
  {
    XElem[]     xElems;
    XElem	xNode = null;

    xElems = XmlNode.search(ownerElem, _nodeName, _nodeAttrs, _ignoreAttrNames,
       _elIndexAttrName);
    // With an index attribute, the position equals the attribute value, so index 2 selects the
    // element whose attribute is 2. Without one, the index counts through the matches.
    if (0 < xElems.length && xElems.length > _elIndexAttrVal)
      xNode = xElems[_elIndexAttrVal];

    return xNode;
  }


  /**
   * If the owner already has an element, a previous match below it is removed, so the new element
   * replaces it instead of being added beside it.
   */
  public XElem create() throws ParseException
  {
    XElem	  ownerNode;

    /*
     * Create or substitute owner node if exists
     */
    if (null != _ownerNode)
    {
      if (null == _ownerNode.getManagedNode())
      {
	/*
	 * Create the owner node first
	 */
	_ownerNode.create();
      }
      else
      {
	ownerNode = _ownerNode.getManagedNode();

	XElem removedNode = doSearch(ownerNode);
	if (null != removedNode)
	  ownerNode.removeContent(removedNode);
      }
    }

    /*
     * Create a new node
     */
    _managedNode = new XElem(_nodeName);

    // Writing the index attribute lets a later search find this element at the same position.
    if (null != _elIndexAttrName)
    {
      _managedNode.setAttr(
	  _elIndexAttrName, Integer.toString(_elIndexAttrVal));
    }

    if (null != _nodeAttrs)
    {
      for (String name : _nodeAttrs.keySet())
	_managedNode.setAttr(name, _nodeAttrs.get(name));
    }

    /*
     * Place a new node into parent (owner) container if not null
     */
    if (null != _ownerNode)
      _ownerNode.getManagedNode().addContent(_managedNode);

    // Without an owner, the element is not added to any parent.
    return _managedNode;
  }


  // *********************
  // *** XElem methods ***
  // *********************

  public static String getAttrStrValue(
      final XElem xElem,
      final String attrName,
      final boolean isMandatory) throws ParseException
  {
    String val = null;

    // A failed get counts as a missing attribute: an optional one yields null, and a mandatory one
    // throws ParseException with the element's line.
    try
    {
      val = xElem.get(attrName);
    }
    catch (XException e)
    {
      if (isMandatory)
	throw new ParseException("Attribute " + attrName + " not found", xElem.line());
    }

    return val;
  }


  public static Integer getAttrIntValue(
      final XElem xElem,
      final String attrName,
      final boolean isMandatory) throws ParseException
  {
    Integer intVal = null;

    try
    {
      String  strVal = getAttrStrValue(xElem, attrName, isMandatory);

      if (null == strVal)
	return null;

      intVal = Integer.parseInt(strVal);
    }
    catch (NumberFormatException e)
    {
      throw new ParseException("Non integer value for attribute " + attrName,
	  xElem.line());
    }

    return intVal;
  }


  /**
   * Keeps children named nodeName that carry every nodeAttrs value and none of ignrAttrs. With
   * elIndxAttrName set, each kept element lands at its attribute's value and elements lacking the
   * attribute are dropped. A later duplicate value overwrites an earlier element, and a negative
   * value throws ParseException.
   */
  public static XElem[] search(
      final XElem ownerNode,
      final String nodeName,
      final Map<String, String> nodeAttrs,
      final Set<String> ignrAttrs,
      final String elIndxAttrName) throws ParseException
  {
    List<XElem> selectedList = new ArrayList<XElem>();
    XElem[] xElems = ownerNode.elems(nodeName);

    if (null != xElems && 0 < xElems.length)
    {
      for (XElem xNode : xElems)
      {
	boolean   select = true;

	/*
	 * A 'fit' node must have exactly same non null values for all
	 * nodeAttrs attributes if not null.
	 */
	if (null != nodeAttrs)
	{
	  for (String name : nodeAttrs.keySet())
	  {
	    String xValue = getAttrStrValue(xNode, name, false);
	    if (null == xValue || !xValue.equals(nodeAttrs.get(name)))
	    {
	      select = false;
	      break;
	    }
	  }
	}

	if (select && null != ignrAttrs)
	{
	  for (String name : ignrAttrs)
	  {
	    if (null != getAttrStrValue(xNode, name, false))
	    {
	      select = false;
	      break;
	    }
	  }
	}

	if (select)
	{
	  if (null == elIndxAttrName)
	    selectedList.add(xNode);
	  else
	  {
	    Integer index = getAttrIntValue(xNode, elIndxAttrName, false);
	    if (null != index && 0 > index)
	      throw new ParseException("Negative value for attribute " + elIndxAttrName,
		  xNode.line());
	    if (null != index)
	    {
	      // Grows the list so that position index exists before set: with size 1 and index 3, it
	      // needs size 4.
	      Array.increaseSize(selectedList, index + 1, null);
	      selectedList.set(index, xNode);
	    }
	  }
	}
      }
    }

    return selectedList.toArray(new XElem[selectedList.size()]);
  }


  private XmlNode    _ownerNode;
  private XElem      _managedNode;
  private String     _nodeName;
  /**
   * Required attribute values; null means no attribute filter.
   */
  private Map<String, String> _nodeAttrs;
  private String     _elIndexAttrName;
  private int        _elIndexAttrVal;
  /**
   * Attributes whose presence excludes an element from matching.
   */
  private Set<String>  _ignoreAttrNames;
}
