/*
 * Maps the status codes of this module type: 0 is locked, 1 unlocked, 8 not SIN, 9 TS overflow, 2
 * to 7 and 10 to 11 are TS error, and -1 (the base class's busy reply) is BUSY. Any other code,
 * for example 12, throws ParseException at offset 0 before the base class sets the field, so the
 * field keeps its previous value.
 */
package zenlevan;

import bradato.Enums.MODULE_STATUS_E;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;

public class ModStatusValueMgr extends dorrezo.ModStatusValueMgr
{
    public ModStatusValueMgr(Communicator comm, EnumField<MODULE_STATUS_E> statusField, int canAddr)
    {
        super(comm, statusField, canAddr);
    }

    @Override
    protected MODULE_STATUS_E parseResponse(int response) throws ParseException
    {
        switch(response)
        {
            case 0:
            {
                //
                // mod. LOCKED
                return MODULE_STATUS_E.LOCKED;
            }
            case 1:
            {
                //
                // mod. UNLOCKED
                return MODULE_STATUS_E.UNLOCKED;
            }
            case 8:
            {
                //
                // mod. NOT SIN
                return MODULE_STATUS_E.NOT_SIN;
            }
            case 9:
            {
                //
                // mod. TS OVERFLOW
                return MODULE_STATUS_E.TS_OVERFLOW;
            }
            // Eight distinct codes collapse into one status, so after this mapping the field
            // cannot tell them apart.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            {
                //
                // mod. TS ERROR
                return MODULE_STATUS_E.TS_ERROR;
            }
            case -1:
            {
                //
                // mod. BUSY
                return MODULE_STATUS_E.BUSY;
            }
            default:
            {
                //
                // response errato
                throw new ParseException(
                    "Can't convert response " + response + " to MODULE_STATUS_E value",
                    0
                );
            }
        }
    }
}
