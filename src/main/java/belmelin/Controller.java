/*
 * Describes the equipment controller, which is built without an id and has only equipment control
 * and DTTV network management features.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.DttvNetMng;
import bradato.EquipmentCtrl;

public class Controller extends Module
{
    public Controller(VersionInfo version, String equipmentName)
    {
        super(version, equipmentName);

        addFeature(new EquipmentCtrl());
        addFeature(new DttvNetMng());
    }
}
