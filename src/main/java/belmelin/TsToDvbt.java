package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.DvbTerrMod;
import bradato.ModuleCtrl;
import bradato.PidsFiltering;

public class TsToDvbt extends Module
{
   /** Creates the module with its module-control, DVB-T modulation and PID filtering features */
   public TsToDvbt(VersionInfo ver, String equipmentName, int canAddr,
                   int[] channelBws,
                   int[] carriers,
                   int pidFilterSize)
   {
      super(ver, equipmentName, canAddr);

      //init Features
      addFeature(new ModuleCtrl());
      addFeature(new DvbTerrMod(channelBws, carriers));

      //pid filtering feature
      addFeature(new PidsFiltering(pidFilterSize));

   }


}  //class - TsToDvbt end
