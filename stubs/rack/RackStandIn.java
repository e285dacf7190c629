// Stand-in for the rack device: the rack's Ethernet controller (TCP gateway, slot 0) and the
// CAN-addressed headend modules behind it. It answers the remote protocol the client speaks
// (valrovex.Communicator over com.torrirel.equipmentcomm.rs232.TcpTunnel): one reply frame
// XOFF (ACK|NACK) echo data XON per command line, plain and CAN-encapsulated gets and sets,
// discovery, and a store per CAN address where a set changes what the following get returns.
// The initial values of every module are in a plain text rack file (stubs/rack/rack.txt); values
// live until the stand-in stops (STO/STOALL are only acknowledged), each start begins from the file.
//
// Start: java stubs/rack/RackStandIn.java [port] [rackfile]    (default 10001, stubs/rack/rack.txt)
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class RackStandIn {
    static final Charset CHARSET = StandardCharsets.ISO_8859_1;
    static final char ACK = 0x06, NACK = 0x15, XOFF = 0x13, XON = 0x11;

    // Command codes; a line's code is the longest one that prefixes it, the rest is the argument.
    static final List<String> GET_CODES = List.of(("ABR AMD ASR AST ASY ATT BSY BWF BYT CBR CEN CIP CPO CSP"
        + " DLF E2P EAP EPN EPP ESI ESN EVP FEC FFT FPI FRQ FRT GBR HCR IDN IGM ILC IMO IPA IPB IPG IPM IQS"
        + " ITZ L22 LCK LCM LCN LNB LNK LSU MBW MCO MER MFT MGU MIG MPGCI MPGLCN MPGMFI MPGMMI MPGSL MPGSLC"
        + " MPGTID MPGVE NAM NID NNA ONI OSC OSI OSN PFI PID PTC QSR REP SAP SBA SMA SNP SOE SPL SRA SSV STA"
        + " STN STY SVL SVLC TSZ VER VSD VST").split(" "));
    static final List<String> SET_CODES = List.of(("31416 ABR AMD ASR AST ASY ATT BLK BWF BYT CEN CIP CPO CSP"
        + " DLF EAP EPN EPP ESI ESN EVP FEC FFT FPI FRQ FRT HCR IGM ILC IMO IPA IPB IPG IPM IQS ITZ L22 LCN"
        + " LNB LSU MBW MCO MFT MGU MIG MPGCIADD MPGCIDEL MPGCIDELALL MPGCIRESET MPGLCN MPGMFI MPGMMI MPGSL"
        + " MPGSTO MPGTID NID NNA ONI OSC OSN PFI PID PTC QSR SAP SBA SNP SOE SRA SSV STN STO STOALL STY SVL"
        + " TAE TOE TSZ USV USVALL VSD VST").split(" "));
    // Indexed registers whose get reply repeats the index before the value.
    static final Set<String> ECHO = Set.of(("ABR AMD ASR AST ASY CBR CEN CIP CPO CSP EAP EPN EPP ESI ESN EVP"
        + " FEC FPI GBR IMO MPGMFI OSI OSN PTC STY TSZ VSD VST").split(" "));
    static final int MMI_PACKET = 32;   // long CAM messages are sent in packets of at most this many chars

    /** The controller or one CAN module: its registers, service lists and CAM. */
    static class Module {
        int slot, pos;
        String links = "";                                        // h4 CAN addresses it feeds
        Map<String, String> reg = new HashMap<>();                // code+index -> value
        Map<String, List<String[]>> services = new TreeMap<>();   // list -> {SID, kind, name, provider, video, audio}
        Map<String, List<String[]>> selected = new TreeMap<>();   // list -> {SID, target module}
        String camFile, cam;                                      // CAM state from the file / now (null: no CAM)
        List<String[]> mmi = new ArrayList<>();                   // CAM menu messages {type, data}
        int mmiAt = -1, mmiId = 0;                                // pending message (-1: menu closed), its id
    }

    final Module controller = new Module();
    final Map<Integer, Module> modules = new LinkedHashMap<>();
    int password;

    RackStandIn(Path rackFile) throws IOException {
        Module m = controller;                           // entries before any "module" line: the controller
        for (String line : Files.readAllLines(rackFile, CHARSET)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] kv = line.split("\\s+", 2);
            String key = kv[0], value = kv.length > 1 ? kv[1] : "";
            String[] t = value.split("\\s+");
            switch (key) {
                case "password" -> password = Integer.parseInt(value);
                case "module" -> {
                    m = controller;
                    if (!value.equals("controller")) {   // module ADDR slot S pos P
                        m = new Module();
                        m.slot = Integer.parseInt(t[2]);
                        m.pos = Integer.parseInt(t[4]);
                        modules.put(Integer.parseInt(t[0], 16), m);
                    }
                }
                case "links" -> m.links = value.replaceAll("\\s", "");
                case "camstate" -> m.camFile = m.cam = value;
                case "service" -> {                      // service LIST SID KIND name | provider | video | audio
                    String[] p = value.split("\\s+", 4)[3].split("\\|", -1);
                    m.services.computeIfAbsent(t[0], k -> new ArrayList<>()).add(new String[] {
                        hex4(t[1]), t[2], p[0].trim(), p[1].trim(), pids(p[2]), pids(p[3])});
                }
                case "selected" -> m.selected.computeIfAbsent(t[0], k -> new ArrayList<>())
                        .add(new String[] {hex4(t[1]), hex4(t.length > 2 ? t[2] : "0")});
                case "mmi" -> {                          // mmi menu|validation|numeric text | text ...
                    String type = String.format("%02d", List.of("menu", "validation", "numeric").indexOf(t[0]));
                    m.mmi.add(new String[] {type, mmiData(type, value.split("\\s+", 2)[1])});
                }
                default -> m.reg.put(key, value);
            }
        }
    }

    /** Handles one command line and returns the reply payload: ACK echo data, or NACK. */
    synchronized String answer(String line) {
        try {
            String reply = reply(line);
            if (null != reply) return ACK + reply;
        } catch (RuntimeException e) {   // a malformed argument gets a NACK like any refusal
        }
        return String.valueOf(NACK);
    }

    String reply(String line) {
        if (!line.startsWith("*")) return null;
        boolean get = line.startsWith("*?");
        String rest = line.substring(get ? 2 : 1), can = "";
        Module m = controller;
        if (rest.startsWith("CAN")) {
            m = modules.get(Integer.parseInt(rest.substring(3, 7), 16));
            rest = rest.substring(7);
            can = "CAN";
        }
        String code = null;
        for (String c : get ? GET_CODES : SET_CODES)
            if (rest.startsWith(c) && (null == code || c.length() > code.length())) code = c;
        if (null == m || null == code) return null;
        String arg = rest.substring(code.length());
        String data = get ? get(m, code, arg) : set(m, code, arg);
        return null == data ? null : (get ? "?" : "") + can + code + data;
    }

    String get(Module m, String code, String arg) {
        switch (code) {
            case "LCM": {                                  // addresses of all modules
                StringBuilder sb = new StringBuilder();
                for (int a : modules.keySet()) sb.append(String.format("%04x", a));
                return m == controller && arg.isEmpty() ? sb.toString() : null;
            }
            case "SMA": {                                  // slot and 1-based position of a module
                Module t = m == controller ? modules.get(Integer.parseInt(arg, 16)) : null;
                return null == t ? null : String.format("%02X%02X", t.slot, t.pos);
            }
            case "LNK": {
                Module t = m == controller ? modules.get(Integer.parseInt(arg, 16)) : null;
                return null == t ? null : t.links;
            }
            case "E2P":                                    // the stored password, low byte first
                return m == controller && arg.equals("1F06002")
                        ? String.format("%02X%02X", password & 0xFF, password >> 8 & 0xFF) : null;
            case "MPGCI": {                                // selected count + CAM state, or one selected service
                List<String[]> sel = list(m.selected, "00");
                if (arg.isEmpty()) {
                    String state = null == m.cam ? "00" : m.cam;
                    m.cam = m.camFile;                     // after a reset the CAM shows once as inserted
                    return String.format("%02x", sel.size()) + state;
                }
                String[] s = sel.get(Integer.parseInt(arg, 16));
                return text(name(m, "00", s[0])) + s[0] + "0" + s[1];
            }
            case "MPGSL":                                  // one available service (DT23x/DT30x/DT31x)
                return record(list(m.services, "00"), Integer.parseInt(arg, 16));
            case "SVL": {                                  // ASI (decimal) + index: service number + service
                int k = Integer.parseInt(arg.substring(2), 16);
                return String.format("%02x", k + 1) + record(list(m.services, arg.substring(0, 2)), k);
            }
            case "SSV": {                                  // ASI (hex): count; ASI + index: name, status 00, SID
                String asi = String.format("%02d", Integer.parseInt(arg.substring(0, 2), 16));
                List<String[]> sel = list(m.selected, asi);
                if (2 == arg.length()) return String.format("%02x", sel.size());
                String[] s = sel.get(Integer.parseInt(arg.substring(2), 16));
                return text(name(m, asi, s[0])) + "00" + s[0];
            }
            case "MPGMMI": {                               // pending CAM message: header, or packet ID+index
                if (null == m.cam) return null;
                if (m.mmiAt < 0) return arg.isEmpty() ? "0000" : null;
                String[] msg = m.mmi.get(m.mmiAt);
                int total = Math.max(1, (msg[1].length() + MMI_PACKET - 1) / MMI_PACKET);
                String head = String.format("%02d", m.mmiId);
                if (arg.isEmpty()) return head + String.format("%02d", total) + msg[0];
                int p = Integer.parseInt(arg.substring(2));
                if (!arg.startsWith(head) || p >= total) return null;
                String chunk = msg[1].substring(p * MMI_PACKET, Math.min(msg[1].length(), (p + 1) * MMI_PACKET));
                return head + String.format("%02d", p) + msg[0] + String.format("%04d", chunk.length()) + chunk;
            }
            default: {
                String value = m.reg.get(code + arg);
                return null == value ? null : (ECHO.contains(code) ? arg : "") + value;
            }
        }
    }

    String set(Module m, String code, String arg) {
        switch (code) {
            case "31416", "STO", "STOALL", "MPGSTO", "TOE", "TAE", "BLK", "MPGSL":
                return "";                                 // privileged mode, store, encoders, commit: nothing to keep
            case "MPGCIRESET":                             // the CAM restarts: menu closed, state inserted
                if (null == m.cam) return null;
                m.mmiAt = -1;
                m.cam = "01";
                return "";
            case "MPGCIDELALL":
                list(m.selected, "00").clear();
                return "";
            case "MPGCIDEL":
                list(m.selected, "00").remove(Integer.parseInt(arg, 16));
                return "";
            case "MPGCIADD": {                             // SID + target module, 4 hex each
                if (8 != arg.length()) return null;        // a selected SID only gets the new target
                String[] s = {hex4(arg.substring(0, 4)), hex4(arg.substring(4))};
                List<String[]> sel = m.selected.computeIfAbsent("00", k -> new ArrayList<>());
                sel.stream().filter(o -> o[0].equals(s[0])).findFirst().ifPresentOrElse(o -> o[1] = s[1], () -> sel.add(s));
                return "";
            }
            case "MPGMMI":
                return mmiSet(m, arg);
        }
        // Register write: the longest stored key that prefixes code+arg, the rest is the new value.
        String line = code + arg, key = null;
        for (String k : m.reg.keySet())
            if (k.startsWith(code) && line.startsWith(k) && (null == key || k.length() > key.length())) key = k;
        if (null == key || line.length() == key.length()) return null;
        String value = line.substring(key.length()), old = m.reg.get(key);
        if (old.matches("\\p{XDigit}+") && !value.matches("\\p{XDigit}+")) return null;  // numbers take numbers
        if (key.equals("TSZ")) value = "0".repeat(Math.max(0, old.length() - value.length())) + value; // DT-50x reads 10 digits, writes 5
        if (key.equals("MPGTID")) value = value + old.substring(old.length() - 5);  // the input TS's TID is read-only
        m.reg.put(key, value);
        return "";
    }

    /** CAM menu: "00" enters it; "ID"+answer answers the pending message: 0 closes, else next message. */
    String mmiSet(Module m, String arg) {
        if (arg.equals("00")) {
            if (!"02".equals(m.cam) || m.mmi.isEmpty()) return null;   // needs an initialised CAM
            m.mmiAt = -1;
            return mmiNext(m);
        }
        if (m.mmiAt < 0 || !arg.startsWith(String.format("%02d", m.mmiId))) return null;
        if (arg.substring(2).matches("0*")) m.mmiAt = m.mmi.size();     // answer 0 (or empty): cancel
        return mmiNext(m);
    }

    String mmiNext(Module m) {
        m.mmiAt = m.mmiAt + 1 < m.mmi.size() ? m.mmiAt + 1 : -1;
        if (m.mmiAt >= 0) m.mmiId = m.mmiId % 99 + 1;                   // every message gets a new id
        return "";
    }

    /** Message data: menu NN (LL text VV)*, validation NN (LL text)*, numeric LL text; all decimal. */
    static String mmiData(String type, String items) {
        String[] it = items.split("\\|");
        StringBuilder sb = new StringBuilder(type.equals("02") ? "" : String.format("%02d", it.length));
        for (int i = 0; i < it.length; i++) {
            sb.append(String.format("%02d", it[i].trim().length())).append(it[i].trim());
            if (type.equals("00")) sb.append(String.format("%02d", i + 1));
        }
        return sb.toString();
    }

    /** Available-service record: TT NN 'S' kind text(name) text(provider) SID video audio, or "!" past the end. */
    static String record(List<String[]> list, int k) {
        if (k >= list.size()) return "!";
        String[] s = list.get(k);
        return String.format("%02X%02XS", list.size(), k + 1) + s[1] + text(s[2]) + text(s[3]) + s[0] + s[4] + s[5];
    }

    static String name(Module m, String list, String sid) {
        for (String[] s : list(m.services, list)) if (s[0].equals(sid)) return s[2];
        return "";
    }

    static List<String[]> list(Map<String, List<String[]>> lists, String key) {
        return lists.getOrDefault(key, new ArrayList<>());
    }

    static String text(String s) { return String.format("%02X", s.length()) + s; }

    static String hex4(String h) { return String.format("%04X", Integer.parseInt(h, 16)); }

    static String pids(String list) {                 // "0100 0101" -> count + 4 hex digits each
        String[] p = list.trim().isEmpty() ? new String[0] : list.trim().split("\\s+");
        StringBuilder sb = new StringBuilder(String.format("%02X", p.length));
        for (String pid : p) sb.append(hex4(pid));
        return sb.toString();
    }

    /** One connection: reads lines up to CR (LF ignored) and answers each one with one frame. */
    void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c >= 0; c = in.read()) {
                if ('\n' == c) continue;
                if ('\r' != c) { line.append((char) c); continue; }
                String payload = answer(line.toString());
                System.out.println(line + "  ->  " + payload.replace("" + ACK, "ACK ").replace("" + NACK, "NACK"));
                out.write((XOFF + payload + XON).getBytes(CHARSET));
                out.flush();
                line.setLength(0);
            }
        } catch (IOException e) {
            System.out.println("connection closed: " + e.getMessage());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10001;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/rack/rack.txt");
        if (args.length < 2 && !Files.exists(file)) file = Paths.get("rack.txt");   // started from stubs/rack
        RackStandIn rack = new RackStandIn(file);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Rack stand-in on 127.0.0.1:" + server.getLocalPort() + " with " + file);
            while (true) {
                Socket s = server.accept();
                new Thread(() -> rack.serve(s)).start();
            }
        }
    }
}
