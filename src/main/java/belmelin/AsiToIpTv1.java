/*
 * Builds the first-implementation ASI-to-IPTV module. The base class creates the IpTvOutput
 * features; this constructor then adds one FecInsertion per output and passes each output's
 * BitRate field to the IpUnicast feature so it can report their total.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Feature;
import bradato.FecInsertion;
import bradato.IpTvOutput;
import bradato.IpUnicast;

import dorrovio.IntegerField;

/**
 * The first (old) implementation.
 */
public class AsiToIpTv1 extends IpTvModule1
{
    public AsiToIpTv1(VersionInfo version, String equipmentName, int id, int[] ipTvsCountForTs, int singleStreamsCount)
    {
        super(version, equipmentName, id, ipTvsCountForTs, singleStreamsCount, IpTvOutput.class, false, true);

        // The indices are taken before the loop, so the FecInsertion features added inside it do
        // not change the set being walked.
        int[] indxs = getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
        IntegerField[] fields = new IntegerField[indxs.length];
        for (int i = 0; i < indxs.length; i++) {
            addFeature(new FecInsertion());
            fields[i] = (IntegerField)getFeature(indxs[i]).getField("BitRate");
        }

        // IpTvModule1 adds exactly one IpUnicast, so index 0 is that feature.
        IpUnicast ipUnicast = (IpUnicast)getFeature(getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        ipUnicast.addTotalBitRateField(fields);
    }
}
