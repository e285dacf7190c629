/*
 * Keeps one aspect-ratio enum field in step with an indexed device input. Reads send "*?ASR" and
 * map the numeric reply back to the enum. Writes map the enum to a number and send "*ASR". The
 * base class drives both paths with a growing command index, and each direction here uses exactly
 * one command, at index 0.
 */
package jalvonex;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class AspectRatioValueMgr extends ValueMgr
{
    /**
     * Input index, placed as two zero-padded digits at the front of every command payload.
     */
    private int _ind;

    public AspectRatioValueMgr(Communicator communicator, EnumField<Enums.ASPECT_RATIO_E> aspectRatioField, int videoInputInd, int canAddr)
    {
    	super(communicator, aspectRatioField, canAddr);
    	
    	_ind = videoInputInd;
    }
    
    @Override
    protected GetCmd getReadCmd(int cmdInd)
    {
        return new GetCmd("*?ASR", String.format("%02d", _ind));
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
    	@SuppressWarnings("unchecked")
        EnumField<Enums.ASPECT_RATIO_E> aspectRatioField = (EnumField<Enums.ASPECT_RATIO_E>) getFields()[0];

    	Integer arVal;
    	
    	switch (aspectRatioField.getValue())
    	{
			case AR16_9:
				// Example: input 3 set to AR16_9 yields "*ASR" with payload "0303".
				arVal = 3;
				break;
				
			case AR4_3:
				arVal = 2;
				break;
				
			default:
				// Any other enum value produces no command, and the base write loop then throws an
				// unchecked exception.
				arVal = null;
				break;
    	}
    	
		if (null != arVal)
		{
			return new SetCmd("*ASR", String.format("%02d%02d", _ind, arVal));
		}
		
		return null;
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdInd) 
    {
    	return (updateFldOn (0) && 1 > cmdInd);
    }
    
    @Override
    protected boolean hasMoreWriteCmds(int cmdInd)
    {
    	return 1 > cmdInd;
    }

    @Override
    protected void updateField(int cmdInd, GetCmd getCmd) throws ParseException
    {
    	// Parsing is decimal and starts two characters past the response data start; 3 maps back
    	// to AR16_9 and 2 to AR4_3.
    	Integer arVal = getCmd.getResponseBufferInt (getCmd.getResponseDataStart() + 2, 10);

    	Enums.ASPECT_RATIO_E arVals;
    	
    	switch (arVal)
    	{
			case 3:
				arVals = Enums.ASPECT_RATIO_E.AR16_9;
				break;
				
			case 2:
				arVals = Enums.ASPECT_RATIO_E.AR4_3;
				break;
				
			default:
				throw new ParseException ("Can't convert response " + arVal + " to ASPECT_RATIO_E value", getCmd.getResponseDataStart());
    	}
    	
    	@SuppressWarnings("unchecked")
        EnumField<Enums.ASPECT_RATIO_E> aspectRatioField = (EnumField<Enums.ASPECT_RATIO_E>) getFields()[0];

    	aspectRatioField.setHwValue (arVals);
    }
}
