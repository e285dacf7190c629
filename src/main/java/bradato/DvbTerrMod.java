/*
 * Builds a terrestrial modulator feature with ten fields: frequency, carriers, guard interval,
 * bandwidth, attenuation, modulation, code rate, status, bit rate, and a usage field built from
 * five of them. processOpt() later edits constraints set here: BW_6MHz extends the bandwidth set,
 * VHF moves the frequency range, and other options go to the base class. conflicts() reports when
 * another modulator instance sits on the same frequency.
 */
package bradato;

import bradato.Enums.CODE_RATE_E;
import bradato.Enums.GUARD_INTERVAL_E;
import bradato.Enums.MODULATION_E;
import bradato.Enums.MODULE_STATUS_E;

import dorrovio.DvbtBitRateUsageField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FieldConstraint;
import dorrovio.IntegerField;
import dorrovio.IntervalConstraint;
import dorrovio.SetConstraint;

import belvano.DttvOptions;

import java.util.Set;
import java.util.TreeSet;

/**
 * Terrestrial modulator configuration feature class.
 *
 *
 */
public class DvbTerrMod extends Feature
{
    /**
     * Constructor
     *
     * @param channelBws    Allowed channel bandwidth values. Any value when
     *                      null is used.
     * @param carriers      Allowed carrier values. Any value when null is used.
     */
    public DvbTerrMod( int[] channelBws,
                       int[] carriers )
    {
        // Ten slots, one per field added below; the order also fixes each field's index.
        _fields = new Field[10];
        int i = -1;

        IntegerField freqField = new IntegerField(
            "FrequencyKhz", true );
        _fields[ ++i ] = freqField;
        // This interval is the only constraint on FrequencyKhz, which the VHF option relies on
        // when it reads constraints[0].
        _fields[ i ].addUserValueConstraint( new IntervalConstraint( 474000, 875000 ) );

        _fields[ ++i ] = new IntegerField(
            "Carriers", true );
        if( null != carriers )
        {
            Set<Integer> set = new TreeSet<Integer>();
            for( int carrier : carriers )
                set.add( carrier );
            _fields[ i ].addUserValueConstraint( new SetConstraint<Integer>( set ) );
        }

        // Kept in a local variable, like the bandwidth, modulation, code rate and bit rate fields,
        // so the usage field below gets these exact instances.
        EnumField<GUARD_INTERVAL_E> intervalField = new EnumField<GUARD_INTERVAL_E>(
            "GuardInterval", true, GUARD_INTERVAL_E.class );
        _fields[ ++i ] = intervalField;

        IntegerField bwField = new IntegerField(
            "ChannelBw", true );
        _fields[ ++i ] = bwField;
        // Null leaves ChannelBw unconstrained, so BW_6MHz later has no set to extend.
        if( null != channelBws )
        {
            Set<Integer> set = new TreeSet<Integer>();
            for( int bw : channelBws )
                set.add( bw );
            _fields[ i ].addUserValueConstraint( new SetConstraint<Integer>( set ) );
        }

        _fields[ ++i ] = new IntegerField(
            "Attenuation", true );

        EnumField<MODULATION_E> modulationField = new EnumField<MODULATION_E>(
            "Modulation", true, MODULATION_E.class );
        _fields[ ++i ] = modulationField;

        EnumField<CODE_RATE_E> codeRateField = new EnumField<CODE_RATE_E>(
            "CodeRate", true, CODE_RATE_E.class );
        _fields[ ++i ] = codeRateField;

        _fields[ ++i ] = new EnumField<MODULE_STATUS_E>(
            "ModStatus", false, MODULE_STATUS_E.class );

        IntegerField bitRateField = new IntegerField(
            "BitRate", false );
        _fields[ ++i ] = bitRateField;

        // Built last because it takes references to the bit rate, modulation, code rate, guard
        // interval and bandwidth fields created above.
        _fields[ ++i ] = new DvbtBitRateUsageField(
            "BitRateUsage",
            bitRateField,
            modulationField,
            codeRateField,
            intervalField,
            bwField );

        initialize();
    }

    /**
     * When BW_6MHz option is used, the ChannelBw IntegerField is prepared to
     * allow this value in addition to the previously set.
     *
     * When VHF option is used, the FrequencyKhz field range is set to allow
     * only values from 170000 to 650000.
     *
     * @param opt       Option to apply.
     *
     * @return          True if the option was supported.
     */
    @Override
    public boolean processOpt( DttvOptions opt )
    {
        Field field;
        FieldConstraint[] constraints;

        switch( opt )
        {
            case BW_6MHz:
                field = getField( "ChannelBw" );
                constraints = field.getUserValueConstraints();
                // The cast assumes the first constraint is the SetConstraint added by the
                // constructor. 6 is added to that live set, for example {7, 8} becomes {6, 7, 8},
                // and the option still counts as handled when no set exists.
                if( 0 != constraints.length )
                {
                    SetConstraint<Integer> setConstraint =
                        (SetConstraint<Integer>)constraints[0];
                    setConstraint.getSet().add( 6 );
                }
                return true;

            case VHF:
                field = getField( "FrequencyKhz" );
                constraints = field.getUserValueConstraints();
                IntervalConstraint intervalConstraint;
                // Creates an interval with null limits when none exists, so setLimits always has
                // an object attached to the field.
                if( 0 == constraints.length )
                {
                    intervalConstraint = new IntervalConstraint( null, null );
                    field.addUserValueConstraint( intervalConstraint );
                }
                else
                {
                    intervalConstraint = (IntervalConstraint)constraints[0];
                }
                // Changes the limits on the existing constraint object, so the 474000 to 875000
                // range from the constructor becomes 170000 to 650000.
                intervalConstraint.setLimits( 170000, 650000 );
                return true;

            default:
                return super.processOpt( opt );
        }
    }

    @Override
    public boolean conflicts( Feature feature,
                              String fieldName )
    {
        // Only another modulator of the same type can conflict, and only when no field name or the
        // frequency field is given.
        if( feature.getType() == getType() &&
            feature != this &&
            ( null == fieldName ||
              "FrequencyKhz".equals( fieldName ) ) )
        {
            // For example, both modulators at 506000 conflict, but only when this one has a value
            // and the other has a hardware value; otherwise the result is false.
            IntegerField freq = (IntegerField)getField( "FrequencyKhz" );
            IntegerField otherFreq = (IntegerField)feature.getField( "FrequencyKhz" );
            return
                freq.hasValue() &&
                otherFreq.hasHwValue() &&
                freq.getValue().equals( otherFreq.getValue() );
        }
        // Different types, the same instance, or a field other than FrequencyKhz never conflict.
        return false;
    }

    @Override
    public int getType()
    {
        return TYPE_DVBTERRMOD;
    }
}
