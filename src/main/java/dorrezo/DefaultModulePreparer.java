/*
 * Splits a module's pending fields into ordered phases for a read or write operation and hands
 * each phase's fields back to the caller. A caller opens an operation, calls
 * prepareFieldsOperationPhase until it returns null, then closes the operation; opening a second
 * time without closing throws. On each call the phase's fields move from the caller's pending list
 * into a shared extracted list. If the phase logic throws, those fields are also added to the
 * caller's error list. Reads use two phases: fields for dynamic feature creation, then the rest.
 * Writes use three, and the second and third write phases start at least one second after the
 * previous phase ended.
 */
package dorrezo;

import bradato.Feature;

import dorrovio.Field;

import belmelin.Module;

import daltaro.Rack;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import valrovex.Communicator;
import valrovex.FieldsOperationPreparer;

public class DefaultModulePreparer implements FieldsOperationPreparer
{

    /**
     * Feature types whose fields a write holds back so that they are all sent together in the
     * second phase.
     */
    private static final int[] SECOND_PHASE_WRITE_FEAT_TYPES=new int[]
    {
        Feature.TYPE_SRVSSELECTION,
        Feature.TYPE_SRVSSELECTIONRXD,
        Feature.TYPE_LCNSEDITION
    };
    
    protected Module _module;
    protected Communicator _communicator;
    protected Rack.FIELDS_OPERATION_E _ope;

    protected int _fieldsOperationPhase; // 0 = first phase. Incremented on each prepareFieldsOperationPhase()
    protected long _prevPhaseTs; // -1 = starting new ope

    /**
     * Fields chosen for the current phase. The list is cleared at the start of each call and
     * returned as is, so the next call overwrites what the caller received.
     */
    protected List<Field> _extractedFlds = new ArrayList<Field>();
    /**
     * The pending list passed to the current call, which the extract methods filter against.
     */
    protected List<Field> _pendingFlds = null;
    
    public DefaultModulePreparer(Module module)
    {
        // Rejected here because every extract method dereferences the module.
        if(null == module)
        {
            throw new NullPointerException();
        }
        _module = module;

        _communicator = null;
        _ope = null;
    }
    
    @Override
    public void setCommunicator(Communicator comm)
    {
        _communicator = comm;
    }

    @Override
    public void openFieldsOperation(Rack.FIELDS_OPERATION_E ope)
    {
        // The previous operation must be ended with closeFieldsOperation first.
        if(null != _ope)
        {
            throw new IllegalStateException();
        }
        _ope = ope;
        // The -1 tells delayFromPrevPhase that no phase has finished yet, so the first delay waits
        // the full time.
        _prevPhaseTs = -1;
        _fieldsOperationPhase = 0;
    }

    @Override
    public List<Field> prepareFieldsOperationPhase(List<Field> pendingFlds, List<Field> errorFlds)
            throws SocketTimeoutException, RemoteException, IOException, ParseException
    {
        // Calling before openFieldsOperation or after closeFieldsOperation throws.
        if(null == _ope)
        {
            throw new IllegalStateException();
        }
        
        // Stays true if the phase preparation fails
        boolean failed = true;

        _pendingFlds = pendingFlds;
        _extractedFlds.clear();

        try
        {
            boolean ope_not_ended;

            switch(_ope)
            {
                case READ:
                    ope_not_ended = manageReadPhases();
                    break;
                case WRITE:
                    ope_not_ended = manageWritePhases();
                    break;
                default:
                    // An operation other than READ or WRITE throws while the extracted list is
                    // still empty, so nothing moves to the error list.
                    throw new RuntimeException();
            }

            // The timestamp is recorded even on the final call that returns null.
            _prevPhaseTs = System.currentTimeMillis();
            failed = false;
    
            // The phase counter is not advanced here, so later calls keep reaching the default
            // branch and returning null until the operation is closed.
            if(false == ope_not_ended)
            {
                return null;
            }

            _fieldsOperationPhase++;
            return _extractedFlds;
        }
        finally
        {
            // This runs on success and on exceptions alike, so extracted fields always leave the
            // pending list and are never offered again in this operation.
            pendingFlds.removeAll(_extractedFlds);
            if(failed)
            {
                errorFlds.addAll(_extractedFlds);
            }
        }
    }

    @Override
    public void closeFieldsOperation()
    {
        _ope = null;
    }

    protected boolean manageReadPhases() throws SocketTimeoutException, RemoteException, IOException, ParseException
    {
        boolean needNewPhase = true;

        switch(_fieldsOperationPhase)
        {
            case 0:
                extractFldsForDynFeatsCreation();
                break;
            case 1:
                // Qualsiasi altro campo
                extractAllFlds();
                break;
            default:
                needNewPhase = false;
                break;
        }

        return needNewPhase;
    }

    protected boolean manageWritePhases() throws SocketTimeoutException, RemoteException, IOException, ParseException
    {
        boolean needNewPhase = true;

        switch(_fieldsOperationPhase)
        {
            case 0:
                // All fields except the second phase feature types
                extractFields(null, SECOND_PHASE_WRITE_FEAT_TYPES, false);
                break;
            case 1:
                // Second phase feature types, all together
                extractFields(SECOND_PHASE_WRITE_FEAT_TYPES, null, false);
                // The delay applies only when this phase has fields to send. An empty phase still
                // counts as a phase and advances the counter.
                if(!_extractedFlds.isEmpty())
                {
                    delayFromPrevPhase(1000);
                }
                break;
            case 2:
                // This picks up whatever is still pending, including fields of dynamic features
                // that phase 0 skipped because it passed incDynFeats as false.
                extractAllFlds();
                if(!_extractedFlds.isEmpty())
                {
                    delayFromPrevPhase(1000);
                }
                break;
            default:
                needNewPhase = false;
                break;
        }
        
        return needNewPhase;
    }

    protected void extractAllFlds()
    {
        // All three filters are null, so every module field is checked. The extracted order
        // follows the module's order, not the pending list's.
        for(Field fld : _module.getFields(null, null, null))
        {
            if(_pendingFlds.contains(fld))
            {
                _extractedFlds.add(fld);
            }
        }
    }
    
    protected void extractFldsForDynFeatsCreation()
    {
        // A null result means there is nothing to extract for this module.
        Field[] flds = _module.getOwner().getFieldsForDynFeatsCreation(_module);
        if(null == flds)
        {
            return;
        }
        
        for(Field fld : flds)
        {
            if(_pendingFlds.contains(fld))
            {
                _extractedFlds.add(fld);
            }
        }
    }

    protected void extractFields(int[] incFeatureTypes, int[] excFeatureTypes, boolean incDynFeats)
    {
        for(Field fld : _module.getFields(incFeatureTypes, null, excFeatureTypes))
        {
            if(_pendingFlds.contains(fld))
            {
                if(!incDynFeats)
                {
                    // Skipped fields stay in the pending list for a later phase.
                    if(fld.getOwner().isDynFeat())
                    {
                        continue;
                    }
                }

                _extractedFlds.add(fld);
            }
        }
    }

    protected void delayFromPrevPhase(int ms)
    {
        long delay = ms;

        // Example: with ms 1000 and the previous phase ended 300 ms ago, the thread sleeps 700 ms.
        // If 1200 ms have passed, delay is zero or less and the method returns at once.
        if(-1 != _prevPhaseTs)
        {
            delay -= (System.currentTimeMillis() - _prevPhaseTs);

            if(0 >= delay)
            {
                return;
            }
        }

        try
        {
            Thread.sleep(delay);
        }
        catch(InterruptedException ex)
        {
            // An interrupt cuts the delay short, is logged, and its flag is restored for the
            // caller.
            Logger.getLogger(DefaultModulePreparer.class.getName()).log(Level.SEVERE, null, ex);
            Thread.currentThread().interrupt();
        }        
    }
}
