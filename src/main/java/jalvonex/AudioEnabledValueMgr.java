/*
 * Mirrors one boolean audio-enabled flag of an indexed device input through a single "*?AST" read
 * and a single "*AST" write.
 */
package jalvonex;

import dorrovio.BooleanField;

import java.text.ParseException;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.SetCmd;
import valrovex.ValueMgr;

public class AudioEnabledValueMgr extends ValueMgr
{
    private int _ind;

    public AudioEnabledValueMgr(Communicator communicator, BooleanField audioEnabledField, int videoInputInd, int canAddr)
    {
    	super(communicator, audioEnabledField, canAddr);
    	
    	_ind = videoInputInd;
    }
    
    @Override
    protected GetCmd getReadCmd(int cmdInd)
    {
        return new GetCmd("*?AST", String.format("%02d", _ind));
    }
    
    @Override
    protected SetCmd getWriteCmd(int cmdInd)
    {
        BooleanField audioEnabledField = (BooleanField) getFields()[0];
    	
		// The flag goes out as one digit after the two-digit index: input 2 enabled gives "021",
		// disabled gives "020".
		return new SetCmd("*AST", String.format("%02d%01d", _ind, (audioEnabledField.getValue() ? 1 : 0)));
    }
    
    @Override
    protected boolean hasMoreReadCmds(int cmdInd) 
    {
    	// A read runs only for index 0 and only while updateFldOn reports field 0; otherwise
    	// readFields sends nothing.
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
        int val = getCmd.getResponseBufferInt(getCmd.getResponseDataStart() + 2, 10);
        
        // Any nonzero reply counts as enabled, so a 2 reads as true rather than as an error.
        boolean audioEnabled = !(0==val);
    	
        BooleanField audioEnabledField = (BooleanField) getFields()[0];

        audioEnabledField.setHwValue (audioEnabled);
    }
}
