/*
 * Mirrors one integer bit-rate field of an indexed device input: a single "*?ABR" read parses the
 * reply as decimal into the field, and a single "*ABR" write sends the field value.
 */
package jalvonex;

import dorrovio.IntegerField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class AudioBitRateValueMgr extends ValueMgr
{
    private int _ind;

    public AudioBitRateValueMgr(Communicator communicator, IntegerField audioBitRateField, int videoInputInd, int canAddr)
    {
    	super(communicator, audioBitRateField, canAddr);
    	
    	_ind = videoInputInd;
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdInd) 
    {
    	return (updateFldOn (0) && 1 > cmdInd);
    }

    @Override
    protected GetCmd getReadCmd(int cmdInd)
    {
        return new GetCmd("*?ABR", String.format("%02d", _ind));
    }

    @Override
    protected boolean hasMoreWriteCmds(int cmdInd)
    {
    	return 1 > cmdInd;
    }

    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
        IntegerField bitRateField = (IntegerField) getFields()[0];

        // The index takes two digits and the rate at least three, zero-padded: input 1 at 64 gives
        // "01064", and values above 999 simply print more digits.
        return new SetCmd("*ABR", String.format("%02d%03d", _ind, bitRateField.getValue()));
    }
    
    @Override
    protected void updateField(int cmdInd, GetCmd getCmd) throws ParseException
    {
        // Parsing starts two characters past the response data start.
        int bitRate = getCmd.getResponseBufferInt (getCmd.getResponseDataStart() + 2, 10);

        IntegerField bitRateField = (IntegerField) getFields()[0];
        
        bitRateField.setHwValue (bitRate);
    }
}
