/*
 * Builds the analog-to-DVB-T module by adding its features in a set order: module control, one
 * analog input per input, TS ID management, one service manager per input, LCN editing and then
 * the terrestrial modulator.
 */
package belmelin;

import com.torrirel.util.VersionInfo;

import bradato.AnalogInput;
import bradato.DvbTerrMod;
import bradato.LcnsEdit;
import bradato.ModuleCtrl;
import bradato.SrvMng;
import bradato.TsIdsMng;

public class AnalogToDvbt extends Module
{
    /**
     * Audio bitrates offered to the analog inputs; the same array instance is passed to every
     * AnalogInput.
     */
    private int[] SUPPORTED_AUDIO_BITRATES = new int[] {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384};

    public AnalogToDvbt(VersionInfo version, String equipmentName, int id, int[] channelBws, int[] carriers, int inputsCnt, boolean hasAudioSensitivity)
    {
        super(version, equipmentName, id);

        addFeature(new ModuleCtrl());

        // Inputs and service managers are added in two separate loops, so all inputs come before
        // TsIdsMng and all service managers come after it; an inputsCnt of 0 adds neither.
        for (int i = 0; i < inputsCnt; i++)
            addFeature(new AnalogInput(SUPPORTED_AUDIO_BITRATES, hasAudioSensitivity));

        addFeature(new TsIdsMng(true, true, true, true));

        for (int i = 0; i < inputsCnt; i++)
            addFeature(new SrvMng(true, false, false, true, true, 1, 1));

        addFeature(new LcnsEdit());
        addFeature(new DvbTerrMod(channelBws, carriers));
    }
}
