package xml;

import dorrovio.Field;
import dorrovio.FieldsValueMgr;

import java.io.IOException;
import java.text.ParseException;

import uxparser.XElem;

/**
 * The ValueMgr provides read and write of values of managed fields as values
 * of managed XML node attributes or as a content of managed XML node.
 * Managed XML node represented by an instance of XmlNode class.
 */
public abstract class ValueMgr extends FieldsValueMgr
{
  /**
   * ValueMgr's constructor.
   * 
   * @param fld
   *	field which value is managed by this ValueMgr's instance
   * @param xmlNode
   *	XML node which contains the value of managed field as a content
   *	or as a managed attribute value.
   * @throws NullPointerException if <code>xmlNode</code> is null;
   * 
   */
  public ValueMgr(
      final Field fld,
      XmlNode xmlNode)
  {
    // readFields and writeFields only touch getFields()[0], so this single-field form is the one
    // they rely on.
    this(new Field[]{fld}, xmlNode);
  }


  public ValueMgr(
      final Field[] flds,
      final XmlNode xmlNode)
  {
    super(flds);

    if (null == xmlNode)
      throw new NullPointerException();
    _xmlNode = xmlNode;
    _valueAttrName = null;
  }


  public XmlNode getXmlNode()
  {
    return _xmlNode;
  }


  /**
   * Specifies the name of the attribute of <code>XElem</code> to place to
   * this attribute the data value to write or to get from this attribute
   * the data value read.
   * 
   * The <code>XElem</code> is the managed node of this ValueMgr and if the
   * name is not set this value (data) is part of the text content of the
   * <code>XElem</code> object.
   * 
   * @param attrName - name of the attribute to map the field value on.
   *
   */
  public void setValueAttr(final String attrName)
  {
    _valueAttrName = attrName;
  }


  /**
   * This method has to be implemented in derived classes because
   * only for it the type of data returned is defined without
   * auxiliary casting.
   * 
   * @param  xElem - object from which to get the field's data value.
   * @return the field's value
   */
  abstract protected Object getFieldValue(final XElem xElem)
      throws ParseException;


  /**
   * This method has to be implemented in derived classes because
   * only for it the type of data passed is defined without
   * auxiliary casting.
   * 
   * @param xElem - object to which to set(put) the field's value
   * @param val - field's data value to set(put)
   */
  abstract protected void putFieldValue(final XElem xElem, final Object val);


  /**
   * @see FieldsValueMgr#readFields
   */
  public void readFields() throws IOException, ParseException
  {
    /*
     * If no managed instance already exists and no search for new one causes 
     * success then nothing to do.
     */
    if (null != _xmlNode.getManagedNode() || null != _xmlNode.searchManagedNode())
    {
      final Field fld = getFields()[0];
      /*
       * When re-reading the values the values of the 
       * user-changed fields remain unchanged.
       */
      if (_readUserChangedFlds || !fld.isConfigUserChanged())
      {
	/*
	 * Read value
	 */
	final Object val = getFieldValue(_xmlNode.getManagedNode());
	// A missing attribute or text clears the field, so a value read earlier does not survive a
	// re-read of a node that lacks it.
	if (null != val)
	  fld.setHwValue(val);
	else
	{
	  /*
	   * Field value isn't found in the managed XML node then this
	   * field has no hardware value
	   */
	  fld.clearValue();
	}
      }
    }
  }


  /**
   * @see FieldsValueMgr#writeFields
   */
  public boolean writeFields() throws IOException, ParseException
  {
    XElem xelem = _xmlNode.getManagedNode();
    final Field fld = getFields()[0];

    // With no managed node yet, an empty field creates nothing. Otherwise an existing matching
    // element is reused before a new one is made.
    if (null == xelem)
    {
      /*
       * Managed node isn't needed if the field has no value
       */
      if (!fld.hasValue())
	return true;

      /*
       * Use an existing node if found, otherwise create it.
       */
      xelem = getXmlNode().searchManagedNode();
      if (null == xelem)
	xelem = getXmlNode().create();
    }

    // A null value and a field without a value both remove the attribute or text. The element
    // itself stays in place.
    if (null == fld.getValue() || !fld.hasValue())
      removeValue(xelem);
    else
      putFieldValue(xelem, fld.getValue());

    // Always reports success; failures surface only as exceptions.
    return true;
  }


  protected void removeValue(final XElem xElem)
  {
    // With no value attribute the whole text content is removed; otherwise only that attribute is.
    if (null == _valueAttrName)
    {
      if (null != xElem.text())
	xElem.removeContent(xElem.text());
    }
    else
      xElem.removeAttr(_valueAttrName);
  }


  protected ParseException createParseException(final String baseMsg, final int errOffset)
  {
    StringBuilder message = new StringBuilder(baseMsg);

    // The attribute name or "node text" tells which part of the element failed. errOffset is
    // passed through unchanged.
    if (null != _valueAttrName)
      message.append("for attribute ").append(_valueAttrName);
    else
      message.append("for node text");

    return new ParseException(message.toString(), errOffset);
  }


  protected XmlNode _xmlNode;
  protected String  _valueAttrName;
}
