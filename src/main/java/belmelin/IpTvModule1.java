package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Feature;
import bradato.IpUnicast;
import bradato.ModuleCtrl;
import bradato.SrvMng;
import bradato.TsIdsMng;

/**
 * IPTV modules of the first implementation are subclasses of this class.
 */
@Deprecated
public abstract class IpTvModule1 extends Module
{
    /**
     * This array represents how many IPTV SPTS each TS has. Index of the array represent TS index for which SPTSs selection will be done.
     */
    private int[] _ipTvsCountForTs;
    private int   _singleStreamsCount;

    public IpTvModule1(VersionInfo version, String equipmentName, int id, int[] ipTvsCountForTs, int singleStreamsCount,
                       Class<? extends Feature> ipTvType, boolean initTotalBitRateField, boolean supportsUdp4132)
    {
        super(version, equipmentName, id);

        // Total stream count is the sum over all TSs, for example {2,3} gives 5.
        int featuresToAdd = 0;

        for (int cnt : ipTvsCountForTs)
            featuresToAdd += cnt;

        // Single streams must fit within the total, or the TS count loop below would run past the
        // end of the array.
        if (singleStreamsCount > featuresToAdd)
            throw new IllegalArgumentException();

        _ipTvsCountForTs = ipTvsCountForTs;
        _singleStreamsCount = singleStreamsCount;

        //count the TSs needed to hold all single streams
        int strmsInTss = 0;
        int forTs = 0;
        // Finds how many leading TSs hold the single streams. For {2,3} with 3 single streams,
        // forTs is 2. With 0 it is 0.
        while (strmsInTss < _singleStreamsCount) {
            strmsInTss += ipTvsCountForTs[forTs];
            forTs++;
        }

        //main
        addFeature(new ModuleCtrl());

        for (int strmIndx = 0; strmIndx < featuresToAdd; strmIndx++) {
            try {
                // Needs a public no-argument constructor; any reflection failure is rethrown
                // unchecked.
                addFeature(ipTvType.newInstance());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            // Only the first singleStreamsCount streams get a SrvMng, placed right after their
            // stream feature.
            if (strmIndx < _singleStreamsCount)
                addFeature(new SrvMng(true, false, true, false, false, -1, -1));
        }

        for (int tsIndx = 0; tsIndx < forTs; tsIndx++) {
            addFeature(new TsIdsMng(true));
        }

        addFeature(new IpUnicast(supportsUdp4132, false));
    }

    public int[] getIpTvsCountForTs()
    {
        return _ipTvsCountForTs;
    }
}
