/*
 * Maps one float audio-sensitivity field of an indexed device input onto a two-state device
 * setting, reading with "*?ASY" and writing with "*ASY". Only 0.5 and 1.0 can be represented, and
 * the float is compared as a whole number of tenths.
 */
package jalvonex;

import dorrovio.FloatField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class AudioSensistivityValueMgr extends ValueMgr
{
    private int _ind;

    public AudioSensistivityValueMgr(Communicator communicator, FloatField audioSensitivityField, int videoInputInd, int canAddr)
    {
    	super(communicator, audioSensitivityField, canAddr);
    	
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
        return new GetCmd("*?ASY", String.format("%02d", _ind));
    }

    @Override
    protected boolean hasMoreWriteCmds(int cmdInd)
    {
    	return 1 > cmdInd;
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
        FloatField audioSensField = (FloatField) getFields()[0];

        // sensitivity in tenths: 0.5 -> 5, 1.0 -> 10
        int asyVal = (int)(10*audioSensField.getValue());

        Integer hwVal;
        
        // Device code: 10 becomes 1 and 5 becomes 0, so input 1 at 0.5 sends "0100". A value of
        // 0.7 gives 7, which has no code and produces a null command that makes the base write
        // loop throw.
        switch (asyVal)
        {
	        case 10:
	        	hwVal = 1;
	        	break;
	        	
	        case 5:
	        	hwVal = 0;
	        	break;
	        
	        default:
	        	hwVal = null;
	        	break;
        }
        
        SetCmd cmd = null;

        if (null != hwVal)
        {
            cmd = new SetCmd("*ASY", String.format("%02d%02d", _ind, hwVal));        
        }
        
        return cmd;
    }

	@Override
    protected void updateField(int cmdInd, GetCmd getCmd) throws ParseException
    {
        FloatField audioSensField = (FloatField) getFields()[0];

        float sensitivity;
        
        // Parsed as decimal from two characters past the data start.
        int asyVal = getCmd.getResponseBufferInt (getCmd.getResponseDataStart() + 2, 10);

        switch (asyVal)
        {
	        // Code 0 reads back as 0.5 and code 1 as 1.0, the inverse of the write mapping; any
	        // other code fails with a ParseException before the field is touched.
	        case 0:
	        	sensitivity = 0.5f;
	        	break;

	        case 1:
	        	sensitivity = 1;
	        	break;

	        default:
	        	throw new ParseException ("Audio sensitivity response value " + asyVal + " not supported", getCmd.getResponseDataStart());
        }
        
        audioSensField.setHwValue (sensitivity);
    }
}
