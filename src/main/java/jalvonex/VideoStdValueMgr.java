/*
 * Translates one video-standard enum field of an indexed device input to and from numeric codes,
 * reading with "*?VSD" and writing with "*VSD". NTSC is coded 60 and PAL 50.
 */
package jalvonex;

import bradato.Enums;

import dorrovio.EnumField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class VideoStdValueMgr extends ValueMgr
{
    private int _ind;

    public VideoStdValueMgr(Communicator communicator, EnumField<Enums.VIDEO_STD_E> videoStdField, int videoInputInd, int canAddr)
    {
    	super(communicator, videoStdField, canAddr);
    	
    	_ind = videoInputInd;
    }
    
    @Override
    protected GetCmd getReadCmd(int cmdInd)
    {
        return new GetCmd("*?VSD", String.format("%02d", _ind));
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
    	@SuppressWarnings("unchecked")
        EnumField<Enums.VIDEO_STD_E> videoStdField = (EnumField<Enums.VIDEO_STD_E>) getFields()[0];
    	
    	Integer videoStd;
    	
    	switch (videoStdField.getValue())
    	{
			case NTSC:
				videoStd = 60;
				break;
				
			case PAL:
				videoStd = 50;
				break;
				
			default:
				// Enum values other than NTSC and PAL yield a null command, which the base write
				// loop turns into an unchecked exception.
				videoStd = null;
				break;
    	}
    	
		if (null != videoStd)
		{
			// The %01d width is only a minimum, so the two-digit code prints in full: input 4 set
			// to PAL sends "0450".
			return new SetCmd("*VSD", String.format("%02d%01d", _ind, videoStd));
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
    	// Decimal parse starting two characters past the data start; 60 maps back to NTSC and 50
    	// to PAL.
    	Integer vstdVal = getCmd.getResponseBufferInt (getCmd.getResponseDataStart() + 2, 10);

    	Enums.VIDEO_STD_E vstdVals;
    	
    	switch (vstdVal)
    	{
			case 60:
				vstdVals = Enums.VIDEO_STD_E.NTSC;
				break;
				
			case 50:
				vstdVals = Enums.VIDEO_STD_E.PAL;
				break;
				
			default:
				// Any other code fails the read before setHwValue is called.
				throw new ParseException ("Can't convert response " + vstdVal + " to VIDEO_STD_E value", getCmd.getResponseDataStart());
    	}
    	
    	@SuppressWarnings("unchecked")
        EnumField<Enums.VIDEO_STD_E> vstdField = (EnumField<Enums.VIDEO_STD_E>) getFields()[0];

    	vstdField.setHwValue (vstdVals);
    }
}
