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
  public String discoverModuleName(final Integer modulIndx)
	throws IOException,ParseException
  {
    return XmlNode.getAttrStrValue(getModuleEl(modulIndx), "name", true);
  }


  @Override
  public VersionInfo discoverModuleVersion(
	final Integer modulIndx,
	final boolean isMain)
    throws IOException,ParseException
  {
    return new VersionInfo(XmlNode.getAttrStrValue(getModuleEl(modulIndx), "version", true));
  }


  // stub implementation
  @Override
  public DttvOptions[] discoverModuleOptions(
      final Integer modulIndx,
      final DttvModel dttvModel)
	throws IOException,ParseException
  {
    return EMPTY_OPTIONS_SET;
  }


  private XElem getModuleEl(final int modulIndx)
    throws IOException, ParseException
  {
    if (null == _modulesEls)
      _modulesEls = XmlNode.search(_slotEl, "MODULE", null, null, "module");

    // Module elements are stored by their 1-based "module" attribute
    if (0 > modulIndx || _modulesEls.length <= modulIndx + 1)
      throw new IOException();

    return _modulesEls[modulIndx+1];
  }


  private final static DttvOptions[] EMPTY_OPTIONS_SET = new DttvOptions[0];
  private XElem       _slotEl;
  private XElem[]     _modulesEls;
}
