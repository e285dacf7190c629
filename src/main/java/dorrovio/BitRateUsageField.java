package dorrovio;

/**
 * Read-only percentage of a capacity used by the sum of some bit rates; it holds no value of its
 * own, is unknown (null) while an input is unknown or the capacity is 0, and cannot be a slave field.
 */
public class BitRateUsageField extends IntegerField
{
    private TotalBitRateField _total;
    private IntegerField _capacity;

    public BitRateUsageField(String name, IntegerField[] bitRates, IntegerField capacity)
    {
        super(name, false);
        // The total shares this field's name and is read only through this field.
        _total = new TotalBitRateField(name, bitRates);
        _capacity = capacity;
    }

    @Override
    public Integer getValue()
    {
        Integer total = _total.getValue();
        Integer capacity = _capacity.getValue();
        // A capacity of 0 gives null rather than a division by zero.
        if (null == total || null == capacity || 0 == capacity) return null;
        // Float arithmetic, rounded: 3000 of 4000 gives 75, and 1 of 3 gives 33.
        return Math.round(100.0f * total / capacity);
    }

    @Override
    public boolean hasHwValue()
    {
        return _total.hasHwValue() && _capacity.hasHwValue();
    }

    @Override
    public long getValueEllapsedTime()
    {
        return Math.max(_total.getValueEllapsedTime(), _capacity.getValueEllapsedTime());
    }

    /**
     * Not supported. Can't be slave field.
     */
    @Override
    public void setValueMgr(FieldsValueMgr valueMgr)
    {
        throw new UnsupportedOperationException();
    }
}
