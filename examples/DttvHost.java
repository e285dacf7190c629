/*
 * Example host for the applet galnolio.DttvApplet: it does what a browser's Java plug-in and the
 * main page do. It creates the applet with an AppletStub, calls init, then relays one page action
 * per input line to the applet's public methods, waits for each returned operation thread, prints
 * its result and messages, and calls destroy at the end. Run it under a display (Xvfb).
 *
 *   connect HOST PASSWORD          read | undo | write | show
 *   store [SLOT MODULE]            set SLOT MODULE FEATTYPE FEATIDX FIELD VALUE
 *   render SLOT MODULE FEATTYPE FEATIDX FIELD    balance SLOT MODULE FEATTYPE FIELD
 *   conflicts SLOT MODULE FEATTYPE FEATIDX FIELD
 *   savexml | loadxml              action NAME SLOT MODULE [PARAM]
 *   loglevel LEVEL                 quit
 *
 * set takes a list as 101,102 and a map of SIDs as 101=5,102=6 (only the SIDs named change).
 * action passes PARAM as a String, or without one the previous action's result; for
 * SelectMmiValueCmdsMgr, PARAM is the answer put on the MmiMsg of the previous poll.
 */

import belmelin.Module;
import belvano.Slot;
import bradato.Feature;
import daltaro.Rack;
import dorrovio.BooleanField;
import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.FloatField;
import dorrovio.IntegerField;
import dorrovio.IntegersArrayField;
import dorrovio.SidsToIntMapField;
import galnolio.DttvApplet;
import galnolio.RackOperationThread;
import galnolio.UserActionOperationThread;
import velmerix.MmiMsg;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-threaded: one line is handled at a time, and each operation is joined before the next
 * line is read.
 */
public class DttvHost {

    private static DttvApplet _applet;
    private static Object _lastResult;

    public static void main(String[] args) throws Exception {
        _applet=new DttvApplet();
        // A minimal stub: always active, both bases are the fixed localhost URL, there are no
        // parameters and no applet context, and resizes are ignored.
        _applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase() {
                try { return new URL("http://localhost/"); } catch (Exception e) { return null; }
            }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        _applet.init();
        BufferedReader in=new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at quit or at end of input, and destroy runs after either. An IOException
        // from reading leaves main without calling destroy.
        for (String line=in.readLine();null!=line&&!line.trim().equals("quit");line=in.readLine()) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> "+line);
            try {
                // The limit of 7 keeps everything after the sixth word in the last one, so a set
                // VALUE may hold spaces.
                action(line.trim().split("\\s+",7));
            } catch (Exception e) {
                System.out.println("refused: "+e);
            }
        }
        _applet.destroy();
    }

    private static void action(String[] w) throws Exception {
        int[] pos=new int[4];
        // Words 1 to 4 are parsed as numbers where possible; any other word, or a missing one,
        // leaves 0. For action, word 1 is the name, so SLOT and MODULE land in pos[1] and pos[2].
        for (int i=1;i<w.length&&i<5;i++) {
            try { pos[i-1]=Integer.parseInt(w[i]); } catch (NumberFormatException e) { }
        }
        switch (w[0]) {
            case "connect":
                // The slot list is printed only after a successful connect.
                if (waitFor(_applet.connect(w[1],Integer.parseInt(w[2])))) show(false);
                break;
            case "read":
                waitFor(_applet.readFields(null,null,null,null,true));
                break;
            case "undo":
                waitFor(_applet.undoFields(null,null,null,null,false));
                break;
            case "write":
                waitFor(_applet.writeFields(null,null,null,null));
                break;
            case "store":
                waitFor(w.length<3?_applet.store(null,null)
                        :_applet.store(new int[] {pos[0]},new int[][] {{pos[1]}}));
                break;
            case "show":
                show(true);
                break;
            case "set":
                setUserValue(field(pos,w[5]),w[6]);
                // The field is looked up again to print the value it holds after the set.
                System.out.println(w[5]+"="+field(pos,w[5]).getValueStr());
                break;
            case "render":
                System.out.println(_applet.renderInForm(pos[0],pos[1],pos[2],pos[3],w[5],true,null));
                System.out.println("input id: "+_applet.getRenderInputId(pos[0],pos[1],pos[2],pos[3],w[5]));
                break;
            case "balance":
                System.out.println(_applet.renderSrvsBalance(pos[0],pos[1],pos[2],w[4]));
                break;
            case "conflicts":
                System.out.println("conflicts: "+_applet.conflicts(pos[0],pos[1],pos[2],pos[3],w[5]));
                break;
            case "savexml":
                waitFor(_applet.saveXml());
                break;
            case "loadxml":
                waitFor(_applet.loadXml());
                break;
            case "action":
                // Words from the fourth on are joined back with single spaces.
                Object param=(w.length<5)?null:String.join(" ",java.util.Arrays.copyOfRange(w,4,w.length));
                // The answer goes onto the previous poll's message, and that message is sent
                // instead of the text.
                if (w[1].equals("SelectMmiValueCmdsMgr")&&null!=param&&_lastResult instanceof MmiMsg) {
                    ((MmiMsg)_lastResult).setUserValue((String)param);
                    param=_lastResult;
                }
                // Without a PARAM, the last successful action's result is passed, whichever action
                // produced it.
                UserActionOperationThread t=(UserActionOperationThread)_applet.userAction(w[1],pos[1],pos[2],
                        (null==param&&null!=_lastResult)?_lastResult:param);
                if (waitFor(t)) {
                    // Only a successful action replaces the kept result.
                    _lastResult=t.getActionResult();
                    System.out.println("result: "+(_lastResult instanceof MmiMsg?mmi((MmiMsg)_lastResult):_lastResult));
                }
                break;
            case "loglevel":
                _applet.setLogLevel(pos[0]);
                break;
            default:
                System.out.println("unknown action "+w[0]);
        }
    }

    /** Waits for an operation as the page polls it, then prints its result and messages. */
    private static boolean waitFor(RackOperationThread t) throws InterruptedException {
        // A null thread means the applet started no operation.
        if (null==t) {
            System.out.println("busy");
            return false;
        }
        // This blocks until the operation ends, and messages are drained only afterwards.
        t.join();
        System.out.println(t.operationOk()?"ok":"failed");
        while (t.hasMessages()) {
            System.out.println("message: "+t.popMessage());
        }
        return t.operationOk();
    }

    /** An MMI message as the page shows it: type, id, texts, and each menu entry's value. */
    private static String mmi(MmiMsg msg) {
        StringBuilder sb=new StringBuilder(msg.getType()+" "+msg.getId()+":");
        Object data=msg.getMsgData();
        if (data instanceof MmiMsg.MsgData_Menu) {
            MmiMsg.MsgData_Menu menu=(MmiMsg.MsgData_Menu)data;
            for (int i=0;i<menu.getStringsCount();i++) sb.append(" [").append(menu.getValue(i)).append("] ").append(menu.getString(i));
        } else if (data instanceof MmiMsg.MsgData_Validation) {
            MmiMsg.MsgData_Validation val=(MmiMsg.MsgData_Validation)data;
            for (int i=0;i<val.getStringsCount();i++) sb.append(" | ").append(val.getString(i));
        } else {
            // Any data that is neither a menu nor a validation is taken as numeric input.
            sb.append(' ').append(((MmiMsg.MsgData_NumericInput)data).getString());
        }
        return sb.toString();
    }

    private static Field field(int[] pos,String name) {
        return _applet.getRack().getSlot(pos[0]).getModule(pos[1]).getField(pos[2],pos[3],name);
    }

    /** Sets a user value as the page's scripts do, by the field's kind. */
    @SuppressWarnings("unchecked")
    private static void setUserValue(Field fld,String value) {
        if (fld instanceof IntegerField) {
            ((IntegerField)fld).setUserValue(Integer.valueOf(value));
        } else if (fld instanceof FloatField) {
            ((FloatField)fld).setUserValue(Float.valueOf(value));
        } else if (fld instanceof BooleanField) {
            fld.setUserValue(Boolean.valueOf(value));
        } else if (fld instanceof EnumField) {
            for (Enum e : ((EnumField<?>)fld).getAvailableValues()) {
                // A constant matches by name or by its text. With no match, the field is left
                // unchanged.
                if (e.name().equals(value)||e.toString().equals(value)) fld.setUserValue(e);
            }
        } else if (fld instanceof IntegersArrayField) {
            List<Integer> list=new ArrayList<>();
            for (String v : value.split(",")) list.add(Integer.valueOf(v));
            fld.setUserValue(list);
        } else if (fld instanceof SidsToIntMapField) {
            // Only the SIDs named are set; the others in the map keep their values.
            for (String v : value.split(",")) {
                String[] sidValue=v.split("=");
                ((SidsToIntMapField)fld).setUserValue(Integer.parseInt(sidValue[0]),Integer.valueOf(sidValue[1]));
            }
        } else {
            fld.setUserValue(value);
        }
    }

    private static void show(boolean values) {
        Rack rack=_applet.getRack();
        for (int s=0;s<rack.getSlotsCount();s++) {
            Slot slot=rack.getSlot(s);
            // Empty slot positions are null and are skipped.
            if (null==slot) continue;
            System.out.println("slot "+s+": "+slot.getModel());
            for (int m=0;values&&m<slot.getModulesCount();m++) {
                Module mod=slot.getModule(m);
                System.out.println("  module "+m+": "+mod.getEquipmentName()+" "+mod.getEquipmentVersion());
                for (Feature feat : mod.getFeatures()) {
                    StringBuilder sb=new StringBuilder("    "+feat.getClass().getSimpleName()+"("+feat.getType()+"):");
                    for (Field fld : feat.getFields()) {
                        // A trailing * marks a user-changed value.
                        sb.append(' ').append(fld.getName()).append('=').append(fld.getValueStr()).append(fld.isConfigUserChanged()?"*":"");
                    }
                    System.out.println(sb);
                }
            }
        }
    }
}
