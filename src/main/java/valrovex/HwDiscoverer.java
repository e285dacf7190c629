package valrovex;

import com.torrirel.util.VersionInfo;

import belvano.DttvModel;
import belvano.DttvOptions;
import belvano.ModuleDiscoverer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;

/**
 * Object responsible of discovering the model, address, and links of all
 * modules present in a Dttv HW
 * 
 */
public class HwDiscoverer implements ModuleDiscoverer {
	private static final int DTTV_FAMILY_IDN=80;

	private Communicator _communicator;

	/**
	 * Constructor
	 * @param comm Communicator for this discoverer
	 */
	public HwDiscoverer(Communicator comm) {
		if (null==comm) throw new NullPointerException();
		_communicator=comm;
	}
	
	/**
	 * Discover the links of a module
	 * @param address CAN address of module
	 * @return linked addresses, -1 where there is no link
	 * @see ModuleDiscoverer#discoverModuleLinks(int)
	 */
	public synchronized int[] discoverModuleLinks(int address)
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		/* get link addresses */
		GetCmd getCmd=new GetCmd("*?LNK",String.format("%04x",address));
		_communicator.execute(null,getCmd);
		/* retrieve quadruplet of hexa digits for each module link */
        int startPos=getCmd.getResponseDataStart();
		// Each link is four hex digits; for example, a 12-character response gives three links.
		int retVal[]=new int[getCmd.getResponse().length()/4];
		for (int i=0;i<retVal.length;i++) {
			// startPos is not advanced by the buffer reads, so it must be moved by hand after each
			// entry.
			retVal[i]=getCmd.getResponseBufferInt(startPos,startPos+4,16);
			// keep "no link" as negative value
			if (0xFFFF==retVal[i]) retVal[i]=-1;
			startPos+=4;
		}
		return retVal;
	}
	
	/**
	 * Discover the CAN address(es) of all modules present in board
	 * @return array of CAN addresses of each modules present
	 */
	public synchronized int[] discoverModulesAddresses()
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		/* get slot address(es) for installed board */
        GetCmd getCmd=new GetCmd("*?LCM",null);
        _communicator.execute(null,getCmd);
		/* retrieve array of addresses (each of 4 hexa digits) */
		int retVal[]=new int[getCmd.getResponse().length()/4];
        int startPos=getCmd.getResponseDataStart();
		for (int i=0;i<retVal.length;i++) {
			retVal[i]=getCmd.getResponseBufferInt(startPos,startPos+4,16);
			startPos+=4;
		}
		return retVal;
	}
	
	/**
	 * Discover the slot/module position of a designated module
	 * @param address module CAN address
	 * @return tuple [slot position, module position]
	 */
	public synchronized int[] discoverSlotModulePosition(int address)
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		/* get board slot/module position for installed board */
        GetCmd getCmd=new GetCmd("*?SMA",String.format("%04x",address));
        _communicator.execute(null,getCmd);
		/* retrieve 2 hexa digits quantities representing slot position and module position of board */
        int startPos=getCmd.getResponseDataStart();
		// The response is two 2-digit hex fields: the slot position first, then the module
		// position.
		return new int[]{getCmd.getResponseBufferInt(startPos,startPos+2,16),
				getCmd.getResponseBufferInt(startPos+2,startPos+4,16)};
	}
	
	/**
	 * Discover the IDN code of a link-reachable module; the module must be
	 * in the DTTV family
	 * @param canAddr CAN address of module for which to get IDN value , or null for local module
	 * @return IDN code returned by module
	 */
    public synchronized int discoverModuleIdn(Integer canAddr)
    		throws SocketTimeoutException,RemoteException,IOException,ParseException {
        GetCmd getCmd=new GetCmd("*?IDN",null);
        _communicator.execute(canAddr,getCmd);
        /* check DTTV family (80) is transmitted before the first '.', then extract
         * the hex code following the last '.'
		 */
        String response=getCmd.getResponse();
        int startPos=getCmd.getResponseDataStart();
        int responseDataStart=0;
        // The part before the first '.' must read 80 in hex; a response without '.' gives indexOf
        // -1 and so an end position before the start.
        if (DTTV_FAMILY_IDN!=getCmd.getResponseBufferInt(startPos+responseDataStart,
        												 startPos+response.indexOf('.',responseDataStart),16)) {
        	throw new ParseException("Response IDN code is not DTTV family",responseDataStart+startPos);
        }
        int lastDotPos=response.lastIndexOf('.');
        // The IDN code is the hex text after the last dot, up to the end of the response.
        return getCmd.getResponseBufferInt(startPos+(lastDotPos+1),startPos+response.length(),16);
    }

	/**
	 * Get the ASCII string name of a link-reachable module
	 * @param canAddr CAN address of module for which to get name, or null for local module
	 * @return ASCII string name of a link-reachable module
	 */
	public synchronized String discoverModuleName(Integer canAddr)
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		/* get module name */
		GetCmd getCmd=new GetCmd("*?NAM",null);
        _communicator.execute(canAddr,getCmd);
		return getCmd.getResponse();
	}

    /**
     * @see ModuleDiscoverer#discoverModuleModel(Integer )
     */
    public synchronized DttvModel discoverModuleModel(Integer address)
    		throws SocketTimeoutException,RemoteException,IOException,ParseException {
    	/* get IDN code */
    	int idn=discoverModuleIdn(address);
    	/* get string name */
    	String name=discoverModuleName(address);
    	/* identify model in models list  */
		DttvModel model=DttvModel.get(idn,name);
		// A model must match the IDN and the name together; an unknown pair is reported as a parse
		// error.
		if (null==model) {
			/* Model not found: no model found for values */
			throw new ParseException("Unknown model for idn/name "+idn+'/'+name,0);
		}
		return model;
    }
    
    /**
     * Get the version of the equipment, and eventually the version of the 
     * mpg, too
     * @param canAddr CAN address of module, or null for local module
     * @param withMpgVersion if true, get and add also mpg version. Else only loader version
     * @return the version string
     */
    public synchronized VersionInfo discoverModuleVersion(Integer canAddr,boolean withMpgVersion)
    		throws SocketTimeoutException,RemoteException,IOException,ParseException {
		GetCmd getCmd=null;
		/* set version string builder from loader version, including mpg version if asked to  */
        getCmd=new GetCmd("*?VER",null);
        _communicator.execute(canAddr,getCmd);
		// The loader version always comes first; the mpg version is appended after " - " only when
		// asked for.
		StringBuilder versionSb=new StringBuilder(getCmd.getResponse());
		if (withMpgVersion) {
			getCmd=new GetCmd("*?MPGVE",null);
        	_communicator.execute(canAddr,getCmd);
			versionSb.append(" - ").append(getCmd.getResponse());
		}
		return new VersionInfo(versionSb.toString());
    }
    
    /**
     * @see ModuleDiscoverer#discoverModuleOptions(Integer,DttvModel)
     */
    public synchronized DttvOptions[] discoverModuleOptions(Integer canAddr,DttvModel model)
    		throws SocketTimeoutException,RemoteException,IOException,ParseException {
    	return OptionsMgr.getOptions(_communicator,canAddr,model);
    }
    
	/**
	 * Store current module configuration and settings
	 * @param canAddr CAN link address where module is reachable, or null to store all
	 * @param withMpg true if mpg must be stored too
	 * @param index configuration control index where to store , or null for currently resident one
	 */
	public synchronized void storeConfiguration(Integer canAddr,boolean withMpg,Integer index)
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		// A null address stores all modules with one command and ignores withMpg and index.
		if (null==canAddr) {
			_communicator.execute(null,new SetCmd("*STOALL",null));
		}
		else {
			// "*STO" index must be 2 numeric characters
			String indexStr=null;
			// The index is zero-padded to two digits, for example 3 becomes "03"; a null index
			// sends "*STO" with no argument.
			if (null!=index) indexStr=String.format("%02d",index);
			_communicator.execute(canAddr,new SetCmd("*STO",indexStr));
			if (withMpg) _communicator.execute(canAddr,new SetCmd("*MPGSTO",null));
		}
	}
	
	/**
	 * Enter the fixed privileged mode
	 */
	public synchronized void enterPrivilegedMode()
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		_communicator.execute(null,new SetCmd("*31416",null));
	}
	
	/**
	 * Compare control input password with default one
	 * @param defaultPassword default password
	 * @return true if control password is the default one, else false
	 */
	public synchronized boolean isPasswordOk(int defaultPassword)
			throws SocketTimeoutException,RemoteException,IOException,ParseException {
		/* read the stored password from the E²PROM */
		GetCmd getCmd=new GetCmd("*?E2P","1F06002");
        _communicator.execute(null,getCmd);
		/* retrieve the returned value and compare it with the standard Password  */
        int startPos=getCmd.getResponseDataStart();
		// The value is read in the opposite byte order from the stored password; for example,
		// 0x3412 becomes 0x1234.
		int value=getCmd.getResponseBufferInt(startPos,16);
		/* invert bytes order */
		int password=((0xFF00&value)>>8)|((0xFF&value)<<8);
		/* return true if password is ok */	
		return defaultPassword==password;
	}
}
