/*
 * Builds the network management feature's eight fields in a fixed order. It attaches a length
 * constraint to the network name and an interval constraint to the NIT version number, then
 * initializes the feature.
 */
package bradato;

import dorrovio.BooleanField;
import dorrovio.Field;
import dorrovio.IntegerField;
import dorrovio.IntervalConstraint;
import dorrovio.LcnField;
import dorrovio.LenConstraint;
import dorrovio.NidField;
import dorrovio.StringField;

/**
 * Network management configuration feature class.
 *
 *
 */
public class DttvNetMng extends Feature
{
    /**
     * Constructor.
     */
    public DttvNetMng()
    {
        _fields = new Field[8];
        int i = -1;

        _fields[ ++i ] = new NidField(
            "Nid", true );

        _fields[ ++i ] = new LcnField(
            "FirstLcn", true );

        _fields[ ++i ] = new LcnField(
            "LcnStep", true );

        _fields[ ++i ] = new NidField(
            "OriginalNid", true );

        _fields[ ++i ] = new StringField(
            "NetName", true );
        // Uses _fields[i] after the ++i above, so the constraint lands on NetName in slot 4, not
        // on the next field.
        _fields[ i ].addUserValueConstraint( new LenConstraint( 16 ) );

        _fields[ ++i ] = new BooleanField(
            "NitVersionEnabled", true );

        _fields[ ++i ] = new IntegerField(
            "NitVersionNumber", true );
        // Bounds 0 and 31 go to IntervalConstraint on NitVersionNumber in slot 6, the field just
        // added.
        _fields[ i ].addUserValueConstraint(
            new IntervalConstraint( 0, 31 ) );

        _fields[ ++i ] = new IntegerField(
            "LcnsSupervisorId", true );

        initialize();
    }

    @Override
    public int getType()
    {
        return TYPE_DTTVNETMNG;
    }
}
