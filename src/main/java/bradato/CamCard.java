/*
 * Builds a CAM feature holding the CAM state and, when requested, an MMI message flag, and
 * initializes it after filling the array.
 */
package bradato;

import bradato.Enums.CAM_STATE_E;

import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;

/**
 * CAM feature class.
 *
 *
 */
public class CamCard extends Feature
{
    /**
     * Constructor
     * @param hasMmi    Whether the MMI message field exists.
     */
    public CamCard( boolean hasMmi )
    {
        // One slot for CamState plus one when hasMmi, matching the fields added below.
        _fields = new Field[ 1 +
                             (hasMmi ? 1 : 0) ];
        int i = -1;

        _fields[ ++i ] = new EnumField<CAM_STATE_E>(
            "CamState", false, CAM_STATE_E.class );

        if( hasMmi )
        {
            _fields[ ++i ] = new BooleanField(
                "HasMmiMsg", false );
        }

        initialize();
    }

    @Override
    public int getType()
    {
        return TYPE_CAMCARD;
    }
}
