/*
 * Answers module discovery queries from the MODULE elements under one slot element. Name and
 * version come from their mandatory attributes, while options are always an empty array. The
 * MODULE elements are searched once, on first use, and cached in _modulesEls.
 */
package xml;

import com.torrirel.util.VersionInfo;

import belvano.DttvModel;
import belvano.DttvOptions;
import belvano.ModuleDiscoverer;

import java.io.IOException;
import java.text.ParseException;

import uxparser.XElem;

public class XmlDiscoverer implements ModuleDiscoverer
{
  public XmlDiscoverer(final XElem slotXElem)
  {
    if (null == slotXElem)
      throw new NullPointerException();
    _slotEl = slotXElem;
    _modulesEls = null;
  }


  @Override
  public String discoverModuleName(final Integer moduleIndx)
	throws IOException,ParseException
  {
    return XmlNode.getAttrStrValue(getModuleEl(moduleIndx), "name", true);
  }


  @Override
  public VersionInfo discoverModuleVersion(
	final Integer moduleIndx,
	final boolean isMain)
    throws IOException,ParseException
  {
    // isMain does not change the result, and a missing version attribute raises ParseException.
    return new VersionInfo(XmlNode.getAttrStrValue(getModuleEl(moduleIndx), "version", true));
  }


  // stub implementation
  @Override
  public DttvOptions[] discoverModuleOptions(
      final Integer moduleIndx,
      final DttvModel dttvModel)
	throws IOException,ParseException
  {
    return EMPTY_OPTIONS_SET;
  }


  /**
   * Slots in _modulesEls follow each element's module attribute, so moduleIndx 0 returns the
   * element with module="1". A negative index, or one whose slot lies past the list, throws
   * IOException.
   */
  private XElem getModuleEl(final int moduleIndx)
    throws IOException, ParseException
  {
    if (null == _modulesEls)
      _modulesEls = XmlNode.search(_slotEl, "MODULE", null, null, "module");

    // Module elements are stored by their 1-based "module" attribute
    if (0 > moduleIndx || _modulesEls.length <= moduleIndx + 1)
      throw new IOException();

    return _modulesEls[moduleIndx+1];
  }


  private final static DttvOptions[] EMPTY_OPTIONS_SET = new DttvOptions[0];
  private XElem       _slotEl;
  private XElem[]     _modulesEls;
}
