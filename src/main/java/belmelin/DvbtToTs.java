/*
 * Describes a terrestrial demodulator that outputs transport streams, built in two phases. The
 * constructor adds control, the demodulator, an optional CAM card and an all-streams TsIdsMng.
 * allLinksAdded, called once after the links are set, adds the per-link TS managers, service
 * selection and LCN editing.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.CamCard;
import bradato.DvbTerrDem;
import bradato.LcnsEdit;
import bradato.ModuleCtrl;
import bradato.SrvsSelect;
import bradato.TsIdsMng;

import dorrovio.SidsToIntMapField;

public class DvbtToTs extends Module
{
    public DvbtToTs(VersionInfo version, String equipmentName, int id,
                    int[] channelBws, int[] carriers,
                    boolean supportsCamCardControl, boolean supportsCamMmi)
    {
        super(version, equipmentName, id);

        addFeature(new ModuleCtrl());
        addFeature(new DvbTerrDem(channelBws, carriers));
        if (supportsCamCardControl)
            addFeature(new CamCard(supportsCamMmi));
        addFeature(new TsIdsMng(/*selectedTss*/false));
    }

    @Override
    public void allLinksAdded()
    {
        int cnt = getLinksCount();
        // A module with no links still gets one selected-TS manager.
        if (cnt == 0)
            cnt = 1;

        for (int i = 0; i < cnt; i++)
            addFeature(new TsIdsMng(/*selectedTss*/true));

        LcnsEdit lcnsEdit = new LcnsEdit();
        // SrvsSelect gets the LcnsEdit's SidsLcns map so that both features work on the same map.
        // Its multi-link flag is true only when there are two or more links.
        SidsToIntMapField lcnMap = (SidsToIntMapField)lcnsEdit.getField("SidsLcns");
        addFeature(new SrvsSelect(/*sidsTrackLcnsField*/lcnMap, getLinksCount() > 1));

        addFeature(lcnsEdit);
    }
}
