package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Feature;
import bradato.IpUnicast;
import bradato.ModuleCtrl;
import bradato.SrvsSelectRxd;

import dorrovio.SelectedSrvsField;

import java.util.List;

/**
 * IPTV modules of the second implementation are subclasses of this class.
 */
public abstract class IpTvModule2 extends Module
{
    /**
     * This array represents how many IPTV SPTS each TS has. Index of the array represent TS index for which SPTSs selection will be done.
     */
    protected int[] _ipTvsCountForTs;

    public IpTvModule2(VersionInfo version, String equipmentName, int id, int ipTvsCountForTsLen, boolean supportsUdp4132)
    {
        super(version, equipmentName, id);

        // The counts are filled on each call to getIpTvsCountForTs, from the current selections.
        _ipTvsCountForTs = new int[ipTvsCountForTsLen];

        //main
        addFeature(new ModuleCtrl());
        addFeature(new IpUnicast(supportsUdp4132, true));

        for (int tsIndx = 0; tsIndx < ipTvsCountForTsLen; tsIndx++) {
            addFeature(new SrvsSelectRxd());
        }
    }

    /**
     * This method returns how many IPTV SPTS each TS has. Index of the array represent TS index for which SPTSs selection will be done.
     */
    public int[] getIpTvsCountForTs()
    {
        // Counts are read from selected SIDs of the i-th type-20 feature; no selection gives 0.
        // The same array is returned each time and is overwritten.
        for (int i = 0; i < _ipTvsCountForTs.length; i++) {
            SelectedSrvsField slctdSrvsFld = (SelectedSrvsField)getField(Feature.TYPE_SRVSSELECTIONRXD, i, "SelectedSids");
            List<Integer> sids = slctdSrvsFld.getValue();
            _ipTvsCountForTs[i] = (null == sids ? 0 : sids.size());
        }
        return _ipTvsCountForTs;
    }
}
