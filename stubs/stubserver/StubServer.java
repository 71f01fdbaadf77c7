/* Stand-in for the company's server (its HTTP part), which the app reaches at the address the user types
 * (the app appends "/emp"). It answers from a data file (data.json beside this file: users, departments,
 * groups, tenants, workbench apps, settings, theme, languages, message server settings, VPN info, and the update
 * offered to clients whose User-Agent version is older;
 * "${base}" in it becomes this server's address) with real checks: an unknown user or a wrong password is
 * refused with errcode and errmsg, and every /emp/api/ request except media/get needs an access token that
 * login handed out. Uploaded media are kept in memory. It binds 127.0.0.1 on a free port. The message
 * server (XMPP) is another stand-in: it gives its address through setMessageServer and checks the message
 * login through checkMsgToken. Setting: system property "stub.agora.appCertificate" (RTM tokens and channel
 * keys are hex(HMAC-SHA256) with it, as the Agora stand-in checks; without it they are empty). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.security.KeyFactory;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {

    /** errcode the app takes as "token expired": it shows errmsg and logs out. */
    private static final int TOKEN_INVALID = 42001;
    private static final int FAILED = 10001;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonObject data;
    private final KeyPair loginKeys;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // access token -> user id
    private final Map<String, String> msgTokens = new ConcurrentHashMap<>(); // user id -> message token
    private final Map<String, Media> media = new ConcurrentHashMap<>();
    private final List<JsonObject> callReports = new CopyOnWriteArrayList<>();
    private volatile String msgHost = "127.0.0.1";
    private volatile int msgPort;
    private volatile String msgDomain = "127.0.0.1";

    private interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Media {
        final String name;
        final String type;
        final byte[] bytes;

        Media(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Request {
        String path;
        String token;
        String agent;
        Map<String, String> params = new HashMap<>();
        Map<String, Media> files = new HashMap<>();
        JsonObject user;

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private StubServer(File dataFile) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("${base}", baseUrl)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("media").entrySet()) {
            JsonObject m = entry.getValue().getAsJsonObject();
            media.put(entry.getKey(), new Media(str(m, "name"), str(m, "type"), Base64.getDecoder().decode(str(m, "base64"))));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        loginKeys = generator.generateKeyPair();

        routes.put("/emp/passport/getsetting", this::getSetting);
        routes.put("/emp/passport/securitysetting/get", this::securitySetting);
        routes.put("/emp/passport/login", this::login);
        routes.put("/emp/passport/tokenlogin", this::tokenLogin);
        routes.put("/client/updateCheck", this::updateCheck);
        routes.put("/emp/api/passport/getinit", this::getInit);
        routes.put("/emp/api/passport/logout", this::logout);
        routes.put("/emp/api/passport/alive", r -> ok());
        routes.put("/emp/api/theme/client/get", r -> with(ok(), data.getAsJsonObject("theme")));
        routes.put("/emp/api/lang/client/detail", this::languageDetail);
        routes.put("/emp/api/msg/gettoken", this::msgToken);
        routes.put("/emp/api/baseuser/get", this::baseUser);
        routes.put("/emp/api/department/client/child", this::departmentChild);
        routes.put("/emp/api/group/client/get", this::groups);
        routes.put("/emp/api/tenant/joinlist", this::tenants);
        routes.put("/emp/api/workbench/client/get", this::workbench);
        routes.put("/emp/api/agent/client/link/home", r -> agentLink(r, "home_url"));
        routes.put("/emp/api/agent/client/link/extend", r -> agentLink(r, "extend_url"));
        routes.put("/emp/api/agent/client/link/msg", this::linkMsg);
        routes.put("/emp/api/agent/client/link/count", this::linkCount);
        routes.put("/emp/api/media/get", this::mediaGet);
        routes.put("/emp/api/media/upload", this::mediaUpload);
        routes.put("/emp/api/doc/upload/em/uploadFile", this::mediaUpload); // confidential files: kept with the media
        routes.put("/emp/api/media/avatar/create", this::avatarCreate);
        routes.put("/emp/api/vpn/client/get", r -> vpn(r, data.getAsJsonObject("vpn")));
        routes.put("/emp/api/vpn/client/account/get", r -> vpn(r, data.getAsJsonObject("vpn_account")));
        routes.put("/emp/api/face/library", r -> with(ok(), data.getAsJsonObject("face")));
        routes.put("/emp/api/face/verify", this::faceVerify);
        routes.put("/emp/api/video/getrtmtoken", this::rtmToken);
        routes.put("/emp/api/video/getchannelkey", this::channelKey);
        routes.put("/emp/api/video/reportcalldetail", this::reportCall);

        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(File dataFile) throws Exception {
        return new StubServer(dataFile);
    }

    public static StubServer start(String dataFile) throws Exception {
        return start(new File(dataFile));
    }

    /** The address a user types on the server screen, e.g. "http://127.0.0.1:PORT". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Where /api/msg/gettoken sends the app's message client. */
    public void setMessageServer(String host, int port, String domain) {
        msgHost = host;
        msgPort = port;
        msgDomain = domain;
    }

    /** The message token (XMPP password) of a user id; it is made on first use and kept while the server runs. */
    public String tokenFor(String userId) {
        return msgTokens.computeIfAbsent(userId, id -> UUID.randomUUID().toString().replace("-", ""));
    }

    /** True when user ("id" or the app's "id|msg_udid", any case) has been handed this message token. */
    public boolean checkMsgToken(String user, String token) {
        if (user == null || token == null) {
            return false;
        }
        String id = user.contains("|") ? user.substring(0, user.indexOf('|')) : user;
        return token.equals(msgTokens.get(id));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? args[0] : "stubs/stubserver/data.json");
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            request.token = token(exchange);
            request.agent = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"));
            String page = str(data.getAsJsonObject("pages"), request.path);
            Handler handler = routes.get(request.path);
            if (handler == null && request.path.startsWith("/emp/api/mine/open/")) {
                handler = this::mineOpen;
            }
            Object answer;
            if (!page.isEmpty()) {
                answer = new Media("", "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (handler == null) {
                answer = null;
            } else if (request.path.startsWith("/emp/api/") && !request.path.equals("/emp/api/media/get")
                    && (request.user = findUser(sessions.get(request.token))) == null) {
                answer = error(TOKEN_INVALID, "登录已失效，请重新登录");
            } else {
                answer = handler.handle(request);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Media) {
                Media m = (Media) answer;
                if (!m.name.isEmpty()) {
                    exchange.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + URLEncoder.encode(m.name, "UTF-8"));
                }
                send(exchange, 200, m.type, m.bytes);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String token(HttpExchange exchange) {
        for (String name : new String[]{"access_token", "emaccesstk", "emheadercode"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, then a JSON, form or multipart body (file parts go to files). */
    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return request;
        }
        if (type.contains("json")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                request.params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        } else if (type.contains("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name=\"");
            String fileName = headerValue(headers, "filename=\"");
            if (headers.contains("filename=")) {
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                request.files.put(name, new Media(URLDecoder.decode(fileName, "UTF-8"), type, content));
            } else {
                request.params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? "" : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- data helpers ----

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("errcode", 0);
        json.addProperty("errmsg", "ok");
        return json;
    }

    private static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errcode", code);
        json.addProperty("errmsg", message);
        return json;
    }

    /** target with a copy of each member of source. */
    private static JsonObject with(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            target.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return target;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (!value.isEmpty() && value.equals(str(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findUser(String id) {
        return id == null ? null : find("users", "base_user_id", id);
    }

    /** A user by the id typed at login: login id, mobile or switch key. */
    private JsonObject findLogin(String loginId) {
        JsonObject user = find("users", "loginid", loginId);
        user = user != null ? user : find("users", "mobile", loginId);
        return user != null ? user : find("users", "switch_key", loginId);
    }

    /** The user's profile as the app reads it (no password, login id, tree links or face flags). */
    private static JsonObject profile(JsonObject user) {
        JsonObject json = with(new JsonObject(), user);
        for (String key : new String[]{"password", "loginid", "dept_id", "manager_id", "tenants", "face_enrolled", "face_login"}) {
            json.remove(key);
        }
        return json;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- passport ----

    private Object getSetting(Request r) {
        JsonObject json = with(ok(), data.getAsJsonObject("setting"));
        JsonArray langlist = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("languages")) {
            JsonObject language = element.getAsJsonObject().deepCopy();
            language.remove("detail");
            langlist.add(language);
        }
        json.add("langlist", langlist);
        return json;
    }

    private Object securitySetting(Request r) {
        JsonObject json = ok();
        json.addProperty("publicKey", Base64.getEncoder().encodeToString(loginKeys.getPublic().getEncoded()));
        return json;
    }

    private Object login(Request r) throws Exception {
        String loginId = r.param("loginid");
        String password = r.param("password");
        if ("1".equals(str(data.getAsJsonObject("setting").getAsJsonObject("login_info"), "enable_encrypt"))) {
            loginId = decrypt(loginId);
            password = decrypt(password);
        }
        JsonObject user = findLogin(loginId);
        if (user == null) {
            return error(FAILED, "用户不存在");
        }
        if (password.isEmpty() || !password.equals(str(user, "password"))) {
            return error(FAILED, "密码错误");
        }
        return loggedIn(user);
    }

    private String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, loginKeys.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** Login with loginTokenFromThird = hex(SHA-1(switch secret + loginid + timestamp)). */
    private Object tokenLogin(Request r) throws Exception {
        JsonObject user = findLogin(r.param("loginid"));
        if (user == null) {
            return error(FAILED, "用户不存在");
        }
        String secret = str(data.getAsJsonObject("init").getAsJsonObject("switch_info"), "secrect");
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((secret + r.param("loginid") + r.param("timestamp")).getBytes(StandardCharsets.UTF_8));
        if (!hex(digest).equalsIgnoreCase(r.param("loginTokenFromThird"))) {
            return error(FAILED, "登录凭证无效");
        }
        return loggedIn(user);
    }

    private Object loggedIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(user, "base_user_id"));
        JsonObject json = with(with(ok(), profile(user)), data.getAsJsonObject("login"));
        json.addProperty("access_token", token);
        json.addProperty("face_login", str(user, "face_login"));
        json.addProperty("face_hasset", str(user, "face_enrolled"));
        return json;
    }

    private Object logout(Request r) {
        sessions.remove(r.token);
        return ok();
    }

    /** The data's update when it is newer than the client's version (its User-Agent is "package/version (...)"), else no version. */
    private Object updateCheck(Request r) {
        JsonObject update = data.getAsJsonObject("update");
        String client = r.agent.contains("/") ? r.agent.substring(r.agent.indexOf('/') + 1).split(" ")[0] : "";
        JsonObject none = new JsonObject();
        none.addProperty("version", "");
        return newer(str(update, "version"), client) ? update : none;
    }

    /** True when dotted version a is above b (missing or non-numeric parts count as 0). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object getInit(Request r) {
        JsonObject json = with(ok(), data.getAsJsonObject("init"));
        json.add("user_info", profile(r.user));
        json.getAsJsonObject("face_info").addProperty("face_hasset", str(r.user, "face_enrolled"));
        return json;
    }

    private Object languageDetail(Request r) {
        JsonObject language = find("languages", "lang_tag", r.param("lang_tag"));
        if (language == null) {
            return error(FAILED, "语言不存在");
        }
        JsonObject json = ok();
        json.addProperty("version", str(data, "language_version"));
        json.add("lang_detail", language.get("detail").deepCopy());
        return json;
    }

    // ---- message server and calls ----

    private Object msgToken(Request r) {
        JsonObject json = with(ok(), data.getAsJsonObject("msg"));
        json.addProperty("api_ip", msgHost);
        json.addProperty("app_port", msgPort);
        json.addProperty("msg_domain", msgDomain);
        json.addProperty("msg_token", tokenFor(str(r.user, "base_user_id")));
        return json;
    }

    private Object rtmToken(Request r) throws Exception {
        String appId = str(data.getAsJsonObject("video"), "appid");
        JsonObject json = ok();
        json.addProperty("appid", appId);
        json.addProperty("rtm_token", agoraToken(appId + ":" + str(r.user, "base_user_id")));
        return json;
    }

    private Object channelKey(Request r) throws Exception {
        JsonObject video = data.getAsJsonObject("video");
        JsonObject json = ok();
        json.addProperty("channel_key", agoraToken(str(video, "appid") + ":" + r.param("channel_name") + ":" + str(r.user, "base_user_id")));
        json.add("private_enable", video.get("private_enable"));
        return json;
    }

    /** Keeps a call report of a call the reporter took part in (listed in chat_member_list). */
    private Object reportCall(Request r) {
        JsonObject report = new JsonObject();
        r.params.forEach(report::addProperty);
        String me = str(r.user, "base_user_id");
        if (r.param("call_id").isEmpty() || !JsonParser.parseString(r.param("chat_member_list").isEmpty() ? "[]"
                : r.param("chat_member_list")).getAsJsonArray().contains(new JsonPrimitive(me))) {
            return error(FAILED, "通话记录无效");
        }
        callReports.add(report);
        return ok();
    }

    /** The call reports kept so far, oldest first (members as the app sent them, arrays as JSON text). */
    public List<JsonObject> callReports() {
        return callReports;
    }

    private static String agoraToken(String text) throws Exception {
        String certificate = System.getProperty("stub.agora.appCertificate", "");
        if (certificate.isEmpty()) {
            return "";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(certificate.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ---- people ----

    private Object baseUser(Request r) {
        JsonObject user = findUser(r.param("id"));
        return user == null ? error(FAILED, "用户不存在") : with(ok(), profile(user));
    }

    private int countUsers(String deptId) {
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("users")) {
            count += deptId.equals(str(element.getAsJsonObject(), "dept_id")) ? 1 : 0;
        }
        for (JsonElement element : data.getAsJsonArray("departments")) {
            if (deptId.equals(str(element.getAsJsonObject(), "parent"))) {
                count += countUsers(str(element.getAsJsonObject(), "id"));
            }
        }
        return count;
    }

    private JsonObject node(String id, String name, int total) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("total_count", String.valueOf(total));
        return json;
    }

    /**
     * The people and sub-departments of deptid ("0" or empty: the top level) of tenant corpid. At the top
     * level fetch_mine=1 gives the caller's own department and fetch_mine=2 the caller's subordinates.
     */
    private Object departmentChild(Request r) {
        String deptId = r.param("deptid").isEmpty() ? "0" : r.param("deptid");
        boolean top = "0".equals(deptId);
        String mine = r.param("fetch_mine");
        JsonArray users = new JsonArray();
        JsonArray departments = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            boolean listed = top && "2".equals(mine) ? str(r.user, "base_user_id").equals(str(user, "manager_id"))
                    : !(top && "1".equals(mine)) && deptId.equals(str(user, "dept_id"));
            if (listed) {
                users.add(profile(user));
            }
        }
        for (JsonElement element : data.getAsJsonArray("departments")) {
            JsonObject dept = element.getAsJsonObject();
            boolean listed = top && "1".equals(mine) ? str(dept, "id").equals(str(r.user, "dept_id"))
                    : !(top && "2".equals(mine)) && deptId.equals(str(dept, "parent"));
            if (listed && (r.param("corpid").isEmpty() || r.param("corpid").equals(str(dept, "corpid")))) {
                departments.add(node(str(dept, "id"), str(dept, "name"), countUsers(str(dept, "id"))));
            }
        }
        JsonObject json = ok();
        json.add("userlist", users);
        json.add("department", departments);
        return json;
    }

    /** groupid "0" or empty: the caller's groups as departments; else that group's members (callers in it only). */
    private Object groups(Request r) {
        String me = str(r.user, "base_user_id");
        String groupId = r.param("groupid");
        JsonArray users = new JsonArray();
        JsonArray departments = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonArray members = group.getAsJsonArray("members");
            if (!contains(members, me) && !me.equals(str(group, "owner"))
                    || !r.param("corpid").isEmpty() && !r.param("corpid").equals(str(group, "corpid"))) {
                continue;
            }
            if (groupId.isEmpty() || "0".equals(groupId)) {
                departments.add(node(str(group, "id"), str(group, "name"), members.size()));
            } else if (groupId.equals(str(group, "id"))) {
                for (JsonElement member : members) {
                    JsonObject user = findUser(member.getAsString());
                    if (user != null) {
                        users.add(profile(user));
                    }
                }
            }
        }
        JsonObject json = ok();
        json.add("userlist", users);
        json.add("department", departments);
        return json;
    }

    private Object tenants(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement id : r.user.getAsJsonArray("tenants")) {
            JsonObject tenant = find("tenants", "id", id.getAsString());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "corpid", "tenant_name", "logo"}) {
                item.add(key, tenant.get(key).deepCopy());
            }
            list.add(item);
        }
        JsonObject json = ok();
        json.addProperty("main_tenant_id", r.user.getAsJsonArray("tenants").get(0).getAsString());
        json.add("tenantlist", list);
        return json;
    }

    // ---- workbench and links ----

    /** The caller's tenant with this corpid, or null. */
    private JsonObject tenantOf(Request r, String corpid) {
        JsonObject tenant = find("tenants", "corpid", corpid);
        return tenant != null && contains(r.user.getAsJsonArray("tenants"), str(tenant, "id")) ? tenant : null;
    }

    private Object workbench(Request r) {
        JsonObject tenant = tenantOf(r, r.param("corpid"));
        if (tenant == null) {
            return error(FAILED, "无权访问该租户");
        }
        JsonArray agents = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (str(tenant, "corpid").equals(str(app, "corpid"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"agentid", "name", "logo", "corpid"}) {
                    item.add(key, app.get(key).deepCopy());
                }
                agents.add(item);
            }
        }
        JsonObject json = ok();
        json.addProperty("set_type", str(tenant, "set_type"));
        json.add("agentlist", agents);
        if ("4".equals(str(tenant, "set_type")) && agents.size() > 0) {
            JsonObject agent = new JsonObject();
            agent.add("agentid", agents.get(0).getAsJsonObject().get("agentid"));
            json.add("agent", agent);
        }
        return json;
    }

    private JsonObject app(Request r) {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (r.param("agentid").equals(str(app, "agentid")) && tenantOf(r, str(app, "corpid")) != null
                    && (r.param("corpid").isEmpty() || r.param("corpid").equals(str(app, "corpid")))) {
                return app;
            }
        }
        return null;
    }

    private Object agentLink(Request r, String urlKey) throws IOException {
        JsonObject app = app(r);
        if (app == null) {
            return error(FAILED, "应用不存在或无权访问");
        }
        String url = str(app, urlKey);
        if (!r.param("param").isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + "param=" + URLEncoder.encode(r.param("param"), "UTF-8");
        }
        JsonObject json = ok();
        json.addProperty("tourl", url);
        return json;
    }

    /** linkurl as is when absolute, else on the OA address; no linkurl: the app's home page. */
    private Object linkMsg(Request r) throws IOException {
        String link = r.param("linkurl");
        if (link.isEmpty()) {
            return agentLink(r, "home_url");
        }
        JsonObject json = ok();
        json.addProperty("tourl", link.startsWith("http") ? link : str(data, "oa_url") + (link.startsWith("/") ? "" : "/") + link);
        return json;
    }

    private Object linkCount(Request r) {
        JsonObject app = app(r);
        if (app == null) {
            return error(FAILED, "应用不存在或无权访问");
        }
        JsonObject json = ok();
        json.addProperty("count", str(app, "count"));
        return json;
    }

    private Object mineOpen(Request r) {
        String url = str(data.getAsJsonObject("mine_links"), r.path.substring("/emp/api/mine/open/".length()));
        if (url.isEmpty()) {
            return error(FAILED, "链接不存在");
        }
        JsonObject json = ok();
        json.addProperty("tourl", url);
        return json;
    }

    // ---- media ----

    private Object mediaGet(Request r) {
        String id = r.param("media_id");
        return media.get(id.startsWith("/") ? id.substring(1) : id);
    }

    private Object mediaUpload(Request r) {
        Media file = r.files.containsKey("media") ? r.files.get("media") : r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return error(FAILED, "没有上传文件");
        }
        return stored(file);
    }

    private JsonObject stored(Media file) {
        String id = UUID.randomUUID().toString().replace("-", "");
        media.put(id, file);
        JsonObject json = ok();
        json.addProperty("media_id", id);
        return json;
    }

    /** A group icon: up to four members in a 2x2 grid, each its avatar image or its avatar colour. */
    private Object avatarCreate(Request r) throws IOException {
        String[] ids = r.param("userids").split(",");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        for (int i = 0; i < ids.length && i < 4; i++) {
            JsonObject user = findUser(ids[i].trim());
            if (user == null) {
                return error(FAILED, "用户不存在");
            }
            JsonObject avatar = user.getAsJsonObject("avatar");
            Media picture = media.get(str(avatar, "media_id"));
            BufferedImage face = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture.bytes));
            int x = ids.length == 1 ? 0 : (i % 2) * 48;
            int y = ids.length <= 2 ? (ids.length == 1 ? 0 : 24) : (i / 2) * 48;
            int size = ids.length == 1 ? 96 : 48;
            if (face != null) {
                g.drawImage(face, x, y, size, size, null);
            } else {
                g.setColor(Color.decode(str(avatar, "show_color").isEmpty() ? "#999999" : str(avatar, "show_color")));
                g.fillRect(x, y, size, size);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return stored(new Media("group.png", "image/png", out.toByteArray()));
    }

    // ---- face, VPN ----

    private Object faceVerify(Request r) {
        JsonObject user = r.param("userid").isEmpty() ? r.user : findUser(r.param("userid"));
        Media best = r.files.get("image_best");
        if (user == null) {
            return error(FAILED, "用户不存在");
        }
        if (!"1".equals(str(user, "face_enrolled"))) {
            return error(FAILED, "未录入人脸");
        }
        if (best == null || best.bytes.length == 0) {
            return error(FAILED, "人脸比对失败");
        }
        return ok();
    }

    /** The settings as JSON text in "data", RSA-encrypted in blocks with the client's public key "pk" when it sends one. */
    private Object vpn(Request r, JsonObject settings) throws Exception {
        byte[] plain = settings.toString().getBytes(StandardCharsets.UTF_8);
        String text = new String(plain, StandardCharsets.UTF_8);
        if (!r.param("pk").isEmpty()) {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(r.param("pk"))));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = cipher.getOutputSize(1) - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += block) {
                out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
            }
            text = Base64.getEncoder().encodeToString(out.toByteArray());
        }
        JsonObject json = ok();
        json.addProperty("data", text);
        return json;
    }
}
