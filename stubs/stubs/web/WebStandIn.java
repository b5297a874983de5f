// Stands in for the app's web hosts on 127.0.0.1: the GPS web service, the wristband web platform (with its firmware list, news, help and sign-up pages) and Twitter's API.
package stubs.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.apache.commons.fileupload.MultipartStream;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps in memory what it is sent and answers from it. Web paths are those of ServiceUrls
 * (webPath, apiPath); platform paths are those of the request specs, under any API directory;
 * the firmware list is any /firmware/.../DriverUpdateInfo, news any /news path, Twitter /twitter/;
 * the help site /help/, the sign-up page /signup (HelpUrl, LoginSignupWebFragment).
 */
public final class WebStandIn {

    static final String WEB = "/neo-run/user/view", API = "/neo-run/user";
    static final String UTF8 = ";charset=utf-8", JSON = "application/json" + UTF8, HTML = "text/html" + UTF8;
    static final int AGPS_SIZE = 2294, AGPS_CLASS = 0x7200, TOKEN_SECONDS = 3600, BULK_MAX = 100;
    static final List<String> SINGLES = Arrays.asList("basic_info", "device_setting", "alarm_setting",
            "manual_sleep_setting", "physical_fitness", "goal", "goals", "calorie_matrix");
    static final Map<String, String> NOT_FOUND = new LinkedHashMap<>();
    static {
        String[] pairs = {"meals", "meal", "exercises", "exercise", "sleeps", "sleep", "body_weights", "weight",
                "body_fats", "fat", "goal", "goal", "goals", "goal", "event_markers", "marker",
                "device_setting", "device_setting", "alarm_setting", "alarm", "manual_sleep_setting",
                "manual_sleep_setting", "physical_conditions", "physical_cond", "workouts", "workout",
                "physical_fitness", "physical_fitness", "", "profile"};
        for (int i = 0; i < pairs.length; i += 2) NOT_FOUND.put(pairs[i], pairs[i + 1] + "_not_found");
    }

    /** One account, shared by the GPS service, the platform and the web pages. */
    static final class Account {
        final String loginId, uid, created;
        String password, mail;
        final JsonObject profile = new JsonObject();
        byte[] picture;
        Account(String loginId, String password, String mail, String uid) {
            this.loginId = loginId; this.password = password; this.mail = mail; this.uid = uid;
            this.created = day(new Date());
        }
    }

    final ServerSocket server;
    final Future<?> accepting;
    final long started = System.currentTimeMillis();
    final AtomicLong seq = new AtomicLong();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();          // loginId
    final Map<String, String> sessions = new ConcurrentHashMap<>();           // authToken or cookie -> loginId
    public final List<JsonObject> uploads = new ArrayList<>();                // GPS uploads: info + size
    final Map<String, byte[]> files = new ConcurrentHashMap<>();              // kept binaries by key
    final Map<String, String[]> tokens = new ConcurrentHashMap<>();           // access/refresh -> {uid, kind, expiry}
    public final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();    // uid/collection
    public final Map<String, JsonObject> singles = new ConcurrentHashMap<>(); // uid/name
    final Map<String, String[]> firmware = new ConcurrentHashMap<>();         // file name -> {series, version}
    volatile String news = "";
    volatile long newsModified = started;
    final Map<String, String> onetimeKeys = new ConcurrentHashMap<>();        // sign-up key issued -> uid
    final Map<String, String[]> oauth = new ConcurrentHashMap<>();            // twitter token -> {kind, callback|screen, secret, verifier}
    public final List<JsonObject> tweets = new ArrayList<>();

    public WebStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-stand-in");
            t.setDaemon(true);
            return t;
        });
        accepting = pool.submit(() -> {
            while (!server.isClosed()) {
                try {
                    Socket c = server.accept();
                    pool.execute(() -> serve(c));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /**
     * One request a connection (answered with Connection: close). Header names go out as written
     * here: the platform client matches "Content-Type" case-sensitively (HttpResponseHandler).
     */
    void serve(Socket c) {
        try (Socket socket = c) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Exchange x = new Exchange();
            // method, target, version; the app sends some query values unencoded, spaces and all
            String request = readLine(in), target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(" HTTP/"));
            x.method = request.substring(0, request.indexOf(' '));
            x.path = target.split("\\?", 2)[0];
            x.query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
            // A repeated header keeps only its last value here, whereas HTTP treats repeated
            // fields of one name as a single list of values.
            for (String h; !(h = readLine(in)).isEmpty(); ) x.headers.put(h.split(":", 2)[0], h.contains(":") ? h.split(":", 2)[1].trim() : "");
            if ("100-continue".equalsIgnoreCase(x.header("Expect"))) socket.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(x.header("Transfer-Encoding"))) {
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(readFully(in, n));
                // Only one line is read after the last chunk, so a chunked body that ends with
                // trailer fields is read no further than its first trailer line, whereas HTTP lets
                // any number of trailers follow.
                readLine(in);
            } else body.write(readFully(in, num(x.header("Content-Length"), 0)));
            x.body = body.toByteArray();
            try {
                handle(x);
            } catch (com.google.gson.JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
                send(x, 400, JSON, error("validation_error"));
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, JSON, error("internal_server_error"));
            }
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Every redirect code gets the phrase Found and every code from 400 up gets Error,
            // whereas HTTP gives each code its own phrase (401 Unauthorized, 404 Not Found).
            StringBuilder head = new StringBuilder("HTTP/1.1 " + x.code + " " + (x.code == 304 ? "Not Modified" : x.code < 300 ? "OK" : x.code < 400 ? "Found" : "Error")
                    + "\r\nDate: " + http.format(new Date()) + "\r\nConnection: close\r\n");
            boolean bodyless = x.code == 304 || x.method.equals("HEAD");
            if (!bodyless) x.out.put("Content-Length", String.valueOf(x.response.length));
            for (Map.Entry<String, String> h : x.out.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!bodyless) out.write(x.response);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    static final class Exchange {
        String method, path, query;
        byte[] body, response = new byte[0];
        int code;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER), out = new LinkedHashMap<>();
        String header(String name) {
            return headers.get(name);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString("ISO-8859-1");
    }

    static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int at = 0, k; at < n; at += k) if ((k = in.read(b, at, n - at)) < 0) throw new IOException("short body");
        return b;
    }

    /** The base URL to give as the {@code sportsmonitor.server} setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Closes the port; it is free again once the accept loop, which holds it until then, has ended. */
    public void stop() throws IOException {
        server.close();
        try {
            accepting.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException(e);
        }
    }

    /**
     * Returns the new account's platform user id (subject_id), or null when the login id is taken. The account starts
     * without a profile, and with the band settings the app reads (ActivationWebService) but never creates: the device
     * setting as BleSystemSettingWritebackHelper uploads it from a band's zero-filled record with no setting on the
     * phone, the five alarm slots as AlarmSettingFragment fills the unused ones, the manual sleep setting as
     * SleepSettingFragment shows one never stored, the heart rates as UploadService uploads a band's zero-filled
     * record (0: not set, BlePhysicalFitnessWritbackHelper), and the calorie matrix the meal input reads (kcal of a light,
     * normal and heavy meal of each kind).
     */
    public String addAccount(String loginId, String password, String mail) {
        Account a = new Account(loginId, password, mail, String.valueOf(100000 + seq.incrementAndGet()));
        if (accounts.putIfAbsent(loginId, a) != null) return null;
        store(a.uid, "device_setting", "{\"led_flag\":\"0\",\"vibration_flag\":\"0\",\"vibration_flag_detail\":\"00000000\",\"information_zone\":\"0\"}");
        JsonObject alarms = new JsonObject();
        for (int i = 1; i <= 5; i++)
            alarms.add("alarm" + i, JsonParser.parseString("{\"alarm_time\":\"07:00\",\"enable_flag\":\"1\",\"move_day\":\"1111111\",\"check_window\":\"30\",\"delete_flag\":\"1\"}"));
        store(a.uid, "alarm_setting", alarms.toString());
        store(a.uid, "manual_sleep_setting", "{\"enable_flag\":\"1\",\"start_time\":\"23:59\",\"end_time\":\"11:50\"}");
        store(a.uid, "physical_fitness", "{\"hr_base\":0,\"hr_rest\":0,\"hr_max\":0}");
        JsonObject matrix = new JsonObject();
        String[] kinds = {"breakfast", "lunch", "dinner", "alcohol", "other"};
        int[] normal = {550, 700, 800, 200, 200};
        for (int i = 0; i < kinds.length; i++)
            matrix.add(kinds[i], JsonParser.parseString("{\"light\":" + normal[i] * 3 / 4 + ",\"normal\":" + normal[i] + ",\"heavy\":" + normal[i] * 5 / 4 + "}"));
        store(a.uid, "calorie_matrix", matrix.toString());
        return a.uid;
    }

    /** Stores a record as the app would have sent it: the account ("account"), a setting (SINGLES) or a list record. */
    public void store(String uid, String kind, String json) {
        JsonObject o = platformForm(kind, JsonParser.parseString(json).getAsJsonObject());
        if (kind.equals("account")) merge(account(uid).profile, o);
        else if (SINGLES.contains(kind)) merge(singles.computeIfAbsent(uid + "/" + kind, k -> new JsonObject()), o);
        else add(uid + "/" + kind, o);
    }

    /** Publishes a firmware file in the list under the series name the app looks for. */
    public void addFirmware(String series, String version, String fileName, byte[] data) {
        files.put("firmware/" + fileName, data);
        firmware.put(fileName, new String[]{series, version});
    }

    /** {@code [port] [--account id:password[:mail]]… [--firmware series=version=path]…}; port 0 or none takes a free one. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 0;
        WebStandIn s = new WebStandIn(port);
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--account")) {
                String[] a = args[++i].split(":", 3);
                s.addAccount(a[0], a[1], a.length > 2 ? a[2] : a[0]);
            } else if (args[i].equals("--firmware")) {
                String[] f = args[++i].split("=", 3);
                s.addFirmware(f[0], f[1], Paths.get(f[2]).getFileName().toString(), Files.readAllBytes(Paths.get(f[2])));
            }
        }
        System.out.println("-Dsportsmonitor.server=" + s.url());
        Thread.currentThread().join();
    }

    void handle(Exchange x) throws Exception {
        String path = x.path;
        if (path.startsWith(WEB + "/uploader/auth.xml")) gpsAuth(x);
        else if (path.startsWith(WEB + "/uploader/")) gpsUpload(x, path.contains("activity"));
        else if (path.equals(API + "/agps")) agps(x);
        else if (path.startsWith(WEB + "/") && path.endsWith(".html")) page(x, path.substring(WEB.length() + 1));
        else if (path.startsWith("/oauth2/auth/token")) token(x);
        else if (path.startsWith("/twitter/")) twitter(x, path.substring(9));
        else if (path.startsWith("/firmware/")) firmware(x, path);
        else if (path.startsWith("/news")) news(x);
        else if (path.startsWith("/help/")) help(x, path);
        else if (path.equals("/signup")) signup(x);
        else if (path.contains("/users/")) platform(x, path);
        else send(x, 404, HTML, html("Not found", esc(path)));
    }

    // ---------------------------------------------------------------- GPS web service

    void gpsAuth(Exchange x) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(x.body)).getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) {
            Element e = (Element) params.item(i);
            p.put(e.getAttribute("type"), e.getAttribute("value"));
        }
        Account a = accounts.get(String.valueOf(p.get("loginId")));
        if (a == null || !a.password.equals(p.get("password"))) { send(x, 200, "text/xml" + UTF8, xml("<uploader type=\"ng\"><error code=\"1003\"/></uploader>")); return; }
        String token = newKey(), cookie = "JSESSIONID=" + newKey();
        sessions.put(token, a.loginId);
        sessions.put(cookie, a.loginId);
        x.out.put("Set-cookie", cookie + "; Path=/");
        send(x, 200, "text/xml" + UTF8, xml("<uploader type=\"ok\"><auth><param type=\"result\" value=\"ok\"/>"
                + "<param type=\"authToken\" value=\"" + token + "\"/></auth></uploader>"));
    }

    void gpsUpload(Exchange x, boolean activity) throws Exception {
        String cookie = x.header("cookie");
        String login = cookie == null ? null : sessions.get(cookie.split(";")[0].trim());
        String code = login == null ? "9001" : null;
        JsonObject up = new JsonObject();
        byte[] binary = null;
        if (code == null) {
            for (Part part : multipart(x.body)) {
                if (part.file != null && part.name.equals("xml")) {
                    NodeList info = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(part.data)).getElementsByTagName("info");
                    for (int i = 0; i < info.getLength(); i++) {
                        Element e = (Element) info.item(i);
                        up.addProperty(e.getAttribute("type"), e.getAttribute("value"));
                    }
                } else if (part.name.equals("binary")) {
                    binary = part.data;
                    up.addProperty("fileName", part.file);
                }
            }
            code = !up.has("modelType") ? "2000" : binary == null || binary.length == 0 ? (activity ? "2003" : "2001") : null;
        }
        if (code != null) { send(x, 200, "text/xml" + UTF8, xml("<uploader type=\"ng\"><error code=\"" + code + "\"/></uploader>")); return; }
        long id = seq.incrementAndGet();
        up.addProperty("id", id);
        up.addProperty("loginId", login);
        up.addProperty("kind", activity ? "activity" : "gps");
        up.addProperty("size", binary.length);
        up.addProperty("received", stamp(new Date()));
        files.put("upload/" + id, binary);
        synchronized (uploads) {
            uploads.add(up);
        }
        send(x, 200, "text/xml" + UTF8, xml("<uploader type=\"ok\"/>"));
    }

    /**
     * The block written to data class 0x7200 (BlockMessage takes it whole; the fragment takes only
     * 2,294 bytes): little-endian data class, length, issue and expiry seconds, then the model id
     * and the serial as sent back the right way round, the rest erased (0xFF, as BlockMessage.toBytes).
     */
    void agps(Exchange x) throws IOException {
        Map<String, String> q = query(x.query);
        if (sessions.get(String.valueOf(q.get("authToken"))) == null) { send(x, 401, "text/plain", "unknown authToken"); return; }
        byte[] b = new byte[AGPS_SIZE];
        Arrays.fill(b, (byte) 0xFF);
        long now = System.currentTimeMillis() / 1000;
        long[] head = {AGPS_CLASS, AGPS_SIZE, now, now + 7 * 86400};
        int[] widths = {2, 2, 4, 4};
        int at = 0;
        for (int i = 0; i < head.length; i++)
            for (int k = 0; k < widths[i]; k++) b[at++] = (byte) (head[i] >> (8 * k));
        String serial = new StringBuilder(String.valueOf(q.get("serialId"))).reverse().toString();
        byte[][] texts = {String.valueOf(q.get("modelId")).getBytes(StandardCharsets.US_ASCII), serial.getBytes(StandardCharsets.US_ASCII)};
        for (byte[] t : texts) {
            System.arraycopy(t, 0, b, at, Math.min(t.length, 32));
            at += 32;
        }
        send(x, 200, "application/octet-stream", b);
    }

    void page(Exchange x, String name) throws IOException {
        Map<String, String> q = query(x.query);
        boolean post = x.method.equals("POST");
        if (post) q.putAll(query(new String(x.body, StandardCharsets.UTF_8)));
        String login = q.get("authToken") == null ? null : sessions.get(q.get("authToken"));
        if (login != null && !accounts.containsKey(login)) login = null;
        String form;
        switch (name) {
            case "login.html":
                Account a = accounts.get(String.valueOf(q.get("loginId")));
                if (post && a != null && a.password.equals(q.get("password"))) {
                    String token = newKey();
                    sessions.put(token, a.loginId);
                    redirect(x, WEB + "/loginredirectormobile.html?authToken=" + token);
                    return;
                }
                form = (post ? "<p>Wrong login id or password (1003).</p>" : "") + form("login.html", "loginId", "password");
                send(x, 200, HTML, html("Login", form));
                return;
            case "newaccount.html":
                String msg = "";
                if (post) {
                    boolean blank = q.getOrDefault("loginId", "").isEmpty() || q.getOrDefault("password", "").isEmpty();
                    msg = blank ? "<p>Login id and password are needed.</p>"
                            : addAccount(q.get("loginId"), q.get("password"), q.getOrDefault("mail", "")) == null
                            ? "<p>This login id is taken (1006).</p>" : "<p>Account " + esc(q.get("loginId")) + " created.</p>";
                }
                send(x, 200, HTML, html("New account", msg + form("newaccount.html", "loginId", "password", "mail")));
                return;
            case "passwordInquiry.html":
                Account b = accounts.get(String.valueOf(q.get("loginId")));
                String done = "";
                if (post) {
                    boolean ok = b != null && b.mail.equals(q.get("mail")) && !q.getOrDefault("password", "").isEmpty();
                    if (ok) b.password = q.get("password");
                    done = ok ? "<p>The password is changed.</p>" : "<p>No account has this login id and mail address.</p>";
                }
                send(x, 200, HTML, html("Password inquiry", done + form("passwordInquiry.html", "loginId", "mail", "password")));
                return;
            case "contentsForward.html":
                String[] titles = {"Login", "Privacy statement", "Terms of use", "Help", "Sensing service guide"};
                int ca = q.getOrDefault("CA", "0").matches("\\d") ? Integer.parseInt(q.get("CA")) : 0;
                if (ca == 0 || ca >= titles.length) { redirect(x, WEB + "/login.html"); return; }
                send(x, 200, HTML, html(titles[ca], "<p>Country " + esc(q.get("CN")) + ", language " + esc(q.get("LG")) + ".</p>"));
                return;
            default:
        }
        if (login == null) { redirect(x, WEB + "/login.html"); return; }
        String title, kind = null, month = null, product = null;
        switch (name) {
            case "loginredirectormobile.html": title = "Dashboard"; break;
            case "loginredirectorpulsensemobile.html": title = "Activity"; kind = "activity"; break;
            case "loginredirectorbody.html":
                title = "Body condition " + esc(q.get("targetYearMonth"));
                month = String.valueOf(q.get("targetYearMonth"));
                break;
            case "loginredirectormobiledetail.html":
                title = "Log from " + esc(q.get("trainingStartDate"));
                kind = "gps";
                product = q.get("productName");
                break;
            default:
                send(x, 404, HTML, html("Not found", esc(name)));
                return;
        }
        StringBuilder rows = new StringBuilder("<table><tr><th>received</th><th>kind</th><th>file</th><th>bytes</th><th>device</th></tr>");
        synchronized (uploads) {
            for (JsonObject u : uploads) {
                String when = u.get("received").getAsString();
                if (!u.get("loginId").getAsString().equals(login) || kind != null && !u.get("kind").getAsString().equals(kind)
                        || month != null && !when.replace("-", "").startsWith(month)
                        || product != null && !product.equals(str(u, "modelType"))) continue;
                rows.append("<tr><td>").append(when).append("</td><td>").append(u.get("kind").getAsString())
                        .append("</td><td>").append(esc(str(u, "fileName"))).append("</td><td>").append(u.get("size"))
                        .append("</td><td>").append(esc(str(u, "modelType") + " " + str(u, "fwver"))).append("</td></tr>");
            }
        }
        rows.append("</table>");
        for (String kindOfBody : month == null ? new String[0] : new String[]{"body_weights", "body_fats"})
            for (JsonObject o : lists.getOrDefault(accounts.get(login).uid + "/" + kindOfBody, new ArrayList<>()))
                if (day(o).replace("-", "").startsWith(month)) rows.append("<p>").append(kindOfBody).append(' ').append(esc(o.toString())).append("</p>");
        send(x, 200, HTML, html(title, "<p>" + esc(login) + "</p>" + rows));
    }

    // ---------------------------------------------------------------- wristband web platform

    void token(Exchange x) throws IOException {
        // Only the Basic scheme is checked, not the client id and secret inside it, whereas an
        // OAuth 2.0 token endpoint authenticates the client from them.
        String basic = x.header("Authorization");
        if (basic == null || !basic.startsWith("Basic ")) { send(x, 401, JSON, error("invalid_client")); return; }
        Map<String, String> f = query(new String(x.body, StandardCharsets.UTF_8));
        String uid = null;
        if ("password".equals(f.get("grant_type"))) {
            for (Account a : accounts.values())
                if ((a.loginId.equals(f.get("username")) || a.mail.equals(f.get("username"))) && a.password.equals(f.get("password"))) uid = a.uid;
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            String[] t = tokens.get(String.valueOf(f.get("refresh_token")));
            if (t != null && t[1].equals("refresh") && account(t[0]) != null) uid = t[0];
        } else { send(x, 400, JSON, error("invalid_request")); return; }
        if (uid == null) { send(x, 400, JSON, error("invalid_grant")); return; }
        String access = newKey(), refresh = "refresh_token".equals(f.get("grant_type")) ? f.get("refresh_token") : newKey();
        tokens.put(access, new String[]{uid, "access", String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000L)});
        tokens.put(refresh, new String[]{uid, "refresh", "0"});
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("subject_id", uid);
        send(x, 200, JSON, o);
    }

    void platform(Exchange x, String path) throws Exception {
        String rest = path.substring(path.indexOf("/users/") + 7);
        String uid = rest.split("/")[0];
        String sub = rest.substring(uid.length()).replaceAll("^/+|/+$", "");
        String auth = String.valueOf(x.header("Authorization"));
        String[] t = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (t == null || !t[1].equals("access") || Long.parseLong(t[2]) < System.currentTimeMillis()) { send(x, 401, JSON, error("access_token_verification_failed")); return; }
        Account a = account(uid);
        if (a == null) { send(x, 404, JSON, error("user_not_found")); return; }
        if (!t[0].equals(uid)) { send(x, 403, JSON, error("forbidden")); return; }
        String method = x.method;
        Map<String, String> q = query(x.query);
        byte[] body = x.body;
        if (path.startsWith("/1/users/")) account(x, a, sub, method, body);
        else if (sub.isEmpty()) profile(x, a, method, body);
        else if (sub.startsWith("devicedata/")) deviceData(x, uid, sub.substring(11), body);
        else if (sub.equals("onetime_key_issue")) {
            JsonObject o = new JsonObject();
            o.addProperty("onetime_key", newKey());
            onetimeKeys.put(o.get("onetime_key").getAsString(), uid);
            send(x, 200, JSON, o);
        } else if (sub.equals("login_history")) {
            JsonObject o = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            o.addProperty("login_at", stamp(new Date()));
            send(x, 200, JSON, add(uid + "/login_history", o));
        } else if (sub.matches("(pulses|meals|sleeps)/daily_summary")) dailySummary(x, uid, sub.split("/")[0], q);
        else if (sub.equals("calculate_goal") || sub.equals("estimation_graph")) goal(x, uid, sub.equals("calculate_goal"), body);
        else if (sub.matches("workouts/[^/]+/pulses")) workoutPulses(x, uid, sub.split("/")[1], q);
        else if (sub.equals("advice")) {
            JsonArray added = new JsonArray();
            for (JsonElement e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("language", q.get("language"));
                o.addProperty("requested_at", stamp(new Date()));
                added.add(add(uid + "/advice", o));
            }
            send(x, 200, JSON, page(added.size(), added));
        } else {
            String[] seg = sub.replaceFirst("^meals/calorie_matrix", "calorie_matrix").split("/");
            if (SINGLES.contains(seg[0])) single(x, uid + "/" + seg[0], seg[0], method, body);
            else collection(x, uid + "/" + seg[0], seg[0], seg.length > 1 ? seg[1] : null, method, q, body);
        }
    }

    void account(Exchange x, Account a, String sub, String method, byte[] body) throws IOException {
        JsonObject in = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        if (method.equals("DELETE") && sub.isEmpty()) {
            accounts.remove(a.loginId);
            send(x, 200, JSON, "{}");
            return;
        }
        if (in.has("new_email_address")) {
            String mail = in.get("new_email_address").getAsString();
            for (Account o : accounts.values())
                if (o != a && o.mail.equals(mail)) { send(x, 400, JSON, error("email_address_duplicated")); return; }
            a.mail = mail;
        }
        String now = str(in, "current_password").isEmpty() ? str(in, "old_password") : str(in, "current_password");
        String next = str(in, "new_password").isEmpty() ? str(in, "password") : str(in, "new_password");
        if (!next.isEmpty()) {
            if (!now.isEmpty() && !now.equals(a.password)) { send(x, 400, JSON, error("invalid_password")); return; }
            a.password = next;
        }
        if (method.equals("PUT") && sub.isEmpty()) merge(a.profile, in);
        JsonObject o = a.profile.deepCopy();
        o.addProperty("login_id", a.loginId);
        o.addProperty("email_address", a.mail);
        send(x, 200, JSON, o);
    }

    /** GET_PROFILE / SET_PROFILE: the profile JSON part and the picture part, as BaseUserProfile reads them. */
    void profile(Exchange x, Account a, String method, byte[] body) throws IOException {
        if (method.equals("GET") && a.profile.size() == 0) { send(x, 404, JSON, error("profile_not_found")); return; }
        if (!method.equals("GET")) {
            for (Part p : multipart(body)) {
                if (p.name.equals("profile")) merge(a.profile, JsonParser.parseString(new String(p.data, StandardCharsets.UTF_8)).getAsJsonObject());
                else if (p.data.length > 4 * 1024 * 1024) { send(x, 400, JSON, error("profile_picture_size_over")); return; } else a.picture = p.data;
            }
        }
        JsonObject o = a.profile.deepCopy();
        o.addProperty("user_id", a.uid);
        if (!o.has("user_name")) o.addProperty("user_name", a.loginId);
        o.addProperty("service_starting_date", a.created);
        String boundary = "profile_boundary_" + seq.incrementAndGet();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"profile\"\r\nContent-Type: " + JSON
                + "\r\n\r\n" + o + "\r\n").getBytes(StandardCharsets.UTF_8));
        if (a.picture != null) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"profile-pic\"\r\nContent-Type: application/octet-stream"
                    + "\r\nContent-Transfer-Encoding: binary\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(a.picture);
        }
        out.write(((a.picture != null ? "\r\n" : "") + "--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send(x, 200, "multipart/form-data; boundary=" + boundary + UTF8, out.toByteArray());
    }

    /** devicedata/pulses, exercises, workouts …: the JSON parts become a record of that kind, the binaries are kept. */
    void deviceData(Exchange x, String uid, String kind, byte[] body) throws IOException {
        kind = kind.replaceAll("/.*", "");
        JsonObject o = new JsonObject();
        List<Part> parts = multipart(body);
        for (Part p : parts) {
            if (p.headers.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(p.data, StandardCharsets.UTF_8));
                if (e.isJsonObject()) merge(o, e.getAsJsonObject());
                else o.add(p.name, e);
            } else o.addProperty(p.name + "_size", p.data.length);
        }
        if (parts.isEmpty()) { send(x, 400, JSON, error("validation_error")); return; }
        JsonObject item = add(uid + "/" + kind, o);
        for (Part p : parts) if (!p.headers.contains("json")) files.put(uid + "/" + kind + "/" + item.get("id") + "/" + p.name, p.data);
        send(x, 200, JSON, item);
    }

    void single(Exchange x, String key, String name, String method, byte[] body) throws IOException {
        if (!method.equals("GET") && !method.equals("DELETE")) {
            JsonObject in = platformForm(name, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            JsonObject o = singles.computeIfAbsent(key, k -> new JsonObject());
            merge(o, in);
            o.addProperty("etag", String.valueOf(seq.incrementAndGet()));
        }
        JsonObject o = method.equals("DELETE") ? singles.remove(key) : singles.get(key);
        if (o == null) send(x, 404, JSON, error(NOT_FOUND.getOrDefault(name, "user_not_found")));
        else send(x, 200, JSON, o);
    }

    void collection(Exchange x, String key, String name, String id, String method, Map<String, String> q, byte[] body) throws IOException {
        List<JsonObject> list = lists.computeIfAbsent(key, k -> new ArrayList<>());
        JsonElement in = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)) : new JsonObject();
        String notFound = NOT_FOUND.getOrDefault(name, "resource_not_found");
        if ("bulk_regist".equals(id) || method.equals("POST") && in.isJsonObject() && in.getAsJsonObject().has("items")) {
            JsonArray items = in.getAsJsonObject().getAsJsonArray("items");
            JsonElement total = in.getAsJsonObject().get("total");
            if (items.size() > BULK_MAX) send(x, 400, JSON, error("bulk_limit_over"));
            else if (total != null && total.getAsInt() != items.size()) send(x, 400, JSON, error("regist_count_mismatch"));
            else {
                JsonArray added = new JsonArray();
                for (JsonElement e : items) platformForm(name, e.getAsJsonObject());
                for (JsonElement e : items) added.add(add(key, e.getAsJsonObject()));
                send(x, 200, JSON, page(added.size(), added));
            }
            return;
        }
        if (method.equals("POST")) { send(x, 200, JSON, add(key, platformForm(name, in.getAsJsonObject()))); return; }
        synchronized (list) {
            if (id != null) {
                JsonObject found = null;
                for (JsonObject o : list) if (o.get("id").getAsString().equals(id)) found = o;
                if (found == null) send(x, 404, JSON, error(notFound));
                else if (method.equals("DELETE")) {
                    list.remove(found);
                    send(x, 200, JSON, found);
                } else {
                    if (method.equals("PUT")) {
                        merge(found, platformForm(name, in.getAsJsonObject()));
                        found.addProperty("id", Long.parseLong(id));
                        found.addProperty("etag", String.valueOf(seq.incrementAndGet()));
                    }
                    send(x, 200, JSON, found);
                }
                return;
            }
            listing(x, new ArrayList<>(list), q);
        }
    }

    /** A {total, items} page of the records, by from/to, target date and direction, order, offset and limit. */
    void listing(Exchange x, List<JsonObject> hits, Map<String, String> q) {
        hits.sort((l, r) -> date(l).compareTo(date(r)));
        String from = q.get("from"), to = q.get("to"), target = q.get("target_date") != null ? q.get("target_date") : q.get("target");
        hits.removeIf(o -> from != null && date(o).compareTo(from) < 0 || to != null && date(o).compareTo(to) > 0 && !date(o).startsWith(to));
        if (target != null && target.matches("\\d.*")) {
            String day = target.substring(0, Math.min(10, target.length())), dir = q.getOrDefault("direction", "").toLowerCase(Locale.US);
            String pick = day;
            for (JsonObject o : hits) {
                String d = day(o);
                if (dir.startsWith("p") || dir.startsWith("b") ? d.compareTo(day) < 0 && (pick.equals(day) || d.compareTo(pick) > 0)
                        : (dir.startsWith("n") || dir.startsWith("a")) && d.compareTo(day) > 0 && (pick.equals(day) || d.compareTo(pick) < 0)) pick = d;
            }
            final String chosen = pick;
            hits.removeIf(o -> !day(o).equals(chosen));
        }
        if ("desc".equals(q.get("order"))) java.util.Collections.reverse(hits);
        int offset = num(q.get("offset"), 0), limit = num(q.get("limit"), hits.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + limit; i++) items.add(hits.get(i));
        send(x, 200, JSON, page(hits.size(), items));
    }

    List<JsonObject> stored(String key) {
        List<JsonObject> list = lists.computeIfAbsent(key, k -> new ArrayList<>());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The day's stored records summed, field by field (min_pulse: the lowest), under the day the summary is keyed by. */
    void dailySummary(Exchange x, String uid, String kind, Map<String, String> q) {
        String dayKey = kind.equals("sleeps") ? "end_date" : "date";
        Map<String, JsonObject> days = new TreeMap<>();
        for (JsonObject r : stored(uid + "/" + kind)) {
            String d = str(r, kind.equals("pulses") ? "start_date" : dayKey);
            if (d.isEmpty()) d = day(r);
            d = d.substring(0, Math.min(10, d.length()));
            JsonObject sum = days.computeIfAbsent(d, k -> new JsonObject());
            sum.addProperty(dayKey, d);
            for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                if (e.getKey().equals("id") || !e.getValue().isJsonPrimitive() || !e.getValue().getAsJsonPrimitive().isNumber()) continue;
                long v = e.getValue().getAsLong(), had = sum.has(e.getKey()) ? sum.get(e.getKey()).getAsLong() : v;
                sum.addProperty(e.getKey(), !sum.has(e.getKey()) ? v : e.getKey().equals("min_pulse") ? Math.min(had, v) : had + v);
            }
        }
        listing(x, new ArrayList<>(days.values()), q);
    }

    /** The stored pulse records that lie within the workout's start and end. */
    void workoutPulses(Exchange x, String uid, String id, Map<String, String> q) {
        JsonObject w = null;
        for (JsonObject o : stored(uid + "/workouts")) if (o.get("id").getAsString().equals(id)) w = o;
        if (w == null) { send(x, 404, JSON, error("workout_not_found")); return; }
        String start = str(w, "start_date") + " " + str(w, "start_time"), end = str(w, "end_date") + " " + str(w, "end_time");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : stored(uid + "/pulses")) {
            if ((str(p, "start_date") + " " + str(p, "start_time")).compareTo(start) < 0 || (str(p, "end_date") + " " + str(p, "end_time")).compareTo(end) > 0) continue;
            JsonObject o = p.deepCopy();
            o.addProperty("workout_id", id);
            hits.add(o);
        }
        listing(x, hits, q);
    }

    /**
     * calculate_goal: the goal of the posted weights, days and user data; estimation_graph: the same for the latest stored
     * weight and the stored goal (or the posted goal value), with the recorded and the planned weights as coordinates 1–4.
     * Intake = daily need (Mifflin-St Jeor by activity level) + exercise - the deficit (7,200 kcal a kg), half of it exercised.
     */
    void goal(Exchange x, String uid, boolean calculate, byte[] body) throws Exception {
        JsonObject in = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        JsonObject user = in.has("basic_user_data") ? in.getAsJsonObject("basic_user_data") : new JsonObject();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day(new Date()), start = today, end;
        double base, target;
        JsonArray points = new JsonArray();
        if (calculate) {
            base = Double.parseDouble(str(in, "base_weight"));
            target = Double.parseDouble(str(in, "goal_weight"));
            end = f.format(new Date(f.parse(today).getTime() + Math.max(1, in.get("days").getAsLong()) * 86400000L));
        } else {
            List<JsonObject> weights = stored(uid + "/body_weights");
            weights.sort((l, r) -> date(l).compareTo(date(r)));
            JsonObject g = singles.getOrDefault(uid + "/goal", new JsonObject()), info = singles.getOrDefault(uid + "/basic_info", new JsonObject());
            if (weights.isEmpty() || !g.has("weight")) { send(x, 404, JSON, error(weights.isEmpty() ? "weight_not_found" : "goal_not_found")); return; }
            JsonObject first = weights.get(0), last = weights.get(weights.size() - 1);
            base = Double.parseDouble(str(last, "value"));
            JsonObject change = in.has("change_item") ? in.getAsJsonObject("change_item") : new JsonObject();
            target = Double.parseDouble(str(change, "base_goal_value").isEmpty() ? str(g, "weight") : str(change, "base_goal_value"));
            start = str(g, "start_date").isEmpty() ? day(last) : str(g, "start_date");
            end = str(g, "end_date");
            merge(user, info);
            merge(user, account(uid).profile);
            for (String[] p : new String[][]{{day(first), str(first, "value")}, {day(last), str(last, "value")}, {start, String.valueOf(base)}, {end, String.valueOf(target)}}) {
                JsonObject c = new JsonObject();
                c.addProperty("date", p[0]);
                c.addProperty("weight", p[1]);
                points.add(c);
            }
        }
        long days = Math.max(1, (f.parse(end).getTime() - f.parse(start).getTime()) / 86400000L);
        String birth = str(user, "date_of_birth").isEmpty() ? str(user, "birth_date") : str(user, "date_of_birth");
        int age = birth.length() >= 4 ? Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4)) : 30;
        double height = str(user, "height").isEmpty() ? 170 : Double.parseDouble(str(user, "height"));
        long level = str(user, "physical_activity_level").isEmpty() ? 2 : Long.parseLong(str(user, "physical_activity_level"));
        double need = (10 * base + 6.25 * height - 5 * age + ("2".equals(str(user, "sex")) ? -161 : 5)) * (1.3 + 0.2 * level);
        long deficit = Math.round((base - target) * 7200 / days), exercise = Math.max(0, deficit / 2), mid = Math.round(need) + exercise - deficit;
        JsonObject calorieIn = new JsonObject(), goal = new JsonObject(), o = new JsonObject();
        calorieIn.addProperty("goal_calorie_in_low", mid - 100);
        calorieIn.addProperty("goal_calorie_in_mid", mid);
        calorieIn.addProperty("goal_calorie_in_high", mid + 100);
        goal.addProperty("zone_duration", exercise / 8);
        goal.add("goal_calorie_in", calorieIn);
        goal.addProperty("goal_total_calorie_out", Math.round(need) + exercise);
        goal.addProperty("goal_exercise_calorie_out", exercise);
        JsonObject current = goal.deepCopy();
        current.add("coordinates", points);
        goal.add("goal_coordinates", points);
        JsonArray goals = new JsonArray(), status = new JsonArray();
        goals.add(goal);
        status.add(0);
        o.addProperty("code", 0);
        o.add("status_code", status);
        o.add("current_data", current);
        o.add("goal_data", goals);
        send(x, 200, JSON, o);
    }

    /**
     * A record as the platform keeps it: heights and weights with two decimals, whatever form they were posted in
     * ("172.0" is kept as "172.00"); a body weight without its value is refused (validation_error).
     */
    static JsonObject platformForm(String kind, JsonObject o) {
        if (kind.equals("body_weights") && str(o, "value").isEmpty()) throw new IllegalStateException("a weight has a value");
        for (String f : kind.equals("body_weights") ? new String[]{"value"} : new String[]{"height", "weight"})
            if (!str(o, f).isEmpty()) o.addProperty(f, String.format(Locale.US, "%.2f", Double.parseDouble(str(o, f))));
        return o;
    }

    JsonObject add(String key, JsonObject o) {
        o.addProperty("id", seq.incrementAndGet());
        o.addProperty("etag", String.valueOf(seq.incrementAndGet()));
        List<JsonObject> list = lists.computeIfAbsent(key, k -> new ArrayList<>());
        synchronized (list) {
            list.add(o);
        }
        return o;
    }

    /** The record's date for ordering and from/to: its first date-like field. */
    static String date(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if ((e.getKey().contains("date") || e.getKey().equals("day") || e.getKey().endsWith("_at") || e.getKey().endsWith("time")) && e.getValue().isJsonPrimitive())
                return e.getValue().getAsString();
        return "";
    }

    static String day(JsonObject o) {
        String d = date(o);
        return d.substring(0, Math.min(10, d.length()));
    }

    // ---------------------------------------------------------------- firmware list, news

    void firmware(Exchange x, String path) throws IOException {
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = query(x.query);
        if (x.method.equals("PUT") || x.method.equals("POST")) {
            addFirmware(q.get("series"), q.get("version"), file, x.body);
            send(x, 200, "text/plain", "published");
        } else if (file.equals("DriverUpdateInfo")) {
            StringBuilder ini = new StringBuilder();
            for (Map.Entry<String, String[]> f : firmware.entrySet())
                ini.append('[').append(f.getValue()[0]).append(";Android]\r\nDriverVersion=").append(f.getValue()[1])
                        .append("\r\nDriverLocation=").append(url()).append("/firmware/files/").append(f.getKey())
                        .append("\r\nDriverSize=").append(files.get("firmware/" + f.getKey()).length).append("\r\n");
            if (ini.length() == 0) ini.append("[ERR]\r\nMessage=No firmware is published.\r\n");
            send(x, 200, "text/plain" + UTF8, ini);
        } else {
            byte[] b = files.get("firmware/" + file);
            send(x, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
        }
    }

    /** POST stores the news text; HEAD/GET answer 304 when it is older than If-Modified-Since. */
    void news(Exchange x) throws Exception {
        if (x.method.equals("POST")) {
            news = new String(x.body, StandardCharsets.UTF_8);
            newsModified = System.currentTimeMillis();
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String since = x.header("If-Modified-Since");
        x.out.put("Last-Modified", http.format(new Date(newsModified)));
        // A date that does not parse makes the request fail with 500 here, whereas HTTP has the
        // server ignore an invalid If-Modified-Since.
        boolean unchanged = since != null && newsModified / 1000 <= http.parse(since).getTime() / 1000;
        send(x, unchanged ? 304 : 200, HTML, html("News", "<p>" + esc(news) + "</p>"));
    }

    /** The help site, /help/{language}/{page}.html: a page titled by its name; an error page (error/{code}.html) names its code. */
    void help(Exchange x, String path) {
        Matcher m = Pattern.compile("/help/([^/]+)/(error/)?([^/]+)\\.html").matcher(path);
        if (!m.matches()) { send(x, 404, HTML, html("Not found", esc(path))); return; }
        String title = m.group(2) != null ? "Error " + m.group(3) : "Help: " + m.group(3).replace('_', ' ');
        send(x, 200, HTML, html(esc(title), "<p>Language " + esc(m.group(1)) + ".</p>"));
    }

    /**
     * The sign-up page the app opens with a one-time key: a form for the profile with the unit system (the app's values,
     * metric_system or imperial_units), height, current weight (the account's first body weight) and goal weight (the goal
     * the app reads but only ever replaces; its other targets stay unset, as the app handles them), and for a key the
     * platform did not issue (the login screen's sign-up button) the new account's login too. Done, it hands back to
     * the app by its URL scheme (SchemeActivity): result 2, log in again with the stored account, for a key issued to a
     * logged-in account; result 0, back to the login screen, for a new account.
     */
    void signup(Exchange x) throws IOException {
        Map<String, String> q = query(x.query);
        if (x.method.equals("POST")) q.putAll(query(new String(x.body, StandardCharsets.UTF_8)));
        String key = q.getOrDefault("onetime_key", ""), issued = onetimeKeys.get(key), uid = issued, msg = "";
        String[] profile = {"user_name", "date_of_birth", "sex", "language", "country", "unit_system", "height", "goal_weight"};
        List<String> fields = new ArrayList<>(Arrays.asList(profile));
        fields.add(fields.size() - 1, "weight");
        if (issued == null) fields.addAll(0, Arrays.asList("loginId", "password", "mail"));
        if (x.method.equals("POST")) {
            if (fields.stream().anyMatch(f -> q.getOrDefault(f, "").isEmpty())) msg = "<p>Every field is needed.</p>";
            else if (uid == null && (uid = addAccount(q.get("loginId"), q.get("password"), q.get("mail"))) == null) msg = "<p>This login id is taken (1006).</p>";
            else {
                JsonObject o = new JsonObject(), basic = new JsonObject(), goal = new JsonObject(), weight = new JsonObject();
                for (String f : profile) (f.equals("height") ? basic : f.equals("goal_weight") ? goal : o).addProperty(f.replace("goal_", ""), q.get(f));
                weight.addProperty("date", day(new Date()));
                weight.addProperty("value", q.get("weight"));
                store(uid, "body_weights", weight.toString());
                store(uid, "account", o.toString());
                store(uid, "basic_info", basic.toString());
                store(uid, "goal", goal.toString());
                onetimeKeys.remove(key);
                redirect(x, "pulsense://signup?callback(" + URLEncoder.encode("{\"result\":" + (issued != null ? 2 : 0) + "}", "UTF-8") + ")");
                return;
            }
        }
        send(x, 200, HTML, html("Sign up", msg + form("signup?onetime_key=" + URLEncoder.encode(key, "UTF-8"), fields.toArray(new String[0]))));
    }

    // ---------------------------------------------------------------- Twitter (as twitter4j calls it)

    void twitter(Exchange x, String path) throws IOException {
        // The OAuth header is only split into fields; its signature, consumer key, nonce and
        // timestamp are never checked, whereas Twitter verifies the signature of every request.
        Map<String, String> h = query(String.valueOf(x.header("Authorization"))
                .replaceFirst("^OAuth\\s*", "").replaceAll("\"", "").replaceAll(",\\s*", "&"));
        byte[] body = x.body;
        Map<String, String> q = query(x.query);
        String form = new String(body, StandardCharsets.UTF_8);
        if (!form.startsWith("--")) (path.endsWith("_token") ? h : q).putAll(query(form));
        String[] user = oauth.get(String.valueOf(h.get("oauth_token")));
        switch (path) {
            case "oauth/request_token": {
                String token = newKey();
                oauth.put(token, new String[]{"request", String.valueOf(h.get("oauth_callback")), newKey(), null});
                send(x, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + oauth.get(token)[2]
                        + "&oauth_callback_confirmed=true");
                return;
            }
            case "oauth/authorize":
            case "oauth/authenticate": {
                String[] r = oauth.get(String.valueOf(q.get("oauth_token")));
                if (r == null) {
                    send(x, 404, HTML, html("Sign in", "<p>This sign-in request is unknown or used.</p>"));
                } else if (q.getOrDefault("screen_name", "").isEmpty()) {
                    // Any screen name is taken without a password, whereas Twitter's authorize
                    // page has the user sign in and approve the application.
                    send(x, 200, HTML, html("Sign in", "<form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\""
                            + esc(q.get("oauth_token")) + "\">screen name <input name=\"screen_name\"><input type=\"submit\"></form>"));
                } else {
                    r[3] = newKey();
                    r[1] = r[1] + "\n" + q.get("screen_name");
                    String cb = r[1].split("\n")[0];
                    redirect(x, cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + r[3]);
                }
                return;
            }
            case "oauth/access_token": {
                if (user == null || user[3] == null || !user[3].equals(h.get("oauth_verifier"))) { send(x, 401, "text/plain", "Invalid request token."); return; }
                oauth.remove(h.get("oauth_token"));
                // Each sign-in gets a new user id from the counter, even for the same screen name,
                // whereas Twitter gives a user the same id every time.
                String screen = user[1].split("\n")[1], token = seq.incrementAndGet() + "-" + newKey();
                oauth.put(token, new String[]{"access", screen, newKey(), null});
                send(x, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + oauth.get(token)[2] + "&user_id="
                        + token.split("-")[0] + "&screen_name=" + URLEncoder.encode(screen, "UTF-8"));
                return;
            }
            default:
        }
        if (user == null || !user[0].equals("access")) { send(x, 401, JSON, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}"); return; }
        // The user carries only an id, the screen name as both names, and a creation date, whereas
        // Twitter's user object has many more fields.
        JsonObject me = new JsonObject();
        me.addProperty("id", Long.parseLong(String.valueOf(h.get("oauth_token")).split("-")[0]));
        me.addProperty("screen_name", user[1]);
        me.addProperty("name", user[1]);
        me.addProperty("created_at", twitterDate(new Date(started)));
        if (path.endsWith("account/verify_credentials.json")) send(x, 200, JSON, me);
        else if (path.endsWith("statuses/update.json") || path.endsWith("statuses/update_with_media.json")) {
            JsonObject s = new JsonObject();
            for (Part p : path.endsWith("media.json") ? multipart(body) : new ArrayList<Part>()) {
                if (p.file == null) q.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                else s.addProperty("media_size", p.data.length);
            }
            // Length is counted in code points with links counted in full, and a repeated status
            // is accepted, whereas Twitter weighs links at a fixed length and refuses a duplicate
            // status.
            String text = String.valueOf(q.get("status"));
            if (text.codePointCount(0, text.length()) > 140) { send(x, 403, JSON, "{\"errors\":[{\"code\":186,\"message\":\"Status is over 140 characters.\"}]}"); return; }
            s.addProperty("id", seq.incrementAndGet());
            s.addProperty("text", text);
            s.addProperty("created_at", twitterDate(new Date()));
            if (q.get("place_id") != null) s.addProperty("place_id", q.get("place_id"));
            s.add("user", me);
            synchronized (tweets) {
                tweets.add(s);
            }
            send(x, 200, JSON, s);
        } else if (path.endsWith("geo/reverse_geocode.json")) {
            // The place is the 0.01-degree cell the point lies in.
            double lat = Math.floor(Double.parseDouble(q.get("lat")) * 100) / 100, lon = Math.floor(Double.parseDouble(q.get("long")) * 100) / 100;
            JsonObject p = new JsonObject();
            String name = String.format(Locale.US, "%.2f,%.2f", lat, lon);
            p.addProperty("id", Integer.toHexString(name.hashCode()));
            p.addProperty("name", name);
            p.addProperty("full_name", name);
            p.addProperty("place_type", "neighborhood");
            // The country fields stay empty, whereas Twitter's places name the country they lie
            // in.
            p.addProperty("country", "");
            p.addProperty("country_code", "");
            p.addProperty("url", url() + "/twitter/1.1/geo/id/" + p.get("id").getAsString() + ".json");
            JsonArray places = new JsonArray();
            places.add(p);
            JsonObject result = new JsonObject(), o = new JsonObject();
            result.add("places", places);
            o.add("result", result);
            send(x, 200, JSON, o);
        } else send(x, 404, JSON, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
    }

    // ---------------------------------------------------------------- plumbing

    static final class Part {
        String name = "", file, headers;
        byte[] data;
    }

    /** Reads a multipart body, taking the boundary from its first line. */
    static List<Part> multipart(byte[] body) throws IOException {
        List<Part> parts = new ArrayList<>();
        // The boundary is taken from the body's first delimiter line within its first 400 bytes,
        // not from the boundary parameter of the Content-Type header, where multipart bodies
        // declare it.
        Matcher first = Pattern.compile("--([^\r\n]+)").matcher(new String(body, 0, Math.min(body.length, 400), StandardCharsets.ISO_8859_1));
        if (!first.find()) return parts;
        MultipartStream in = new MultipartStream(new ByteArrayInputStream(body), first.group(1).getBytes(StandardCharsets.ISO_8859_1), 4096, null);
        for (boolean more = in.skipPreamble(); more; more = in.readBoundary()) {
            Part p = new Part();
            p.headers = in.readHeaders();
            Matcher n = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(p.headers), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(p.headers);
            if (n.find()) p.name = n.group(1);
            if (f.find()) p.file = f.group(1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.readBodyData(out);
            p.data = out.toByteArray();
            parts.add(p);
        }
        return parts;
    }

    /** Answers with bytes, or the UTF-8 text of any other content (JSON elements, strings, builders). */
    static void send(Exchange x, int code, String type, Object content) {
        x.code = code;
        x.response = content instanceof byte[] ? (byte[]) content : String.valueOf(content).getBytes(StandardCharsets.UTF_8);
        if (type != null) x.out.put("Content-Type", type);
    }

    static void redirect(Exchange x, String location) {
        x.out.put("Location", location);
        send(x, 302, HTML, html("Moved", "<a href=\"" + esc(location) + "\">continue</a>"));
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                // A field with no '=' or with an empty name is dropped, whereas URL query parsing
                // in browsers keeps it with an empty value or an empty name.
                if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        return m;
    }

    static String error(String code) {
        return "{\"error\":\"" + code + "\"}";
    }

    static JsonObject page(int total, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("items", items);
        return o;
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
    }

    Account account(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(String s, int otherwise) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : otherwise;
    }

    static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    static String stamp(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
    }

    static String twitterDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static String xml(String s) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s;
    }

    static String form(String action, String... fields) {
        StringBuilder b = new StringBuilder("<form method=\"post\" action=\"" + action + "\">");
        for (String f : fields) b.append("<p>").append(f).append(" <input name=\"").append(f).append(f.equals("password") ? "\" type=\"password\">" : "\">");
        return b.append("<p><input type=\"submit\"></form>").toString();
    }

    static String html(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + content + "</body></html>";
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
