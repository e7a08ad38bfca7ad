package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

/**
 * Stand-in for the script SDK's backend (https://sdk-api.example/sdk/, com.dordevo.auto.data.net.MelodyApi),
 * which can't be reached here. CtiStubServer serves it under /sdk/ on its own port, so the same
 * -Dcti.api.server setting points the SDK's client at it. Login (api/AppLogin/LogInWithAccessToken)
 * takes only a signed request with a token that the CtiStubServer issued to its user and hands out an
 * SDK credential that expires after an hour; every other endpoint wants that credential in the "token"
 * header (else code 401, as the SDK client expects). The script lists are empty; a script's versions are
 * those published with {@link #publishScript}; no activation code was issued, so every code is refused.
 * The one storage scheme (api/AppOss/GetOssSchemeList, GetOssSchemeData) names the bucket of CtiStubServer's
 * storage stub, read through its base URL, with temporary credentials that it takes for an hour.
 * Endpoints are a map of path to handler ({@link #endpoint}).
 */
public final class SdkStubServer {
    public static final String CONTEXT = "/sdk/";
    static final long CREDENTIAL_MS = 60 * 60 * 1000L;
    static final int CODE_PARAM_ERROR = 10001;
    static final int CODE_TOKEN_INVALID = 401;
    static final int CODE_REFRESH_TOKEN_INVALID = 4011;
    static final long SCHEME_ID = 1;

    /** An endpoint of the SDK's API, called with the user whose credential came with the request. */
    public interface Endpoint {
        void handle(HttpExchange ex, CtiStubServer.User user, String body) throws IOException;
    }

    private static final class Credential {
        final CtiStubServer.User user;
        final long expiresAt;

        Credential(CtiStubServer.User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final CtiStubServer cti;
    private final Map<String, Credential> credentials = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Published scripts: uid → versionCode → info (com.dordevo.auto.model.internal.RemoteScriptInfo). */
    private final Map<String, TreeMap<Integer, JsonObject>> scripts = new ConcurrentHashMap<>();

    SdkStubServer(CtiStubServer cti) {
        this.cti = cti;
        endpoint("api/AppScripts/GetScriptList", (ex, user, body) -> cti.ok(ex, new JsonArray()));
        endpoint("api/AppScripts/GetScriptByVersionCode", (ex, user, body) ->
                cti.ok(ex, script(body, "versionCode", (info, code) -> info.get("versionCode").getAsInt() == code)));
        endpoint("api/AppScripts/GetScriptByEngineVersion", (ex, user, body) ->
                cti.ok(ex, script(body, "engineVersion", (info, code) -> info.get("minEngineVersion").getAsInt() <= code)));
        endpoint("api/AppActivationCode/ActivationCodeAuthInfoList", (ex, user, body) -> cti.ok(ex, new JsonArray()));
        endpoint("api/AppActivationCode/ActivationCodeAuthInfo", (ex, user, body) -> cti.fail(ex, 404, "该小应用未激活"));
        endpoint("api/AppActivationCode/UseScriptActivationCode", (ex, user, body) -> cti.fail(ex, 404, "激活码不存在"));
        endpoint("api/AppActivationCode/QueryScriptActivationCodeInfo", (ex, user, body) -> cti.fail(ex, 404, "激活码不存在"));
        endpoint("api/AppOss/GetOssSchemeList", (ex, user, body) -> {
            JsonArray digests = new JsonArray();
            digests.add(schemeDigest());
            JsonObject data = new JsonObject();
            data.add("supportRead", digests);
            data.add("supportWrite", digests);
            cti.ok(ex, data);
        });
        endpoint("api/AppOss/GetOssSchemeData", (ex, user, body) -> {
            if (!String.valueOf(SCHEME_ID).equals(CtiStubServer.parseForm(ex.getRequestURI().getRawQuery()).get("schemeId"))) {
                cti.fail(ex, 404, "存储方案不存在");
                return;
            }
            cti.ok(ex, scheme());
        });
    }

    /** Publishes version versionCode of script uid for JS engines from version 1; its package mpk is served at downloadUrl. */
    public void publishScript(String uid, int versionCode, String versionName, byte[] mpk) {
        String path = "/script/" + uid + "/" + versionCode + ".mpk";
        cti.files.put(path, mpk.clone());
        String now = time(System.currentTimeMillis());
        JsonObject info = new JsonObject();
        info.addProperty("scriptUid", uid);
        info.addProperty("versionCode", versionCode);
        info.addProperty("name", uid);
        info.addProperty("versionName", versionName);
        info.addProperty("desc", "");
        info.addProperty("icon", "./icon.png");
        info.addProperty("iconUrl", "");
        info.addProperty("launcher", "./main.js");
        info.addProperty("creatorName", "stub");
        info.addProperty("creatorUid", 1);
        info.addProperty("checkCode", "");
        info.addProperty("downloadUrl", cti.baseUrl() + path);
        info.add("md5", new JsonObject());
        info.addProperty("firstVersionTime", now);
        info.addProperty("lastVersionTime", now);
        info.addProperty("minEngineVersion", 1);
        info.addProperty("window", false);
        info.addProperty("necessary", 0);
        info.addProperty("recommended", 0);
        scripts.computeIfAbsent(uid, k -> new TreeMap<>()).put(versionCode, info);
    }

    /** The newest published version of the request's script that matches the request's value of key; else null. */
    private JsonElement script(String body, String key, BiPredicate<JsonObject, Integer> matches) {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        int code = req.get(key).getAsInt();
        JsonElement found = JsonNull.INSTANCE;
        for (JsonObject info : scripts.getOrDefault(string(req, "scriptUid"), new TreeMap<>()).values()) {
            if (matches.test(info, code)) found = info;
        }
        return found;
    }

    private static JsonObject schemeDigest() {
        JsonObject digest = new JsonObject();
        digest.addProperty("id", SCHEME_ID);
        digest.addProperty("name", "cmi");
        digest.addProperty("supplier", "TencentCloud");
        return digest;
    }

    /** The storage scheme: the storage stub's bucket, read through its base URL, with temporary credentials. */
    private JsonObject scheme() {
        long expired = (System.currentTimeMillis() + CREDENTIAL_MS) / 1000;
        JsonObject config = new JsonObject();
        config.addProperty("region", "ap-guangzhou");
        config.addProperty("bucket", cti.storage.bucket());
        config.addProperty("readDomain", cti.storage.baseUrl());
        config.addProperty("prefix", "enterprise");
        config.add("tags", new JsonArray());
        config.addProperty("token", cti.storage.issueToken(expired));
        config.addProperty("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        config.addProperty("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""));
        config.addProperty("expired", expired);
        JsonObject scheme = schemeDigest();
        scheme.add("config", config);
        scheme.add("businessList", new JsonArray());
        return scheme;
    }

    /** Serves path (below /sdk/, e.g. "api/AppScripts/GetScriptList") for callers with a credential. */
    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    void handle(HttpExchange ex, String method, String path, String body) throws IOException {
        if (path.equals("api/AppLogin/LogInWithAccessToken") && method.equals("POST")) {
            login(ex, body);
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            cti.send(ex, 404, CtiStubServer.error("not_found", path));
            return;
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Credential credential = token == null ? null : credentials.get(token);
        if (credential == null || System.currentTimeMillis() >= credential.expiresAt) {
            if (token != null) credentials.remove(token);
            cti.fail(ex, CODE_TOKEN_INVALID, "令牌已失效");
            return;
        }
        endpoint.handle(ex, credential.user, body);
    }

    private void login(HttpExchange ex, String body) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            cti.fail(ex, CODE_PARAM_ERROR, "请求数据格式错误");
            return;
        }
        String token = string(req, "accessToken");
        String signed = (token + string(req, "deviceId") + string(req, "random") + string(req, "timeSpan")
                + string(req, "isForceLogin")).toLowerCase(Locale.ROOT);
        if (!CtiStubServer.md5(signed).equals(string(req, "sign"))) {
            cti.fail(ex, CODE_PARAM_ERROR, "签名错误");
            return;
        }
        CtiStubServer.User user = cti.issuedTo(token);
        if (user == null) {
            cti.fail(ex, CODE_REFRESH_TOKEN_INVALID, "令牌无效");
            return;
        }
        long now = System.currentTimeMillis();
        String credential = UUID.randomUUID().toString().replace("-", "");
        credentials.put(credential, new Credential(user, now + CREDENTIAL_MS));
        JsonObject data = new JsonObject();
        data.addProperty("token", credential);
        data.addProperty("uid", user.userId);
        data.addProperty("serverTime", time(now));
        data.addProperty("expiryTime", time(now + CREDENTIAL_MS));
        cti.ok(ex, data);
    }

    /** The API's time format (com.dordevo.auto.util.MDateTypeAdapter). */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date(millis));
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
