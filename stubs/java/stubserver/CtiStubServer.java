package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (https://api2.service.example/mobilecti/api/ and the JQ server
 * https://api.service.example/jqcom/), which can't be reached here. It serves, on localhost, the
 * endpoints of app.network AuthApi, ApiService, CallApi and QrCodeUploadApi with state of its own:
 * one user (account, password, tenant, customer code) that it is started with, the tokens it
 * issues (access tokens expire after expiresIn seconds, refresh tokens are single-use), the
 * customer-code signature (MD5 of the sorted parameters and the sign key, time stamp within five
 * minutes, nonce used once) and the QR codes (made by POST /stub/qrcode, the web page's side, valid
 * five minutes; their texts encrypted as the backend does, with the app's AESUtils and its PASSWORD).
 * It is also the app upgrade's server (mh.awesome.upgrade): GET /app/version.json lists the
 * packages published with publishApk (size and MD5 computed from their bytes), which
 * /app/apk/{applicationId}/{versionCode}.apk serves. Under /sdk/ it serves the script SDK's backend (SdkStubServer).
 * The app is pointed at it with -Dcti.api.server=http://127.0.0.1:PORT (app.network.ApiServer).
 *
 * Run: java stubserver.CtiStubServer port=18080 account=agent password=secret ...
 */
public final class CtiStubServer extends LocalHttpServer {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final long SIGN_WINDOW_MS = 5 * 60 * 1000L;
    private static final long QR_LIFETIME_MS = 5 * 60 * 1000L;

    /** The user that the server is started with. */
    public static final class User {
        public String account = "agent";
        public String password = "secret";
        public long userId = 10001L;
        public String name = "Agent";
        public String tenantId = "tenant-1";
        public String customerCode = "device-1";
        public int voipAuthStatus = 1;
    }

    private static final class Token {
        final User user;
        final long expiresAt;

        Token(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final Gson gson = new Gson();
    private final User user;
    private volatile long expiresInSeconds;
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, User> refreshTokens = new ConcurrentHashMap<>();
    private final Set<String> usedNonces = ConcurrentHashMap.newKeySet();
    /** QR code uuid → status: WAITING, SCANNED, CONFIRMED, BOUND. */
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> qrCodeUsers = new ConcurrentHashMap<>();
    private final Map<String, Long> qrCodeExpiry = new ConcurrentHashMap<>();
    /** The JQ confirm dialog's codes → the QR code uuid that they confirm. */
    private final Map<String, String> jqConfirmCodes = new ConcurrentHashMap<>();
    /** What the app uploaded, by endpoint, for a look from a test or the console. */
    private final Map<String, List<String>> uploads = new ConcurrentHashMap<>();
    /** Proxy numbers handed out by POST call/proxy: proxy number to callee, each valid one minute. */
    private final Map<String, String> proxyCalls = new ConcurrentHashMap<>();
    /** Published packages: applicationId → versionCode → release. */
    private final Map<String, Map<Long, JsonObject>> releases = new ConcurrentHashMap<>();
    /** Files served by path: the apps' packages and the scripts' (SdkStubServer.publishScript). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> forceUpgradeVersionCodes = new ConcurrentHashMap<>();
    private volatile long versionListCode;
    /** The script SDK's backend, served under /sdk/. */
    public final SdkStubServer sdk = new SdkStubServer(this);
    /** The object storage whose bucket the SDK's storage scheme names, on a port of its own. */
    public final CosStubServer storage = new CosStubServer("cmi-1250000000", 0);
    /** The log server, on a port of its own. */
    public final LogStubServer logs = new LogStubServer(0);

    public CtiStubServer(User user, int port, long expiresInSeconds) {
        super(port, "/");
        this.user = user;
        this.expiresInSeconds = expiresInSeconds;
    }

    @Override
    public synchronized int start() throws IOException {
        int port = super.start();
        storage.start();
        logs.start();
        return port;
    }

    @Override
    public synchronized void stop() {
        super.stop();
        storage.stop();
        logs.stop();
    }

    public void setExpiresInSeconds(long seconds) {
        expiresInSeconds = seconds;
    }

    /** Makes a QR code as the web page would show it; its uuid. */
    public String newQrCode() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(uuid, "WAITING");
        qrCodeExpiry.put(uuid, System.currentTimeMillis() + QR_LIFETIME_MS);
        return uuid;
    }

    /** The sign-in code's text: type 1, the user's account and password. */
    public String loginQrCodeText() {
        JsonObject data = new JsonObject();
        data.addProperty("account", user.account);
        data.addProperty("password", user.password);
        return qrCodeText(1, data);
    }

    /** The bind code's text for uuid: type 2, its key. */
    public String bindQrCodeText(String uuid) {
        JsonObject data = new JsonObject();
        data.addProperty("key", uuid);
        return qrCodeText(2, data);
    }

    private static String qrCodeText(int type, JsonObject data) {
        JsonObject code = new JsonObject();
        code.addProperty("type", type);
        code.add("data", data);
        return mh.awesome.util.AESUtils.encrypt(code.toString(), mh.awesome.util.AESUtils.PASSWORD);
    }

    /** The JQ ("JC:") code's text for uuid. */
    public static String jcQrCodeText(String uuid) {
        return "JC:" + mh.awesome.util.AESUtils.encrypt("JC:jq:" + uuid, mh.awesome.util.AESUtils.PASSWORD);
    }

    /** Ends uuid's five minutes now. */
    public void expireQrCode(String uuid) {
        qrCodeExpiry.put(uuid, System.currentTimeMillis());
    }

    /** Binds uuid to another account, as that account's phone does. */
    public void bindQrCode(String uuid, long userId) {
        qrCodes.put(uuid, "BOUND");
        qrCodeUsers.put(uuid, userId);
    }

    private boolean qrCodeExpired(String uuid) {
        return System.currentTimeMillis() >= qrCodeExpiry.getOrDefault(uuid, 0L);
    }

    public String qrCodeStatus(String uuid) {
        return qrCodes.get(uuid);
    }

    /** Ends every token of the user, as a change of password would. */
    public void revokeTokens() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    public List<String> uploads(String endpoint) {
        return uploads.getOrDefault(endpoint, new ArrayList<>());
    }

    /** Publishes a package; versions below forceUpgradeVersionCode must upgrade. */
    public synchronized void publishApk(String applicationId, String appName, long versionCode, String versionName,
                                        int forceUpgradeVersionCode, byte[] apk) {
        JsonObject info = new JsonObject();
        info.addProperty("applicationId", applicationId);
        info.addProperty("appName", appName);
        info.addProperty("versionCode", versionCode);
        info.addProperty("versionName", versionName);
        info.addProperty("fileSize", (apk.length + 1023) / 1024 + " KB");
        info.addProperty("updateTime", System.currentTimeMillis());
        info.addProperty("title", appName + " " + versionName);
        info.addProperty("detail", "版本 " + versionName);
        info.addProperty("fileMd5", md5(apk));
        String path = "/app/apk/" + applicationId + "/" + versionCode + ".apk";
        files.put(path, apk.clone());
        releases.computeIfAbsent(applicationId, k -> new TreeMap<>()).put(versionCode, info);
        forceUpgradeVersionCodes.merge(applicationId, forceUpgradeVersionCode, Math::max);
        versionListCode++;
    }

    private void versionList(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        com.google.gson.JsonArray bundles = new com.google.gson.JsonArray();
        synchronized (this) {
            for (Map.Entry<String, Map<Long, JsonObject>> app : releases.entrySet()) {
                com.google.gson.JsonArray infos = new com.google.gson.JsonArray();
                for (JsonObject release : app.getValue().values()) {
                    JsonObject info = release.deepCopy();
                    info.addProperty("url", "http://" + host + "/app/apk/" + app.getKey() + "/"
                            + release.get("versionCode").getAsLong() + ".apk");
                    infos.add(info);
                }
                JsonObject bundle = new JsonObject();
                bundle.addProperty("applicationId", app.getKey());
                bundle.addProperty("forceUpgradeVersionCode", forceUpgradeVersionCodes.get(app.getKey()));
                bundle.add("appUpgradeInfoList", infos);
                bundles.add(bundle);
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("versionCode", versionListCode);
        list.addProperty("versionName", "1." + versionListCode);
        list.addProperty("title", "应用更新");
        list.addProperty("detail", "");
        list.add("appUpgradeInfoBundleList", bundles);
        send(ex, 200, list);
    }

    /** Each call record's number reads back with the app's number encryption (NumberEncryptor). */
    private static boolean numbersReadable(String body) {
        for (JsonElement record : JsonParser.parseString(body).getAsJsonArray()) {
            String number = record.getAsJsonObject().get("callNumber").getAsString();
            if (mh.awesome.util.AESUtils.decrypt(number, mh.awesome.util.AESUtils.PASSWORD) == null) return false;
        }
        return true;
    }

    // ---------- routing ----------

    @Override
    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = readBody(ex.getRequestBody());
            if (path.startsWith("/mobilecti/api/")) {
                api(ex, method, path.substring("/mobilecti/api/".length()), body);
            } else if (path.startsWith(SdkStubServer.CONTEXT)) {
                sdk.handle(ex, method, path.substring(SdkStubServer.CONTEXT.length()), body);
            } else if (path.startsWith("/jqcom/")) {
                jq(ex, method, path.substring("/jqcom/".length()), body);
            } else if (path.equals("/app/version.json") && method.equals("GET")) {
                versionList(ex);
            } else if (files.containsKey(path) && (method.equals("GET") || method.equals("HEAD"))) {
                byte[] apk = files.get(path);
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, apk.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(apk);
                    }
                }
            } else if (path.equals("/stub/qrcode") && method.equals("POST")) {
                JsonObject data = new JsonObject();
                String uuid = newQrCode();
                data.addProperty("uuid", uuid);
                data.addProperty("login", loginQrCodeText());
                data.addProperty("bind", bindQrCodeText(uuid));
                data.addProperty("jc", jcQrCodeText(uuid));
                ok(ex, data);
            } else {
                send(ex, 404, error("not_found", path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error("server_error", String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, String body) throws IOException {
        if (path.equals("connect/token") && method.equals("POST")) {
            token(ex, parseForm(body));
            return;
        }
        User caller = authorize(ex);
        if (caller == null) {
            send(ex, 401, error("invalid_token", "授权校验失败"));
            return;
        }
        switch (method + " " + path) {
            case "GET user/info":
                ok(ex, userInfo(caller));
                break;
            case "POST user/login":
                ok(ex, new JsonObject());
                break;
            case "GET qrcode/status": {
                String uuid = parseForm(ex.getRequestURI().getRawQuery()).get("uuid");
                String status = uuid == null ? null : qrCodes.get(uuid);
                if (status == null) {
                    fail(ex, 404, "二维码不存在");
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("uuid", uuid);
                    data.addProperty("status", status);
                    ok(ex, data);
                }
                break;
            }
            case "POST qrcode/bind": {
                String code = jsonString(body, "code");
                String status = code == null ? null : qrCodes.get(code);
                if (status == null) {
                    fail(ex, 404, "二维码已失效");
                } else if (qrCodeExpired(code)) {
                    fail(ex, 410, "二维码已过期");
                } else if (status.equals("BOUND") && !Long.valueOf(caller.userId).equals(qrCodeUsers.get(code))) {
                    fail(ex, 409, "二维码已被其他账号绑定");
                } else {
                    qrCodes.put(code, "BOUND");
                    qrCodeUsers.put(code, caller.userId);
                    ok(ex, new JsonObject());
                }
                break;
            }
            case "GET call/sip/account": {
                JsonObject data = new JsonObject();
                data.addProperty("account", "sip" + caller.userId);
                data.addProperty("domain", "127.0.0.1");
                ok(ex, data);
                break;
            }
            case "POST call/proxy": {
                JsonElement json = isJson(body) ? JsonParser.parseString(body) : null;
                String toNumber = json != null && json.isJsonObject() && json.getAsJsonObject().has("to_number")
                        ? json.getAsJsonObject().get("to_number").getAsString().trim() : "";
                if (!toNumber.matches("\\+?[0-9]{3,20}")) {
                    fail(ex, 400, "被叫号码格式错误");
                    break;
                }
                String proxyNumber = String.format(Locale.ROOT, "9510%04d", proxyCalls.size() % 10000);
                proxyCalls.put(proxyNumber, toNumber);
                JsonObject data = new JsonObject();
                data.addProperty("proxy_number", proxyNumber);
                data.addProperty("expire_time", System.currentTimeMillis() + 60_000L);
                data.addProperty("message", "代理号码" + proxyNumber + "已绑定" + toNumber);
                ok(ex, data);
                break;
            }
            case "POST call/state":
            case "POST call/state/events":
            case "POST task/results":
            case "POST task/result":
            case "POST voip/call/infos":
            case "POST call/to_number":
            case "POST contacts/upload":
            case "POST call/logs":
                if (!isJson(body)) {
                    fail(ex, 400, "请求数据格式错误");
                } else if (path.equals("call/logs") && !numbersReadable(body)) {
                    fail(ex, 400, "号码无法解密");
                } else {
                    uploads.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                    ok(ex, new JsonObject());
                }
                break;
            default:
                send(ex, 404, error("not_found", path));
        }
    }

    private void jq(HttpExchange ex, String method, String path, String body) throws IOException {
        if (!(method.equals("POST") && path.equals("mobapi/qrcode"))) {
            send(ex, 404, error("not_found", path));
            return;
        }
        String sent = jsonString(body, "code");
        String confirmed = sent == null ? null : jqConfirmCodes.remove(sent);
        String code = confirmed != null ? confirmed : sent;
        String scanMethod = confirmed != null ? "CONFIRM" : jsonString(body, "method");
        String status = code == null ? null : qrCodes.get(code);
        if (status == null || status.equals("CONFIRMED") || status.equals("BOUND") || qrCodeExpired(code)) {
            fail(ex, 404, "二维码已失效");
            return;
        }
        JsonObject action = new JsonObject();
        action.add("url", null);
        if ("CONFIRM".equals(scanMethod)) {
            if (!status.equals("SCANNED")) {
                fail(ex, 400, "请先扫码");
                return;
            }
            qrCodes.put(code, "CONFIRMED");
            action.addProperty("code", code);
            action.addProperty("action", "TOAST");
            action.addProperty("title", "扫码登录");
            action.addProperty("content", "登录成功");
        } else {
            qrCodes.put(code, "SCANNED");
            // Confirming scans the dialog's code: a JC code that stands for this one.
            String confirmCode = UUID.randomUUID().toString().replace("-", "");
            jqConfirmCodes.put(confirmCode, code);
            action.addProperty("code", jcQrCodeText(confirmCode));
            action.addProperty("action", "CONFIRM_DIALOG");
            action.addProperty("title", "扫码登录");
            action.addProperty("content", "确认在网页上登录？");
        }
        ok(ex, action);
    }

    // ---------- the token endpoint ----------

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        if (!CLIENT_ID.equals(form.get("client_id"))) {
            send(ex, 400, error("invalid_client", "客户端无效"));
            return;
        }
        String grant = String.valueOf(form.get("grant_type"));
        switch (grant) {
            case "password":
                if (!CLIENT_SECRET.equals(form.get("client_secret"))) {
                    send(ex, 400, error("invalid_client", "客户端无效"));
                } else if (user.account.equals(form.get("username")) && user.password.equals(form.get("password"))) {
                    send(ex, 200, issue(user));
                } else {
                    send(ex, 400, error("invalid_grant", "账号或密码错误"));
                }
                break;
            case "CustomerCode": {
                String problem = checkSign(form);
                if (problem != null) {
                    send(ex, 400, error("invalid_request", problem));
                } else if (!user.customerCode.equals(form.get("customer_code"))) {
                    send(ex, 400, error("invalid_grant", "客户代码无效"));
                } else {
                    send(ex, 200, issue(user));
                }
                break;
            }
            case "refresh_token": {
                User owner = CLIENT_SECRET.equals(form.get("client_secret"))
                        ? refreshTokens.remove(String.valueOf(form.get("refresh_token"))) : null;
                if (owner == null) {
                    send(ex, 400, error("invalid_grant", "授权已失效"));
                } else {
                    send(ex, 200, issue(owner));
                }
                break;
            }
            default:
                send(ex, 400, error("unsupported_grant_type", grant));
        }
    }

    /** null when the customer-code request is signed, fresh and not replayed; else why not. */
    private String checkSign(Map<String, String> form) {
        String sign = form.get("sign");
        if (sign == null) return "缺少签名";
        TreeMap<String, String> sorted = new TreeMap<>(form);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        if (!md5(sb.toString()).toUpperCase(Locale.CHINA).equals(sign)) return "签名错误";
        long time;
        try {
            time = Long.parseLong(String.valueOf(form.get("time_stamp")));
        } catch (NumberFormatException e) {
            return "时间戳错误";
        }
        if (Math.abs(System.currentTimeMillis() - time) > SIGN_WINDOW_MS) return "请求已过期";
        String nonce = form.get("nonce_str");
        if (nonce == null || !usedNonces.add(nonce + ":" + time)) return "重复的请求";
        return null;
    }

    private JsonObject issue(User owner) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        long expiresIn = expiresInSeconds;
        accessTokens.put(access, new Token(owner, System.currentTimeMillis() + expiresIn * 1000L));
        refreshTokens.put(refresh, owner);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        o.addProperty("access_token", access);
        o.addProperty("expires_in", expiresIn);
        o.addProperty("token_type", "Bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("scope", "Y3.MobileCTI.WebApi offline_access");
        return o;
    }

    /** The user that token (a refresh token or an access token in force) was issued to, or null. */
    User issuedTo(String token) {
        if (token == null) return null;
        User owner = refreshTokens.get(token);
        Token access = accessTokens.get(token);
        if (owner == null && access != null && System.currentTimeMillis() < access.expiresAt) owner = access.user;
        return owner;
    }

    private User authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        Token token = accessTokens.get(header.substring("Bearer ".length()).trim());
        if (token == null) return null;
        if (System.currentTimeMillis() >= token.expiresAt) {
            accessTokens.remove(header.substring("Bearer ".length()).trim());
            return null;
        }
        return token.user;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.userId);
        o.addProperty("name", u.name);
        o.addProperty("merchant_id", u.tenantId);
        o.addProperty("heartbeat_interval", 60);
        o.addProperty("proxy_status", 1);
        o.addProperty("proxy_model", 1);
        o.addProperty("third_call_name", "sip" + u.userId);
        o.addProperty("auth_status", 1);
        o.addProperty("sound_auth_status", 1);
        o.addProperty("voip_auth_status", u.voipAuthStatus);
        // The IM sign-in signature of the user (the IM service is not reached here).
        o.addProperty("user_sig", md5(u.userId + ":" + SIGN_KEY));
        return o;
    }

    // ---------- helpers ----------

    void ok(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        o.add("data", data);
        send(ex, 200, o);
    }

    /** An answer in the API's own envelope with a failing code (the HTTP status stays 200). */
    void fail(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", null);
        send(ex, 200, o);
    }

    static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static boolean isJson(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() || e.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String jsonString(String body, String key) {
        try {
            JsonElement e = JsonParser.parseString(body).getAsJsonObject().get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Arguments key=value: port, account, password, userId, name, tenant, customerCode, expiresIn. */
    public static void main(String[] args) throws IOException {
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        User u = new User();
        u.account = a.getOrDefault("account", u.account);
        u.password = a.getOrDefault("password", u.password);
        u.userId = Long.parseLong(a.getOrDefault("userId", String.valueOf(u.userId)));
        u.name = a.getOrDefault("name", u.name);
        u.tenantId = a.getOrDefault("tenant", u.tenantId);
        u.customerCode = a.getOrDefault("customerCode", u.customerCode);
        CtiStubServer s = new CtiStubServer(u, Integer.parseInt(a.getOrDefault("port", "18080")),
                Long.parseLong(a.getOrDefault("expiresIn", "7200")));
        s.start();
        // apk=FILE versionCode=N versionName=X publishes FILE as a version of the app.
        if (a.containsKey("apk")) {
            s.publishApk("com.ysz.cmi.enterprise", "呼叫中心", Long.parseLong(a.getOrDefault("versionCode", "20130")),
                    a.getOrDefault("versionName", "2.1.3"), 0, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(a.get("apk"))));
        }
        System.out.println("CTI stub server: -D" + "cti.api.server=" + s.baseUrl() + " -Dcos.api.server="
                + s.storage.baseUrl() + " -Dlog.api.server=" + s.logs.baseUrl() + " (account " + u.account + ")");
    }
}
