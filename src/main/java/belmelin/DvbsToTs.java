/*
 * Describes a satellite demodulator that outputs transport streams, built in two phases. The
 * constructor adds the link-independent features (control, the demodulator, an optional CAM card
 * and a TsIdsMng for all streams) and stores the PID filter size. allLinksAdded must then be
 * called once, after the links are set, to add the per-link features plus service selection and
 * LCN editing.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.CamCard;
import bradato.DvbSatDem;
import bradato.LcnsEdit;
import bradato.ManPidFilter;
import bradato.ModuleCtrl;
import bradato.SrvsSelect;
import bradato.TsIdsMng;

import dorrovio.SidsToIntMapField;

public class DvbsToTs extends Module
{
    /**
     * Kept from the constructor only so that allLinksAdded can size the ManPidFilter features it
     * creates.
     */
    private int _manualPidFilterListSize;

    public DvbsToTs(VersionInfo version, String equipmentName, int id, boolean supportsDvbs2, boolean supportsDss, int manualPidFilterListSize, boolean supportsCamCardControl, boolean supportsCamMmi)
    {
        super(version, equipmentName, id);

        addFeature(new ModuleCtrl());
        addFeature(new DvbSatDem(supportsDvbs2, supportsDss));

        if (supportsCamCardControl)
            addFeature(new CamCard(supportsCamMmi));

        addFeature(new TsIdsMng(/*selectedTss*/false));

        _manualPidFilterListSize = manualPidFilterListSize;
    }

    @Override
    public void allLinksAdded()
    {
        int cnt = getLinksCount();
        // When there are no links, one set of per-link features is still added, so the module
        // always has at least one selected-TS manager and one PID filter.
        if (cnt == 0)
            cnt = 1;

        for (int i = 0; i < cnt; i++) {
            addFeature(new TsIdsMng(/*selectedTss*/true));
            addFeature(new ManPidFilter(_manualPidFilterListSize));
        }

        LcnsEdit lcnsEdit = new LcnsEdit();
        SidsToIntMapField lcnMap = (SidsToIntMapField)lcnsEdit.getField("SidsLcns");
        // SrvsSelect shares the LcnsEdit's SidsLcns map field. Its multi-link flag uses the raw
        // link count, so 0 or 1 links gives false. LcnsEdit is created first but is added after
        // SrvsSelect.
        addFeature(new SrvsSelect(/*sidsTrackLcnsField*/lcnMap, getLinksCount() > 1));

        addFeature(lcnsEdit);
    }
}
