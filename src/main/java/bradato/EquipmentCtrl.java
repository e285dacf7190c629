/*
 * Builds the equipment controller feature with a busy flag and a report string, in that order, and
 * initializes it.
 */
package bradato;

import dorrovio.BooleanField;
import dorrovio.Field;
import dorrovio.StringField;

/**
 * Equipment controller feature description class.
 *
 *
 */
public class EquipmentCtrl extends Feature
{
    public EquipmentCtrl()
    {
        // Two slots, matching the two fields added below.
        _fields = new Field[2];
        int i = -1;

        _fields[ ++i ] = new BooleanField(
            "Busy", false );

        _fields[ ++i ] = new StringField(
            "ReportString", false );

        initialize();
    }

    @Override
    public int getType()
    {
        return TYPE_EQUIPMENTCTRL;
    }
}
