/*
 * Mirrors one boolean video-enabled flag of an indexed device input through a single "*?VST" read
 * and a single "*VST" write.
 */
package jalvonex;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class VideoEnabledValueMgr extends ValueMgr
{
    /**
     * Input index, sent as the two leading zero-padded digits of each payload.
     */
    private int _ind;

    public VideoEnabledValueMgr(Communicator communicator, BooleanField videoEnabledField, int videoInputInd, int canAddr)
    {
    	super(communicator, videoEnabledField, canAddr);
    	
    	_ind = videoInputInd;
    }
    
    @Override
    protected GetCmd getReadCmd(int cmdInd)
    {
        return new GetCmd("*?VST", String.format("%02d", _ind));
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
        BooleanField videoEnabledField = (BooleanField) getFields()[0];
    	
		// The flag is one digit after the index: input 4 enabled gives "041", disabled gives
		// "040".
		return new SetCmd("*VST", String.format("%02d%01d", _ind, (videoEnabledField.getValue() ? 1 : 0)));
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdInd) 
    {
    	return (updateFldOn (0) && 1 > cmdInd);
    }

    @Override
    protected boolean hasMoreWriteCmds(int cmdInd)
    {
    	// There is exactly one write command, at index 0; index 1 ends the base write loop.
    	return 1 > cmdInd;
    }
    
    @Override
    protected void updateField(int cmdInd, GetCmd getCmd) throws ParseException
    {
        int val = getCmd.getResponseBufferInt(getCmd.getResponseDataStart() + 2, 10);
        
        // Every nonzero reply counts as enabled; only 0 means disabled.
        boolean videoEnabled = !(0==val);
    	
        BooleanField videoEnabledField = (BooleanField) getFields()[0];

        videoEnabledField.setHwValue (videoEnabled);
    }
}
