package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.DvbTerrMod;
import bradato.ModuleCtrl;
import bradato.PidsFiltering;

public class TsToDvbt extends Module
{
   /** Creates the module with its module-control, DVB-T modulation and PID filtering features */
   public TsToDvbt(VersionInfo ver, String ownerModel, int canAddr,
                   int[] modCtrlFeatParams,
                   int[] dvbTmdAttribs,
                   int pidFiltParam)
   {
      super(ver, ownerModel, canAddr);

      //init Features
      addFeature(new ModuleCtrl());
      addFeature(new DvbTerrMod(modCtrlFeatParams, dvbTmdAttribs));

      //pid filtering feature
      addFeature(new PidsFiltering(pidFiltParam));

   }


}  //class - TsToDvbt end
