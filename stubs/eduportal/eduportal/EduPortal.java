/*
 * Stand-in for the institute's EduApplet3 UserDetails.asmx service (a server this project cannot
 * have): a small SOAP 1.1 server on 127.0.0.1 that answers the app's calls from its data file
 * (eduportal-data.json) and from what it was sent. Chat messages and photos it receives are kept
 * and returned. It speaks HTTPS with a certificate for app.portal.example that it makes for the run
 * with the JDK's keytool. The app reaches it through the JVM settings https.proxyHost /
 * https.proxyPort (useAsProxy), since the app's host name is fixed in its code: a small CONNECT
 * proxy on 127.0.0.1 tunnels every connection to this service.
 */
package eduportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The answers come only from the data file and what this instance has been sent. Each instance
 * opens two loopback ports, one for the HTTPS service and one for the CONNECT proxy. Chats, photos
 * and device bindings last only as long as the instance does.
 */
public class EduPortal {
    final JSONObject data;
    final HttpsServer server;
    final ServerSocket proxy;
    static SSLContext tls;
    /** Minutes added to this service's clock; lets a run check the app's time check. */
    public long clockOffsetMinutes;
    /** Every method called, in order, with its fields. */
    public final List<Map<String, String>> calls = new ArrayList<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, List<JSONObject>> chats = new HashMap<>();
    final Map<String, String> photos = new HashMap<>();
    public final Map<String, String> testPhotos = new HashMap<>();
    int nextChatId = 1000;

    public EduPortal() throws Exception {
        try (InputStream in = EduPortal.class.getResourceAsStream("/eduportal-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject seed = data.getJSONObject("chats");
        for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String vid = it.next();
            List<JSONObject> list = new ArrayList<>();
            JSONArray rows = seed.getJSONArray(vid);
            for (int i = 0; i < rows.length(); i++)
                list.add(chatRow(vid, rows.getJSONObject(i).getString("FORID"), rows.getJSONObject(i).getString("SMID"),
                        rows.getJSONObject(i).getString("SNM"), rows.getJSONObject(i).getString("RESPONSE"), "", ""));
            chats.put(vid, list);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** A key and certificate for app.portal.example, made once per run with the JDK's keytool. */
    static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] pass = "eduportal".toCharArray();
            File store = File.createTempFile("eduportal", ".p12");
            store.delete();
            store.deleteOnExit();
            // The temp file is deleted first so that keytool can create the store itself. The
            // certificate is valid for seven days and is made again on each run. The same store
            // feeds the trust managers, so this context trusts its own certificate.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "eduportal",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "7", "-dname", "CN=app.portal.example", "-ext", "SAN=dns:app.portal.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "eduportal", "-keypass", "eduportal").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        return tls;
    }

    /** Answers a CONNECT with 200, then carries the bytes both ways between the client and this service. */
    void tunnel(Socket client) {
        try (client; Socket service = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = client.getInputStream();
            // Reads byte by byte until the last four bytes are CR LF CR LF, the blank line that
            // ends the CONNECT headers. The target host that the client asked for is never read,
            // and the tunnel always goes to this service.
            for (int last4 = 0; last4 != 0x0D0A0D0A; ) {
                int c = in.read();
                if (c < 0) return;
                last4 = last4 << 8 | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The copy from the client to the service runs on its own thread. shutdownOutput lets
            // the service see the end of the request while its answer still flows back.
            daemon(() -> {
                try {
                    in.transferTo(service.getOutputStream());
                    service.shutdownOutput();
                } catch (IOException closed) {
                    // the other direction ends the tunnel
                }
            });
            service.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException closed) {
            // a client or the service went away
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's HTTPS at the service: through its proxy, trusting its certificate. */
    public EduPortal useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    String now(String pattern) {
        return new SimpleDateFormat(pattern).format(System.currentTimeMillis() + clockOffsetMinutes * 60000L);
    }

    void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/UserDetails.asmx")) {
                answer = soap(body);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else if (path.endsWith("/UserDetails.asmx/CandPhotoSave2061") || path.endsWith("/UserDetails.asmx/CandTestPhotoSave2061")) {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                calls.add(form);
                // A save counts only for a user found by CID and MID who sent a non-empty photo.
                // The answer carries true or false.
                boolean known = user(form) != null && form.get("photo") != null && !form.get("photo").isEmpty();
                if (known && path.endsWith("CandPhotoSave2061")) photos.put(form.get("mid"), form.get("photo"));
                if (known && path.endsWith("CandTestPhotoSave2061")) testPhotos.put(form.get("mid") + "/" + form.get("exid"), form.get("photo"));
                answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + known + "</string>";
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else {
                status = 404;
                answer = "not found";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    String soap(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element bodyElement = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element call = firstElement(bodyElement.getChildNodes());
        String method = call.getLocalName();
        Map<String, String> fields = new HashMap<>();
        fields.put("method", method);
        NodeList children = call.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) fields.put(n.getLocalName().toLowerCase(), n.getTextContent());
        }
        calls.add(fields);
        String result = answer(method, fields).toString();
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result) + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>";
    }

    static Element firstElement(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i) instanceof Element) return (Element) nodes.item(i);
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The user the request names: by PIN and PSW when sent, else by CID and MID. */
    JSONObject user(Map<String, String> f) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            boolean match = f.containsKey("pin")
                    ? u.getString("PIN").equals(f.get("pin")) && u.getString("PSW").equals(f.get("psw"))
                    : String.valueOf(u.getInt("CID")).equals(f.get("cid")) && u.getString("MID").equals(f.get("mid"));
            if (match) return u;
        }
        return null;
    }

    /** USERPASSFAILED, DEVICEMISMATCHED (a second device for the user) or NOERROR. */
    String check(JSONObject user, Map<String, String> f) throws Exception {
        if (user == null) return "USERPASSFAILED";
        String dev = f.get("devid");
        if (dev != null && !dev.isEmpty()) {
            // The first non-empty devid sent for a MID binds that MID for the life of this
            // instance. A different devid then fails, and a call that sends no devid passes.
            String bound = devices.putIfAbsent(user.getString("MID"), dev);
            if (bound != null && !bound.equals(dev)) return "DEVICEMISMATCHED";
        }
        return "NOERROR";
    }

    JSONObject answer(String method, Map<String, String> f) throws Exception {
        JSONObject user = user(f);
        String errnum = check(user, f);
        JSONObject head = new JSONObject().put("ERRNUM", errnum).put("SERVERDATE", now("dd-MM-yyyy HH:mm"));
        JSONArray rows = new JSONArray();
        String key = method.equals("GetAllVideosChat2061") ? "VIDEOCHATALLRESPONSE" : method.equals("GetCandInfo2061") ? "CANDIDATE INFORMATION"
                : method.equals("GetOLTQNO2061") ? "ONLINE TEST QUESTIONS" : method.equals("GetVideoChatRespSubmit2061") ? "VIDEOCHATRESPONSE" : method;
        // A failed check answers one Invalid user row under the method's key, whatever the method
        // was.
        if (!errnum.equals("NOERROR")) {
            rows.put(head.put("MSG", "Invalid user").put("LOGERR", "Invalid user"));
            return new JSONObject().put(key, rows);
        }
        switch (method) {
            case "CheckLOGIN_2061":
                rows.put(head.put("MSG", "true").put("CID", user.getInt("CID")).put("MID", user.getString("MID"))
                        .put("SNAME", user.getString("SNAME")).put("REFID", user.getString("REFID")).put("CNAME", user.getString("CNAME"))
                        .put("APPNM", user.getString("APPNM")).put("THEMETYPE", user.getString("THEMETYPE"))
                        .put("LABMODE", user.getString("LABMODE")).put("ACTSERVICE", user.getString("ACTSERVICE")));
                break;
            case "GetSwipAllocatedQuery_2078":
                rows.put(head.put("MSG", "true"));
                break;
            case "GetServerAllocatedCourse_2078":
                rows = items(user, f, head);
                break;
            case "CheckServerAllocatedContent2078":
                rows.put(content(user, f, head));
                break;
            case "GETSUBJECTS_2078": {
                JSONArray subjects = data.getJSONObject("subjects").optJSONArray(f.get("homesection"));
                for (int i = 0; subjects != null && i < subjects.length(); i++)
                    rows.put(new JSONObject(subjects.getJSONObject(i).toString()).put("MSG", "true"));
                if (rows.length() == 0) rows.put(new JSONObject().put("MSG", "No Data"));
                copy(head, rows.getJSONObject(0));
                break;
            }
            case "GetAllVideosChat2061": {
                List<JSONObject> chat = chats.getOrDefault(f.get("vid"), new ArrayList<>());
                for (JSONObject m : chat) rows.put(new JSONObject(m.toString()).put("MSG", "true").put("CHATRCNT", String.valueOf(chat.size())));
                if (rows.length() == 0) rows.put(head.put("MSG", "false").put("LOGERR", "No messages yet."));
                break;
            }
            case "GetVideoChatRespSubmit2061": {
                String typ = f.getOrDefault("typ", "");
                // With nextChatId at 1005, the file name is IMG-1005.jpg, and chatRow then takes
                // 1005 as the message ID.
                String fnm = typ.equalsIgnoreCase("IMG") ? "IMG-" + nextChatId + ".jpg" : "";
                JSONObject m = chatRow(f.get("vid"), user.getString("TEACHERID"), user.getString("MID"), user.getString("SNAME"), f.getOrDefault("response", ""), typ, fnm);
                chats.computeIfAbsent(f.get("vid"), v -> new ArrayList<>()).add(m);
                rows.put(head.put("MSG", "true").put("ID", m.getString("ID")).put("FNM", fnm));
                break;
            }
            case "GetCandInfo2061":
                rows.put(head.put("MSG", "true").put("LOGERR", "").put("CP", photos.getOrDefault(user.getString("MID"), ""))
                        .put("UPDURL", user.getString("UPDURL")).put("CANDVAL2061", user.getJSONArray("PROFILE")));
                break;
            case "GetOLTQNO2061": {
                JSONArray questions = data.getJSONObject("questions").optJSONArray(f.get("exid"));
                // qno counts from 1. A missing qno gives 0, which is reported as not available.
                int qno = Integer.parseInt(f.getOrDefault("qno", "0"));
                if (questions == null || qno < 1 || qno > questions.length())
                    rows.put(head.put("MSG", "Question " + qno + " is not available."));
                else
                    rows.put(new JSONObject(questions.getJSONObject(qno - 1).toString()).put("MSG", "true").put("QNO", qno));
                break;
            }
            default:
                rows.put(head.put("MSG", "Unknown method " + method));
        }
        return new JSONObject().put(key, rows);
    }

    static void copy(JSONObject from, JSONObject to) throws Exception {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
    }

    JSONObject chatRow(String vid, String forId, String smid, String snm, String response, String typ, String fnm) throws Exception {
        int id = nextChatId++;
        return new JSONObject().put("ID", String.valueOf(id)).put("GVID", vid).put("FLAG", "1")
                .put("ASSDATE", now("dd-MM-yyyy HH:mm")).put("TIMESTMP", now("HH:mm:ss")).put("FORID", forId).put("SMID", smid)
                .put("FNM", fnm).put("SNM", snm).put("RESPONSE", response).put("RESPACCPT", "1").put("TYP", typ);
    }

    boolean allocated(JSONObject item, JSONObject user) throws Exception {
        JSONArray members = item.optJSONArray("MEMBERS");
        if (members == null) return true;
        for (int i = 0; i < members.length(); i++)
            if (members.getString(i).equals(user.getString("MID"))) return true;
        return false;
    }

    String shifted(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + clockOffsetMinutes * 60000L + days * 86400000L);
    }

    /** The items of HOMESECTION past MAXEXID (and of SECTION when sent), with every stored column. */
    JSONArray items(JSONObject user, Map<String, String> f, JSONObject head) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray all = data.getJSONArray("items");
        // A maxexid that is missing or empty gives 0, so every item of the section is sent.
        long maxExid = f.get("maxexid") == null || f.get("maxexid").isEmpty() ? 0 : Long.parseLong(f.get("maxexid"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (!item.getString("HOMESECTION").equals(f.get("homesection")) || Long.parseLong(item.getString("EXID")) <= maxExid
                    || !allocated(item, user) || (f.containsKey("section") && !item.getString("SECTIONID").equals(f.get("section"))))
                continue;
            JSONObject row = new JSONObject();
            for (String k : new String[]{"EXID", "EXNM", "PGTYPE", "CATEGORY", "SECTIONS", "SECTIONID", "ORD", "QTIME", "EDETAILS", "URL",
                    "QCNT", "STS", "EXSETTINGS", "FLNM", "SETNO", "FINBEFORETIME", "UPLDBEFORETIME", "EXDUR", "URLASSIGNMENT"})
                row.put(k, item.optString(k));
            // Dates are offsets in days from the service clock, clockOffsetMinutes included. For
            // example, an SDTDAYS of -2 gives a start two days before now.
            String sdt = shifted(item.getInt("SDTDAYS")), edt = shifted(item.getInt("EDTDAYS"));
            row.put("SDT", sdt).put("EDT", edt).put("EXSTDT", sdt).put("EXENDT", edt).put("MAXSUPID", "0").put("MAXIDM", "0").put("MAXIDA", "0");
            rows.put(row);
        }
        if (rows.length() == 0) rows.put(new JSONObject().put("MSG", "No Data"));
        else rows.getJSONObject(0).put("MSG", "true");
        copy(head, rows.getJSONObject(0));
        return rows;
    }

    /** Whether the member may open the item now, and what opens it. */
    JSONObject content(JSONObject user, Map<String, String> f, JSONObject head) throws Exception {
        JSONArray all = data.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (!item.getString("EXID").equals(f.get("contentid"))) continue;
            if (!allocated(item, user)) return head.put("MSG", "This item is not allocated to you.");
            // An item opens only when SDTDAYS is zero or negative. EDTDAYS is not checked here.
            if (item.getInt("SDTDAYS") > 0) return head.put("MSG", "This item has not started yet.");
            for (String k : new String[]{"VKEY", "PLAYER", "PLAYERURL", "VDOCHATSET", "STS", "VDESCR", "APIKEY", "URL", "URLASSIGNMENT"})
                if (item.has(k)) head.put(k, item.getString(k));
            return head.put("MSG", "true").put("VNAME", item.getString("EXNM"));
        }
        return head.put("MSG", "This item is no longer available.");
    }
}
