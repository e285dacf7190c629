package valrovex;

import com.torrirel.util.ClassFactory;
import com.torrirel.util.MethodParameters;

import belvano.DttvModel;

import java.util.HashMap;
import java.util.Map;

import velmerix.EnterCamMenuCmdsMgr;
import velmerix.PollMmiMsgCmdsMgr;
import velmerix.ResetCamCmdsMgr;
import velmerix.SelectMmiValueCmdsMgr;

/**
 * Factory for UserActionMgr objects which can use ValroVex
 *
 */
public class UserActionCmdsMgrsFactory {
    /**
     * This map is filled lazily, under the class lock of getActionCompleteClass.
     */
    private static Map<String,Class> ACTIONS_CLASSES=null;

    /**
     * Method called to create and return the UserActionMgr object corresponding to passed
     * class name string 
     * @param actionClassName simple class name for class to instantiate
     * @param canAddr where to execute actions
     * @param model module model (not used)
     * @param communicator communicator used by the action
     * @return created instance
     */
    public static UserActionCmdsMgr create(String actionClassName,Integer canAddr,DttvModel model,
                                           Communicator communicator)
            throws ClassNotFoundException {
        /* get complete class to be instantiated for action */
        Class actionComplete=getActionCompleteClass(actionClassName);
        /* create corresponding class */
        MethodParameters methPars=new MethodParameters();
        // Every action class must have a public constructor taking (Communicator, Integer), since
        // this exact signature is used to create it.
        methPars.setTypes(Communicator.class,Integer.class);
        methPars.setValues(communicator,canAddr);
        return (UserActionCmdsMgr)ClassFactory.createClass(actionComplete,methPars);
    }
    
    /** 
     * Lazy initialization of the actions classes map
     */
    private static final void init() {
        ACTIONS_CLASSES=new HashMap<String,Class>();
        /* add actions classes corresponding to class simple names */
        ACTIONS_CLASSES.put("RunCmdMgr",               RunCmdMgr.class               );
        ACTIONS_CLASSES.put("EnterCamMenuCmdsMgr",     EnterCamMenuCmdsMgr.class     );
        ACTIONS_CLASSES.put("PollMmiMsgCmdsMgr",       PollMmiMsgCmdsMgr.class       );
        ACTIONS_CLASSES.put("ResetCamCmdsMgr",         ResetCamCmdsMgr.class         );
        ACTIONS_CLASSES.put("SelectMmiValueCmdsMgr",   SelectMmiValueCmdsMgr.class   );
    }

    /**
     * Return the action class corresponding to passed class name string
     * @param actionClassName simple class name for class to instantiate
     * @return corresponding complete Class
     */
    private static synchronized Class getActionCompleteClass(String actionClassName)
            throws ClassNotFoundException {
        /* if not yet done, initialise actions classes map */
        if (null==ACTIONS_CLASSES) init();
        // Lookup uses the simple class name, so only registered names resolve.
        Class actionCompleteClass=ACTIONS_CLASSES.get(actionClassName);
        // An unregistered name is reported as ClassNotFoundException, the same as a missing class.
        if (null==actionCompleteClass) throw new ClassNotFoundException(actionClassName+" not found in "+"ACTIONS_CLASSES");
        return actionCompleteClass;
    }
}
