/*
 * Stand-in for the NSDK server, on this machine only (JDK HttpServer on 127.0.0.1), for the tests
 * and the example. It checks each request's sign with the game's app key as the SDK computes it
 * and answers from what it was given: the games, the newest version, the VIP levels.
 *   /login               {gameId,userId,channel,sid,sign} -> SYLG_000 with userId and a new session sid
 *   /checkUpdate/check   -> SYQG_000 with the newest version when newer than versionCode, else SYQG_001
 *   /sign                (pay order) -> SYPY_000 with a new orderId
 *   /vip                 {gameId,channel,userId,sid,version,sign} -> SYVP_000 with the user's VIP data
 *   /role                the role's JSON -> SYRL_000, kept in roles()
 */
package com.sy.nsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NsdkServer {
    private final HttpServer server;
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> vipLevels = new ConcurrentHashMap<>();
    private final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile JSONObject newestVersion = null;

    public NsdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", handler(this::login));
        server.createContext("/checkUpdate/check", handler(this::checkUpdate));
        server.createContext("/sign", handler(this::order));
        server.createContext("/vip", handler(this::vip));
        server.createContext("/role", handler(this::role));
        server.start();
    }

    public void addGame(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** The newest version of the game, as the update check answers it. */
    public void setNewestVersion(int versionCode, String versionName, String downloadUrl) throws JSONException {
        newestVersion = new JSONObject().put("versionCode", String.valueOf(versionCode))
                .put("versionName", versionName)
                .put("packageSize", "1").put("updateInfo", "版本" + versionName)
                .put("downloadUrl", downloadUrl).put("packageMd5", "");
    }

    public void setVipLevel(String userId, int level) {
        vipLevels.put(userId, level);
    }

    public List<JSONObject> roles() {
        return roles;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject login(JSONObject req) throws JSONException {
        if (!signed(req, "userId", "sid", "gameId", "channel")) {
            return code("SYLG_001");
        }
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, req.getString("userId"));
        return code("SYLG_000").put("userId", req.getString("userId")).put("sid", sid);
    }

    private JSONObject checkUpdate(JSONObject req) throws JSONException {
        if (!signed(req, "gameId", "channelId", "subChannel", "packageName", "versionCode", "versionName", "imei")) {
            return code("SYQG_002");
        }
        JSONObject newest = newestVersion;
        if (newest == null || newest.getInt("versionCode") <= req.getInt("versionCode")) {
            return code("SYQG_001");
        }
        return code("SYQG_000").put("data", new JSONObject(newest.toString())
                .put("packageName", req.getString("packageName")));
    }

    private JSONObject order(JSONObject req) throws JSONException {
        if (!signed(req, "gameId", "userId", "roleId", "serverId", "channel", "srcType", "money")) {
            return code("SYPY_001");
        }
        return code("SYPY_000").put("orderId", req.getString("gameId") + System.currentTimeMillis() + orders.incrementAndGet());
    }

    private JSONObject vip(JSONObject req) throws JSONException {
        if (!signed(req, "gameId", "channel", "userId", "sid", "version")
                || !req.getString("userId").equals(sessions.get(req.optString("sid")))) {
            return code("SYVP_001");
        }
        String userId = req.getString("userId");
        Integer level = vipLevels.get(userId);
        return code("SYVP_000").put("data", new JSONObject().put("userId", userId)
                .put("vipLevel", level == null ? 0 : level));
    }

    private JSONObject role(JSONObject req) throws JSONException {
        if (!req.has("uid") || !req.has("roleId")) {
            return code("SYRL_001");
        }
        roles.add(req);
        return code("SYRL_000");
    }

    /** The SDK signs "f1|f2|...|appKey", a field it left out reading "null". */
    private boolean signed(JSONObject req, String... fields) {
        String appKey = appKeys.get(req.optString("gameId"));
        if (appKey == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            sb.append(req.has(field) ? String.valueOf(req.opt(field)) : "null").append("|");
        }
        return md5(sb.append(appKey).toString()).equals(req.optString("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject code(String code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private interface Api {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private static HttpHandler handler(Api api) {
        return (HttpExchange exchange) -> {
            int status = 200;
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = api.answer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).toString();
            } catch (JSONException e) {
                status = 400;
                body = "bad request: " + e.getMessage();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }
}
