package belvano;

import com.torrirel.util.VersionInfo;

import java.io.IOException;
import java.text.ParseException;

/**
 * Discover module name, hw version, options by CAN address.
 */
public interface ModuleDiscoverer {
    
    /**
     * Discovers name of module by his can address.
     * @param can_addr address of module on CAN bus
     * @return name of module
     * @throws java.io.IOException
     */
    public String discoverModuleName(Integer can_addr) throws IOException, ParseException;
    
    /**
     * Discovers value of module firmware version by his can address. 
     * @param can_addr can address of module
     * @param verFull true iff get full version
     * @return the module version code
     * @throws java.io.IOException
     */
    public VersionInfo discoverModuleVersion(Integer can_addr, boolean verFull) throws IOException, ParseException;
    
    /**
     * Discovers options of module by his can address.
     * @param can_addr can address of module
     * @param model model of the slot
     * @return array of options
     * @throws java.io.IOException
     */
    public DttvOptions[] discoverModuleOptions(Integer can_addr, DttvModel model) 
                                               throws IOException, ParseException;
}
