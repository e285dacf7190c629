package bradato;

import bradato.Enums.GUARD_INTERVAL_E;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FieldConstraint;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.SetConstraint;

import belvano.DttvOptions;

import java.util.Set;
import java.util.TreeSet;

/**
 * Terrestrial demodulator configuration feature class.
 *
 *
 */
public class DvbTerrDem extends Feature
{
    /**
     * Constructor.
     *
     * @param channelBws    Allowed channel bandwidth values. Any value when
     *                      null is used.
     * @param carriers      Allowed carrier value. Any value when null is used.
     */
    public DvbTerrDem( int[] channelBws,
                       int[] carriers )
    {
        // The array always holds six fields, and the constraint on ChannelBw is the only one on
        // that field, which processOpt relies on.
        _fields = new Field[6];
        int i = -1;

        _fields[ ++i ] = new IntegerField(
            "FrequencyKhz", true );

        _fields[ ++i ] = new IntegerField(
            "Carriers", true );
        if( null != carriers )
        {
            Set<Integer> set = new TreeSet<Integer>();
            for( int carrier : carriers )
                set.add( carrier );
            _fields[ i ].addUserValueConstraint( new SetConstraint<Integer>( set ) );
        }

        _fields[ ++i ] = new EnumField<GUARD_INTERVAL_E>(
            "GuardInterval", true, GUARD_INTERVAL_E.class );

        _fields[ ++i ] = new IntegerField(
            "ChannelBw", true );
        if( null != channelBws )
        {
            Set<Integer> set = new TreeSet<Integer>();
            for( int bw : channelBws )
                set.add( bw );
            _fields[ i ].addUserValueConstraint( new SetConstraint<Integer>( set ) );
        }

        _fields[ ++i ] = new BooleanField(
            "SpectralInversion", true );

        _fields[ ++i ] = new FloatField(
            "Mer", false );

        initialize();
    }

    /**
     * When BW_6MHz option is used, the ChannelBw IntegerField is prepared to
     * allow this value in addition to the previously set. Field interval value
     * ranges are extended with 6Mhz bandwidth.
     *
     * Any other option, VHF included, is handled by the base class.
     *
     * @param opt       Option to apply.
     *
     * @return          True if the option was supported.
     */
    @Override
    public boolean processOpt( DttvOptions opt )
    {
        Field field = getField( "ChannelBw" );
        FieldConstraint[] constraints = field.getUserValueConstraints();

        switch( opt )
        {
            case BW_6MHz:
                // When no list was given, any bandwidth is already accepted, so nothing is added.
                if( 0 != constraints.length )
                {
                    // Assumes the first constraint is the set added in the constructor. Another
                    // constraint type there would throw ClassCastException.
                    SetConstraint<Integer> setConstraint =
                        (SetConstraint<Integer>)constraints[0];
                    // Changes the stored set itself, so the option can be applied more than once
                    // with no duplicate.
                    setConstraint.getSet().add( 6 );
                }
                return true;

            default:
                return super.processOpt( opt );
        }
    }

    @Override
    public int getType()
    {
        return TYPE_DVBTERRDEM;
    }
}
