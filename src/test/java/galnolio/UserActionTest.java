package galnolio;

import static galnolio.RackStandInProcess.*;
import static org.junit.Assert.*;

import bradato.Enums.CAM_STATE_E;
import bradato.Feature;
import dorrovio.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import velmerix.MmiMsg;

/**
 * The applet's user actions (raw command, CAM menu, CAM reset) as a page runs them on the DT-232
 * (slot 1, module 0) of the rack stand-in.
 */
public class UserActionTest {

    private RackStandInProcess _rack;
    private DttvApplet _applet;

    @Before
    public void startRack() throws Exception {
        _rack=new RackStandInProcess(RACK_FILE);
        _applet=connect();
    }

    @After
    public void stopRack() throws Exception {
        _applet.destroy();
        _rack.close();
    }

    /**
     * The cast holds because user actions run on a UserActionOperationThread, and assertDone has
     * already rejected any failure or message before the result is read.
     */
    private Object action(String name,Object param) throws Exception {
        return ((UserActionOperationThread)assertDone(_applet.userAction(name,1,0,param))).getActionResult();
    }

    /** Reads the CAM card feature and returns its field. */
    private Field cam(String name) throws Exception {
        // Each call reads the CAM feature again, so a value asserted after an action shows the
        // rack's state at that moment, not an earlier read.
        assertDone(_applet.readFields(new int[] {1},new int[][] {{0}},new int[] {Feature.TYPE_CAMCARD},null,true));
        return _applet.getRack().getSlot(1).getModule(0).getField(Feature.TYPE_CAMCARD,name);
    }

    private static MmiMsg.MsgData_Menu menu(Object msg) {
        assertEquals(MmiMsg.MMI_MSG_TYPE_E.MENU,((MmiMsg)msg).getType());
        return (MmiMsg.MsgData_Menu)((MmiMsg)msg).getMsgData();
    }

    @Test
    public void runCmdSetsAndQueries() throws Exception {
        // A set yields no result. The query's reply is checked only by its end, so whatever comes
        // before the echoed command does not matter.
        assertNull(action("RunCmdMgr","*ATT07"));
        String reply=(String)action("RunCmdMgr","*?ATT");
        assertTrue(reply,reply.endsWith("*ATT07"));
    }

    @Test
    public void runCmdRefusals() throws Exception {
        // The command lacks the leading asterisk, and the refusal surfaces as a failed operation
        // whose message is the exception's class name.
        RackOperationThread t=_applet.userAction("RunCmdMgr",1,0,"?ATT");
        t.join();
        assertFalse(t.operationOk());
        assertEquals("java.lang.IllegalArgumentException",t.popMessage());
        // A command the module does not know is named in a message.
        t=_applet.userAction("RunCmdMgr",1,0,"*?XYZ");
        t.join();
        assertEquals("Can't execute action RunCmdMgr",t.popMessage());
        assertNull(((UserActionOperationThread)t).getActionResult());
    }

    @Test
    public void unknownActionIsReported() throws Exception {
        RackOperationThread t=_applet.userAction("OpenTrayCmdsMgr",1,0,null);
        t.join();
        assertFalse(t.operationOk());
        assertEquals("OpenTrayCmdsMgr action not supported",t.popMessage());
    }

    @Test
    public void enterCamMenuMakesAMessagePending() throws Exception {
        assertEquals(false,cam("HasMmiMsg").getValue());
        assertNull(action("EnterCamMenuCmdsMgr",null));
        assertEquals(true,cam("HasMmiMsg").getValue());
    }

    @Test
    public void pollGetsTheMenu() throws Exception {
        action("EnterCamMenuCmdsMgr",null);
        MmiMsg.MsgData_Menu menu=menu(action("PollMmiMsgCmdsMgr",null));
        // The menu comes in two packets.
        assertEquals(3,menu.getStringsCount());
        assertEquals("Smart card information",menu.getString(0));
        assertEquals("Language",menu.getString(2));
        assertEquals(3,menu.getValue(2));
    }

    @Test
    public void answerGoesToTheNextMessage() throws Exception {
        action("EnterCamMenuCmdsMgr",null);
        MmiMsg msg=(MmiMsg)action("PollMmiMsgCmdsMgr",null);
        msg.setUserValue("2");
        assertNull(action("SelectMmiValueCmdsMgr",msg));
        MmiMsg next=(MmiMsg)action("PollMmiMsgCmdsMgr",msg);
        assertEquals(MmiMsg.MMI_MSG_TYPE_E.VALIDATION,next.getType());
        MmiMsg.MsgData_Validation val=(MmiMsg.MsgData_Validation)next.getMsgData();
        assertEquals("Subscription valid until 2027-12-31",val.getString(1));
    }

    @Test
    public void resetCamClosesTheMenu() throws Exception {
        action("EnterCamMenuCmdsMgr",null);
        assertNull(action("ResetCamCmdsMgr",null));
        assertEquals(CAM_STATE_E.INSERTED,cam("CamState").getValue());
        assertEquals(false,cam("HasMmiMsg").getValue());
    }
}
