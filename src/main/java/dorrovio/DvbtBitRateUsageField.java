package dorrovio;

import bradato.Enums.CODE_RATE_E;
import bradato.Enums.GUARD_INTERVAL_E;
import bradato.Enums.MODULATION_E;

/**
 * Read-only percentage of the DVB-T channel capacity used by a modulator's bit rate (kbps). The
 * capacity follows from the modulation, code rate, guard interval and channel bandwidth (MHz);
 * the usage is unknown (null) while any of them is unknown. It cannot be a slave field.
 */
public class DvbtBitRateUsageField extends IntegerField
{
    /** Data carrier symbols per second in an 8 MHz channel (6048 carriers every 896 us). */
    private static final float SYMBOLS_PER_SEC_8MHZ = 6.75e6f;
    /** Share of each Reed-Solomon packet that carries transport stream data. */
    private static final float RS_RATE = 188.0f / 204.0f;

    private IntegerField _bitRate;
    private EnumField<MODULATION_E> _modulation;
    private EnumField<CODE_RATE_E> _codeRate;
    private EnumField<GUARD_INTERVAL_E> _guardInterval;
    private IntegerField _channelBw;

    public DvbtBitRateUsageField(String name, IntegerField bitRate, EnumField<MODULATION_E> modulation,
                                 EnumField<CODE_RATE_E> codeRate, EnumField<GUARD_INTERVAL_E> guardInterval,
                                 IntegerField channelBw)
    {
        super(name, false);
        _bitRate = bitRate;
        _modulation = modulation;
        _codeRate = codeRate;
        _guardInterval = guardInterval;
        _channelBw = channelBw;
    }

    @Override
    public Integer getValue()
    {
        if (null == _bitRate.getValue() || null == _modulation.getValue() || null == _codeRate.getValue()
            || null == _guardInterval.getValue() || null == _channelBw.getValue()) return null;
        // This scales the 8 MHz symbol rate to the bandwidth, then applies bits per symbol, code
        // rate, Reed-Solomon share and guard interval. With 8 MHz, 6 bits per symbol, rate 2/3 and
        // guard 1/4: 6750 * 6 * 2/3 * 188/204 / 1.25 ≈ 19906 kbps.
        float capacityKbps = SYMBOLS_PER_SEC_8MHZ * _channelBw.getValue() / 8 / 1000
                             * _modulation.getValue().getBitsPerSymbol() * _codeRate.getValue().getFloat()
                             * RS_RATE / (1 + _guardInterval.getValue().getFloat());
        // For example, 15000 kbps over 19906 kbps gives 75.
        return Math.round(100 * _bitRate.getValue() / capacityKbps);
    }

    @Override
    public boolean hasHwValue()
    {
        // The field has a hardware value only when all five inputs have one.
        for (Field field : inputs()) {
            if (!field.hasHwValue()) return false;
        }
        return true;
    }

    @Override
    public long getValueEllapsedTime()
    {
        // Reports the oldest value among the inputs.
        long max = -1;
        for (Field field : inputs()) {
            max = Math.max(max, field.getValueEllapsedTime());
        }
        return max;
    }

    /**
     * Not supported. Can't be slave field.
     */
    @Override
    public void setValueMgr(FieldsValueMgr valueMgr)
    {
        throw new UnsupportedOperationException();
    }

    private Field[] inputs()
    {
        // A fresh array is built on each call; its order matters to neither user.
        return new Field[] { _bitRate, _modulation, _codeRate, _guardInterval, _channelBw };
    }
}
