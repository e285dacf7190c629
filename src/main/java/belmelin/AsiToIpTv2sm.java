/*
 * Builds an ASI-to-IPTV module on IpTvModule2sm, which adds a mode selection and a service
 * selection per TS, with IpUnicast set to single-service mode only. It also adds SAP announce and
 * passes null as the total-bitrate fields.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.Feature;
import bradato.IpUnicast;
import bradato.SapAnnounce;

public class AsiToIpTv2sm extends IpTvModule2sm
{
    public AsiToIpTv2sm(VersionInfo version, String equipmentName, int id, int tssCount)
    {
        super(version, equipmentName, id, tssCount, /*supportsUdp4132*/false, /*singleServiceModeOnly*/true);

        addFeature(new SapAnnounce());

        IpUnicast ipUnicast = (IpUnicast)getFeature(getFeaturesInds(Feature.TYPE_IPUNICAST)[0]);
        ipUnicast.addTotalBitRateField(null);
    }
}
