/*
 * Base for managers that address one transport index and, optionally, one stream index. Subclasses
 * build command arguments with getIndsCmdParams and parse replies from getResponseStart. Both read
 * the same index fields and format flag, so the prefix written and the prefix skipped stay the
 * same width. Reads and writes are each offered only at command index 0.
 */
package obnelor;

import dorrovio.Field;

import valrovex.Communicator;
import valrovex.GetCmd;
import valrovex.ValueMgr;

public abstract class BaseValueMgr
    extends ValueMgr
{
    /**
     * A _streamInd of -1 marks a manager without a stream; the four-argument constructors pass
     * that value.
     */
    private int _tsInd, _streamInd;
    /**
     * The flag is read on every call of getIndsCmdParams and getResponseStart. Changing it between
     * a read request and the parse of its reply would misalign the offsets.
     */
    private boolean _fUseStreamIndFormat = false;

    public BaseValueMgr(Communicator p_Communicator,
                        Field p_Field,
                        int p_nId,
                        int p_tsInd)
    {
        this(p_Communicator, p_Field, p_nId, p_tsInd, -1);
    }

    public BaseValueMgr(Communicator p_Communicator,
                        Field[] p_arrFields,
                        int p_nId,
                        int p_tsInd)
    {
        this(p_Communicator, p_arrFields, p_nId, p_tsInd, -1);
    }

    public BaseValueMgr(Communicator p_Communicator,
                        Field p_Field,
                        int p_nId,
                        int p_tsInd,
                        int p_streamInd)
    {
        super(p_Communicator, p_Field, p_nId);
        _tsInd     = p_tsInd;
        _streamInd = p_streamInd;
    }

    public BaseValueMgr(Communicator p_Communicator,
                        Field[] p_arrFields,
                        int p_nId,
                        int p_tsInd,
                        int p_streamInd)
    {
        super(p_Communicator, p_arrFields, p_nId);
        _tsInd     = p_tsInd;
        _streamInd = p_streamInd;
    }

    public void setUseStreamIndFormat(boolean p_fUseStreamIndFormat)
    {
        _fUseStreamIndFormat = p_fUseStreamIndFormat;
    }

    @Override
    protected boolean hasMoreReadCmds(final int p_nCmdIndex)
    {
        boolean fHasMore;
        // A read is offered only at index 0, and only when updateFldOn holds for every field. One
        // refused field cancels the read for all fields, while an empty field array still gets its
        // read.
        if ((0 < p_nCmdIndex))
        {
            fHasMore = false;
        }
        else
        {
            fHasMore = true;
            for (int nFld = 0; nFld < getFields().length; nFld++)
            {
                fHasMore = fHasMore && updateFldOn(nFld);
                if (!fHasMore)
                {
                    break;
                }
            }
        }
        return fHasMore;
    }

    @Override
    protected boolean hasMoreWriteCmds(final int p_nCmdIndex)
    {
        // Exactly one write, at index 0.
        return (1 > p_nCmdIndex);
    }

    protected String getIndsCmdParams()
    {
        // Take transport 3 and stream 12. With no stream (-1) the argument is 03. With a stream it
        // is 0300012 by default, or 030C with the stream format flag set.
        return ((-1 == _streamInd) ?
                String.format("%02d",
                        _tsInd) :
                (!_fUseStreamIndFormat) ?
                        String.format("%02d%05d",
                                      _tsInd,
                                      _streamInd) :
                        String.format("%02d%02X",
                                      _tsInd,
                                      _streamInd));
    }

    protected int getResponseStart(final GetCmd p_Cmd)
    {
        // Skips 2 characters for the transport index, plus 5 or 2 for the stream index, which are
        // the widths getIndsCmdParams writes. These hold only while the transport fits in two
        // digits and the stream fits in five decimal or two hex digits.
        return (p_Cmd.getResponseDataStart() + 2) + ((-1 != _streamInd) ? (_fUseStreamIndFormat ? 2 : 5) : 0);
    }
}
