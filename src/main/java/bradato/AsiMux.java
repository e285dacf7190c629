/*
 * Builds an ASI multiplexer feature with a bit rate, a bit rate capacity and a derived bit rate
 * usage field, then initializes it.
 */
package bradato;

import dorrovio.BitRateUsageField;
import dorrovio.Field;
import dorrovio.IntegerField;

/**
 * ASI multiplexer configuration feature class.
 *
 *
 */
public class AsiMux extends Feature
{
    /**
     * Constructor
     */
    public AsiMux()
    {
        _fields = new Field[3];
        int i = -1;

        IntegerField bitRate = new IntegerField(
            "BitRate", false );
        _fields[ ++i ] = bitRate;

        IntegerField bitRateCapacity = new IntegerField(
            "BitRateCapacity", false );
        _fields[ ++i ] = bitRateCapacity;

        // Receives the very same field objects stored in slots 0 and 1, so those must be created
        // first.
        _fields[ ++i ] = new BitRateUsageField(
            "BitRateUsage",
            new IntegerField[] { bitRate },
            bitRateCapacity );

        initialize();
    }

    @Override
    public int getType()
    {
        return TYPE_ASIMUX;
    }
}
