/*
 * Builds the first-implementation IPTV-to-ASI module, whose stream features IpTvModule1 creates as
 * IpTvInput. It collects the BitRate field of every feature of the IPTV output type and passes
 * them to the IpUnicast feature to be totalled.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Feature;
import bradato.IpTvInput;
import bradato.IpUnicast;

import dorrovio.IntegerField;

/**
 * The first (old) implementation.
 */
public class IpTvToAsi1 extends IpTvModule1
{
    public IpTvToAsi1(VersionInfo version, String equipmentName, int id, int[] ipTvsCountForTs, int singleStreamsCount)
    {
        super(version, equipmentName, id, ipTvsCountForTs, singleStreamsCount, IpTvInput.class, /*initTotalBitRateField*/true, /*supportsUdp4132*/false);

        // Each feature found must have an IntegerField named BitRate, or the cast fails. The field
        // array follows the order of the features.
        int[] indxs = getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
        IntegerField[] fields = new IntegerField[indxs.length];
        for (int i = 0; i < indxs.length; i++)
            fields[i] = (IntegerField)getFeature(indxs[i]).getField("BitRate");

        IpUnicast ipUnicast = (IpUnicast)getFeature(getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        ipUnicast.addTotalBitRateField(fields);
    }
}
