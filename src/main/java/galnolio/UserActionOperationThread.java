/*
 * Runs one named user action on the targeted module of a rack and keeps its result. The
 * constructor targets a single slot and module. doOperation resolves the target modules through
 * initTargetModules, finds each module's position, and asks the rack for an action manager there.
 * It then passes the parameters to that manager and executes it. The getters expose the action
 * name and the result after the run.
 */
package galnolio;

import belmelin.Module;

import daltaro.Rack;
import daltaro.UserActionMgr;

import java.util.concurrent.ExecutionException;

public class UserActionOperationThread extends ModulesOperationThread {
   private String _action;
   private Object _actionParams;
   private Object _actionResult;
   
   public UserActionOperationThread(String action, Rack rack, int slotInd, int moduleInd, Object actionParams) {
      super(rack, new int[]{slotInd}, new int[][]{{moduleInd}});
      // The action name is required, while the parameters may be null.
      if(null==action) throw new java.lang.IllegalArgumentException();
      _action = action;
      _actionParams = actionParams;
      _actionResult = null;
   }
   
   public String getAction() { return _action; }
   
   public Object getActionResult() { return _actionResult; }

   @Override
   protected void doOperation() throws Exception {
      initTargetModules();
      for(Module mod : _modules) {
         int[] slotModInd = _rack.getModulePos(mod);
         // The position array holds the slot at index 0 and the module at index 1.
         doOperation(slotModInd[0], slotModInd[1]);
      }
   }
   
   protected void doOperation(int slotInd, int moduleInd) throws Exception {
      UserActionMgr uam = _rack.createUserAction(_action, slotInd, moduleInd);
      // An unsupported action aborts the operation, whereas a failed execution below only adds a
      // warning and a message.
      if(null==uam) throw new Exception(new StringBuilder(_action).append(" action not supported").toString());
      uam.setParams(_actionParams);
      // Each call overwrites _actionResult, so it ends up holding the last successful result; a
      // failed execution leaves the previous value.
      try { _actionResult = uam.execute(); }
      catch(ExecutionException e) {
         LOG.warn(new StringBuilder("Exception executing ").append(_action).toString(), e);
         _messages.add(new StringBuilder("Can't execute action ").append(_action).toString());
      }
   }
}
