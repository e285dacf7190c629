/*
 * Read-only integer field whose state is derived from a fixed array of other integer fields. Its
 * value is their sum, it has a hardware value only when all of them do, and its elapsed time is
 * the largest among them. It cannot be given a value manager.
 */
package dorrovio;

public class TotalBitRateField extends IntegerField
{
    private IntegerField[] _bitrates;

    /**
     * A null array or any null element is rejected here, so the getters never meet a null field.
     * An empty array is accepted.
     */
    public TotalBitRateField(String name, IntegerField[] fields)
    {
        super(name, false);
        if (null == fields) throw new NullPointerException();
        for (IntegerField field : fields) {
            if (null == field) throw new NullPointerException();
        }
        _bitrates = fields;
    }

    @Override
    public Integer getValue()
    {
        // Example: values 3, null, 5 give null; values 3, 4, 5 give 12; an empty array gives 0.
        int res = 0;
        boolean nullVal = false;

        for (IntegerField field : _bitrates)
            if (null == field.getValue()) { nullVal = true; break; }
            else res += field.getValue();

        return (nullVal ? null : res);
    }

    @Override
    public boolean hasHwValue()
    {
        // An empty array yields true.
        boolean res = true;
        for (IntegerField field : _bitrates) {
            if (!field.hasHwValue()) { res = false; break; }
        }
        return res;
    }

    @Override
    public long getValueEllapsedTime()
    {
        // Starts at -1, which is the result for an empty array.
        long max = -1;

        for (Field field : _bitrates) {
            if (field.getValueEllapsedTime() > max)
                max = field.getValueEllapsedTime();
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
}
