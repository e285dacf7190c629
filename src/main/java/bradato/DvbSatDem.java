/*
 * Builds a satellite demodulator feature: band, LNB oscillator frequency, frequency, LNB, an
 * optional standard selector, symbol rate and MER. The standard field exists only when DVB-S2 or
 * DSS support is requested, and its allowed set always starts with DVBS. Fields are added in a
 * fixed order before initialize().
 */
package bradato;

import static bradato.Enums.STANDARD_E.DSS;
import static bradato.Enums.STANDARD_E.DVBS;
import static bradato.Enums.STANDARD_E.DVBS2;

import bradato.Enums.LNB_E;
import bradato.Enums.SAT_BAND_E;
import bradato.Enums.STANDARD_E;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.IntervalConstraint;
import dorrovio.SetConstraint;

import java.util.EnumSet;
import java.util.Set;

/**
 * Satellite demodulator configuration class.
 *
 *
 */
public class DvbSatDem extends Feature
{
    /**
     * Constructor.
     *
     * @param dvbs2     Whether the DVB-S2 standard is supported.
     * @param dss       Whether the DSS standard is supported.
     */
    public DvbSatDem( boolean dvbs2,
                      boolean dss )
    {
        // Six fixed fields plus Standard; for example dvbs2=true, dss=false gives 7 slots, and
        // both false gives 6.
        _fields = new Field[ 6 +
                             ( dvbs2 | dss ? 1 : 0 ) ];
        int i = -1;

        _fields[ ++i ] = new EnumField<SAT_BAND_E>(
            "Band", true, SAT_BAND_E.class );

        _fields[ ++i ] = new IntegerField(
            "LnbOscillatorFreqMhz", true );
        _fields[ i ].addUserValueConstraint( new IntervalConstraint( 0, 20000 ) );

        _fields[ ++i ] = new IntegerField(
            "FrequencyMhz", true );

        _fields[ ++i ] = new EnumField<LNB_E>(
            "Lnb", true, LNB_E.class );

        // The non-short-circuit | gives the same result as || here and must match the sizing test
        // above.
        if( dvbs2 | dss )
        {
            _fields[ ++i ] = new EnumField<STANDARD_E>(
                "Standard", true, STANDARD_E.class );
            // EnumSet.of returns a mutable set, so the add calls below work; dvbs2 and dss
            // together give {DVBS, DVBS2, DSS}.
            Set<STANDARD_E> set =
                EnumSet.of( DVBS );
            if( dvbs2 ) set.add( DVBS2 );
            if( dss ) set.add( DSS );
            _fields[ i ].addUserValueConstraint( new SetConstraint<STANDARD_E>( set ) );
        }

        _fields[ ++i ] = new IntegerField(
            "SymbolRateKbds", true );

        _fields[ ++i ] = new FloatField(
            "Mer", false );

        initialize();
    }

    @Override
    public int getType()
    {
        return TYPE_DVBSATDEM;
    }
}
