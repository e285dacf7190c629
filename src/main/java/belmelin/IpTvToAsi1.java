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
    public IpTvToAsi1(VersionInfo version, String versionDate, int id, int[] ipTvsCountForTs, int singleStreamsCount)
    {
        super(version, versionDate, id, ipTvsCountForTs, singleStreamsCount, IpTvInput.class, /*initTotalBitRateField*/true, /*supportsUdp4132*/false);

        int[] indxs = getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
        IntegerField[] fields = new IntegerField[indxs.length];
        for (int i = 0; i < indxs.length; i++)
            fields[i] = (IntegerField)getFeature(indxs[i]).getField("BitRate");

        IpUnicast ipUntss = (IpUnicast)getFeature(getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        ipUntss.addTotalBitRateField(fields);
    }
}
