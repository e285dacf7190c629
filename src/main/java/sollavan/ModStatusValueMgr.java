/*
 * Maps the status codes of this module type: 0 is OK, 1 is not SIN, 2 is TS overflow, and -1 (the
 * base class's busy reply) is BUSY. Any other code throws ParseException at offset 0, before the
 * base class sets the field, so the field keeps its previous value.
 */
package sollavan;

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
                // mod. OK
                return MODULE_STATUS_E.MODULE_OK;
            }
            case 1:
            {
                //
                // mod. NOT SIN
                return MODULE_STATUS_E.NOT_SIN;
            }
            case 2:
            {
                //
                // mod. TS OVERFLOW
                return MODULE_STATUS_E.TS_OVERFLOW;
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
