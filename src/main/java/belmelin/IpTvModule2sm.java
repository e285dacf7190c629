/*
 * Base for IPTV modules in which each TS has its own mode. The constructor adds control and
 * IpUnicast, then one IpTvModeSelection and SrvsSelectRxd pair per TS. getIpTvsCountForTs later
 * reads these back, pairing the i-th mode feature with the i-th service selection, and counts the
 * streams per TS from their current values.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Enums;
import bradato.Feature;
import bradato.IpTvModeSelection;
import bradato.IpUnicast;
import bradato.ModuleCtrl;
import bradato.SrvsSelectRxd;

import dorrovio.EnumField;
import dorrovio.SelectedSrvsField;

import java.util.List;

/**
 * IPTV modules with a mode selection per TS are subclasses of this class.
 */
public class IpTvModule2sm extends Module
{
    /**
     * One count per TS. The array is allocated once, then refilled and returned by every
     * getIpTvsCountForTs call, so callers always receive the same instance.
     */
    private int[] _ipTvsCountForTs;

    public IpTvModule2sm(VersionInfo version, String equipmentName, int id, int ipTvsCountForTssCnt, boolean supportsUdp4132, boolean singleServiceModeOnly)
    {
        super(version, equipmentName, id);

        _ipTvsCountForTs = new int[ipTvsCountForTssCnt];

        //main
        addFeature(new ModuleCtrl());
        addFeature(new IpUnicast(supportsUdp4132, singleServiceModeOnly));

        for (int tsIndx = 0; tsIndx < ipTvsCountForTssCnt; tsIndx++) {
            addFeature(new IpTvModeSelection());
            addFeature(new SrvsSelectRxd());
        }
    }

    /**
     * This method returns how many IPTV streams each TS has. Index of the array represent TS index for which SPTSs selection will be done.
     */
    public int[] getIpTvsCountForTs()
    {
        // Throws if the number of mode features no longer matches the TS count given at
        // construction.
        int[] modeFeatsInds = getFeaturesInds(Feature.TYPE_IPTVMODESELECTION);
        if (modeFeatsInds.length != _ipTvsCountForTs.length)
            throw new IllegalStateException();

        for (int i = 0; i < _ipTvsCountForTs.length; i++) {
            SelectedSrvsField slctdSrvsFld = (SelectedSrvsField)getField(Feature.TYPE_SRVSSELECTIONRXD, i, "SelectedSids");
            List<Integer> sids = slctdSrvsFld.getValue();

            EnumField mode = (EnumField)getFeature(modeFeatsInds[i]).getField("Mode");

            // Example: modes MPTS, SPTS with 3 selected SIDs, and SPTS with no selection give {1,
            // 3, 0}, because an MPTS TS counts as one stream whatever is selected. A null mode
            // value makes the switch throw.
            switch ((Enums.IPTV_MODE_E)mode.getValue()) {
                case MPTS:
                    _ipTvsCountForTs[i] = 1;
                    break;

                case SPTS:
                    _ipTvsCountForTs[i] = (null == sids ? 0 : sids.size());
                    break;

                default:
                    throw new RuntimeException();
            }
        }
        return _ipTvsCountForTs;
    }
}
