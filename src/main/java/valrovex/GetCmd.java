package valrovex;

import com.torrirel.equipmentcomm.valrovex.CommandParam;
import com.torrirel.equipmentcomm.valrovex.RemoteGetCmd;

import java.text.ParseException;

/**
 * Object representing a command used to get data from a data protocol-based set up equipment
 *
 */
public class GetCmd extends RemoteGetCmd<String> {
    private int _responseDataStart;
    private CommandParam _params[];
    private String _cmd;

    /**
     * Constructor
     * @param cmd command
     * @param arg argument passed with cmd
     */
    public GetCmd(String cmd,String arg) {
        _cmd=cmd;
        if (null!=arg) {
            // A non-null argument becomes one "%s" parameter; null means the command is sent bare.
            _params=new CommandParam[] {new CommandParam("%s")};
            _params[0].setValue(arg);
        }
        else _params=null;
    }

    /**
     * @see com.torrirel.equipmentcomm.valrovex.RemoteCmd#getCommand()
     */
    @Override
    public String getCommand() {
        return _cmd;
    }

    /**
     * @see com.torrirel.equipmentcomm.valrovex.RemoteCmd#getCommandParams()
     */
    @Override
    public CommandParam[] getCommandParams() {
        return _params;
    }

    /**
     * @see com.torrirel.equipmentcomm.valrovex.RemoteGetCmd#parseResponsePars(int )
     *
     * Parse response as a string response, remembering where its data starts
     */
    @Override
    protected String parseResponsePars(int pos) throws ParseException {
        // The data start is recorded so later reads can work out offsets from the payload rather
        // than the raw buffer.
        _responseDataStart=pos;
        return getResponseBufferString(pos);
    }

    /**
     * @return response data start position
     */
    public int getResponseDataStart() {
        return _responseDataStart;
    }
    
    /**
     * Extract a dvbsi text object to the corresponding (defined in it) charset
     * Assume buffer pointer is at text start (i.e. its size field); change pointer
     * to end of text
     * @return dvbsi text extracted
     */
    public String extractText() throws ParseException {
        /* extract bytes representing the text, starting with a 2 hex digits size, then
         * the text bytes; set pointer after the size field */
        int startPos=getResponseBufferPosition();
        int textBytesLen=getResponseBufferInt(startPos,startPos+2,16);
        byte textByte[]=new byte[textBytesLen];
        startPos+=2;
        setResponseBufferPosition(startPos);
        getResponseBufferBytes(textByte,0,textBytesLen);
        /* store dvbsi string */
        DvbsiText dvbsiText=new DvbsiText(textByte,0,textBytesLen);
        /* restore pointer to end of text */
        setResponseBufferPosition(startPos+textBytesLen);
        return dvbsiText.toString();
    }
}
