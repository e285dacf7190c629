package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.AsiMux;
import bradato.Enums;
import bradato.Feature;
import bradato.LcnsEdit;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.SelectedSrvsField;

import java.util.List;

/**
 * Mux SPTS for every TS to a single TS.
 */
public class IpTvToAsi2sm extends IpTvModule2sm
{
    /**
     * This array represents how many SPTS every TS has that have to be muxed. Index of the array represent TS index for which SPTSs selection will be done.
     */
    private int[] _srvMngsCountForTs;

    public IpTvToAsi2sm(VersionInfo version, String equipmentName, int id, int ipTvsCountForTssCnt)
    {
        // Fixed for this module: UDP 4132 support on and single-service-only mode off.
        super(version, equipmentName, id, ipTvsCountForTssCnt, /*supportsUdp4132*/true, /*singleServiceModeOnly*/false);

        addFeature(new LcnsEdit());

        // One AsiMux is added for each TS.
        for (int i = 0; i < ipTvsCountForTssCnt; i++)
            addFeature(new AsiMux());

        _srvMngsCountForTs = new int[ipTvsCountForTssCnt];
    }

    /**
     * This method returns how many SPTS every TS will need that we mux to one TS. Index of the array represent TS index for which SPTSs selection will be done.
     */
    public int[] getSptsSrvsCountForTs()
    {
        Field[] modeFlds = getFields(Feature.TYPE_IPTVMODESELECTION, "Mode");
        Field[] selectedSrvs = getFields(Feature.TYPE_SRVSSELECTIONRXD, "SelectedSids");

        // Mode and selection fields must pair up one for each TS.
        if (modeFlds.length != selectedSrvs.length)
            throw new RuntimeException();

        for (int i = 0; i < modeFlds.length; i++) {
            Enums.IPTV_MODE_E mode = (Enums.IPTV_MODE_E)((EnumField)modeFlds[i]).getValue();
            List<Integer> sids = ((SelectedSrvsField)selectedSrvs[i]).getValue();

            // An unset mode counts as 0, unlike IpTvModule2sm, which throws.
            if (null == mode) {
                _srvMngsCountForTs[i] = 0;
            } else {
                switch (mode) {
                    case MPTS:
                        // MPTS needs no muxed SPTS services, so it counts as 0, unlike
                        // getIpTvsCountForTs, which counts it as 1.
                        _srvMngsCountForTs[i] = 0;
                        break;

                    case SPTS:
                        _srvMngsCountForTs[i] = (null == sids ? 0 : sids.size());
                        break;

                    default:
                        throw new RuntimeException();
                }
            }
        }
        // The same array is reused and overwritten on each call.
        return _srvMngsCountForTs;
    }
}
