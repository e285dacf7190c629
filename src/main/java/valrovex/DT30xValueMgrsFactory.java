/*
 * Builds the value managers for a DT30x module: module status, satellite demodulator and LNB
 * settings, CAM card state, manual PID lists, TS ids, service selection and LCNs. Each field is
 * looked up by name on its feature, cast to its concrete class and handed to a manager with the
 * shared communicator and the module's CAN address. The manual PID list features are all covered,
 * one manager each, while every other feature type uses only its first instance. The DT23x factory
 * also runs this factory as a nested step before it clears the ModStatus manager.
 */
package valrovex;

import bradato.Feature;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;
import dorrovio.SelectedSrvsField;
import dorrovio.ServicesListField;
import dorrovio.SidsToIntMapField;
import dorrovio.TidField;

import belmelin.Module;

import belvano.DT30x;
import belvano.Slot;

import velmerix.CamStateValueMgr;
import velmerix.HasMmiMsgValueMgr;

import dorrezo.MerValueMgr;

import prirario.AvailableSrvsValueMgr;
import prirario.LnbValueMgr;
import prirario.ManualPidListValueMgr;
import prirario.ModStatusValueMgr;
import prirario.SelectedSrvsValueMgr;
import prirario.SidsLcnsValueMgr;
import prirario.SymbolRateValueMgr;
import prirario.TidsValueMgr;

import torneto.BandValueMgr;
import torneto.FrequencyValueMgr;
import torneto.LnbOscillatorFreqValueMgr;
import torneto.StandardValueMgr;

public class DT30xValueMgrsFactory extends BaseValueMgrsFactory {
    @Override
    public Class<? extends Slot> getManagedSlot() {
        return DT30x.class;
    }

    /**
     * Every feature type except the manual PID lists is taken at index [0] of getFeaturesInds.
     * Each of those types must therefore be present, or create throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void create(boolean isDynamic, Module m) {
        //Creo value mgr per la feature Fe.
        Feature fe = m.getFeature(m.getFeaturesInds(Feature.TYPE_MODULECTRL)[0]);
        new ModStatusValueMgr(_communicator, (EnumField) fe.getField("ModStatus"), m.getCanAddr());


        //Creo value mgr per la feature Dvbs2Fe.
        Feature dvbs2Fe = m.getFeature(m.getFeaturesInds(Feature.TYPE_DVBSATDEM)[0]);
        // The frequency, LNB oscillator, band, LNB, symbol-rate, standard and MER fields all come
        // from the one TYPE_DVBSATDEM feature fetched above.
        new FrequencyValueMgr(_communicator, (IntegerField) dvbs2Fe.getField("FrequencyMhz"), m.getCanAddr());
        new LnbOscillatorFreqValueMgr(_communicator, (IntegerField) dvbs2Fe.getField("LnbOscillatorFreqMhz"), m.getCanAddr());
        new BandValueMgr(_communicator, (EnumField) dvbs2Fe.getField("Band"), m.getCanAddr());
        new LnbValueMgr(_communicator, (EnumField) dvbs2Fe.getField("Lnb"), m.getCanAddr());
        new SymbolRateValueMgr(_communicator, (IntegerField) dvbs2Fe.getField("SymbolRateKbds"), m.getCanAddr());
        new StandardValueMgr(_communicator, (EnumField) dvbs2Fe.getField("Standard"), m.getCanAddr());
        new MerValueMgr(_communicator, (FloatField) dvbs2Fe.getField("Mer"), m.getCanAddr());

        //Creo value mgr per la feature CamCard
        Feature camCardFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_CAMCARD)[0]);
        new CamStateValueMgr(_communicator, (EnumField) camCardFe.getField("CamState"), m.getCanAddr());
        new HasMmiMsgValueMgr(_communicator, (BooleanField) camCardFe.getField("HasMmiMsg"), m.getCanAddr());

        //Creo value mgr per la feature ManualPidsList
        int[] pidsListFeInds = m.getFeaturesInds(Feature.TYPE_MANPIDFILTER);
        // Loops over every TYPE_MANPIDFILTER feature, so an empty index array creates no managers
        // instead of throwing. The loop counter is passed as the list number: three such features
        // give lists 0, 1 and 2, in getFeaturesInds order.
        for (int i = 0; i < pidsListFeInds.length; i++) {
            Feature pidsListFe = m.getFeature(pidsListFeInds[i]);
            new ManualPidListValueMgr(_communicator, (IntegersArrayField) pidsListFe.getField("PidList"), i, m.getCanAddr());
        }

        //Creo value mgr per la feature Tid
        m.getFeature(m.getFeaturesInds(Feature.TYPE_TSIDSMNG)[0]);
        // This is the same gather-and-cast as in the terrestrial factories. Every Tid field across
        // the TSIDSMNG features goes into one TidsValueMgr, which here comes from prirario.
        Field[] fields = m.getFields(Feature.TYPE_TSIDSMNG, "Tid");
        TidField[] tidFields = new TidField[fields.length];
        for (int i = 0; i < fields.length; ++i){
            tidFields[i] = (TidField) fields[i];
        }
        new TidsValueMgr(_communicator, tidFields, m.getCanAddr());

        //Creo value mgr per la feature SrvsSel
        Feature srvsSelFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_SRVSSELECTION)[0]);
        new AvailableSrvsValueMgr(_communicator, (ServicesListField) srvsSelFe.getField("Services"), m.getCanAddr());
        SelectedSrvsField selectedSrvsField = (SelectedSrvsField) srvsSelFe.getField("SelectedSids");
        new SelectedSrvsValueMgr(_communicator, selectedSrvsField, m.getCanAddr());

        //Creo value mgr per la feature SidsLcns
        Feature sidsLcnsFe = m.getFeature(m.getFeaturesInds(Feature.TYPE_LCNSEDITION)[0]);
        SidsToIntMapField sidsToLcnsField = (SidsToIntMapField) sidsLcnsFe.getField("SidsLcns");
        // The LCN manager also receives the selected-services field, so both fields must be
        // fetched before it is built.
        new SidsLcnsValueMgr(_communicator, sidsToLcnsField, selectedSrvsField, m.getCanAddr());
    }
}
