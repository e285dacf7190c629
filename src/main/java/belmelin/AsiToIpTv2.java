/*
 * Builds the second-implementation ASI-to-IPTV module from IpTvModule2 and adds a SAP announce
 * feature. Null is passed to the IpUnicast total-bitrate setup instead of an array of per-stream
 * BitRate fields.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Feature;
import bradato.IpUnicast;
import bradato.SapAnnounce;

public class AsiToIpTv2 extends IpTvModule2
{
    public AsiToIpTv2(VersionInfo version, String equipmentName, int id, int tssCount)
    {
        super(version, equipmentName, id, tssCount, /*supportsUdp4132*/false);

        addFeature(new SapAnnounce());

        IpUnicast ipUnicast = (IpUnicast)getFeature(getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        ipUnicast.addTotalBitRateField(null);
    }
}
