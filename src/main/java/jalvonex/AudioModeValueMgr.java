/*
 * Translates one audio-mode enum field of an indexed device input to and from the device's numeric
 * codes, reading with "*?AMD" and writing with "*AMD". Unlike the sibling managers, this one
 * exchanges the code in hexadecimal in both directions.
 */
package jalvonex;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class AudioModeValueMgr extends ValueMgr
{
    private int _ind;

    public AudioModeValueMgr(Communicator communicator, EnumField<Enums.AUDIO_MODE_E> audioModeField, int videoInputInd, int canAddr)
    {
    	super(communicator, audioModeField, canAddr);
    	
    	_ind = videoInputInd;
    }
	
    @Override
    protected GetCmd getReadCmd(int cmdInd)
    {
        return new GetCmd("*?AMD", String.format("%02d", _ind));
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
    	@SuppressWarnings("unchecked")
        EnumField<Enums.AUDIO_MODE_E> audioModeField = (EnumField<Enums.AUDIO_MODE_E>) getFields()[0];
    	
    	Integer audioModeVal;
    	
    	switch (audioModeField.getValue())
    	{
			case DUAL:
				// Codes go out as two hex digits: DUAL 64 is "40", JOINT_STEREO 32 is "20", MONO
				// 96 is "60" and STEREO 0 is "00", so input 5 in MONO gives "0560".
				audioModeVal = 64;
				break;
				
			case JOINT_STEREO:
				audioModeVal = 32;
				break;
				
			case MONO:
				audioModeVal = 96;
				break;
				
			case STEREO:
				audioModeVal = 0;
				break;
				
			default:
				// An enum value without a code yields a null command, which makes the base write
				// loop throw.
				audioModeVal = null;
				break;
    	}
    	
		if (null != audioModeVal)
		{
			return new SetCmd("*AMD", String.format("%02d%02x", _ind, audioModeVal));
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
        // Parsed in base 16 to match the write format, so a reply of "60" becomes 96 and maps back
        // to MONO.
        Integer audioModeVal = getCmd.getResponseBufferInt (getCmd.getResponseDataStart() + 2, 16);

    	Enums.AUDIO_MODE_E audioModeVals = null;
    	
    	switch (audioModeVal)
    	{
			case 64:
				audioModeVals = Enums.AUDIO_MODE_E.DUAL;
				break;
				
			case 32:
				audioModeVals = Enums.AUDIO_MODE_E.JOINT_STEREO;
				break;
				
			case 96:
				audioModeVals = Enums.AUDIO_MODE_E.MONO;
				break;
				
			case 0:
				audioModeVals = Enums.AUDIO_MODE_E.STEREO;
				break;
	    	
			default:
				// Unknown codes fail the read with a ParseException, and setHwValue is never
				// reached.
				throw new ParseException ("Can't convert response " + audioModeVal + " to AUDIO_MODE_E value", getCmd.getResponseDataStart());
    	}

    	@SuppressWarnings("unchecked")
        EnumField<Enums.AUDIO_MODE_E> audioModeField = (EnumField<Enums.AUDIO_MODE_E>) getFields()[0];
    	
        audioModeField.setHwValue (audioModeVals);
    }
}
