// Stand-in for WeChat's web API (https://api.weixin.qq.com and https://file.api.weixin.qq.com): a small
// HTTP server on 127.0.0.1 answering the endpoints the program calls from its own state: users, the
// app's client-credential tokens, users' access and refresh tokens, uploaded media, sent messages and
// step counts. A bad token is answered 40001 (client credential) or 40014 (user token), an expired
// user token 42001; a bad refresh token 40030.
package com.tencent.mm.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tws.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import qrom.component.wup.stub.WupStandInServer;
import qrom.component.wup.stub.WxmRouterServant;

/**
 * get() starts the server once, points the program at it (system property wechat.api.server, read
 * by HttpUtil) and registers the wxmrouter token servant on the WUP stand-in server.
 */
public final class WeChatWebStandIn {
    public static final String SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";
    public static final int EXPIRES_IN = 7200;

    /** A user's access and refresh token pair. */
    public static class Grant {
        public final String openId, accessToken, refreshToken;
        /**
         * User access tokens lapse only when expireAccessTokens sets this, not after EXPIRES_IN
         * seconds as on the real API.
         */
        volatile boolean accessExpired;

        Grant(String openId, String accessToken, String refreshToken) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    /** A message posted to sns/authorize/message: text content, or the media id of a voice. */
    public static class Message {
        public final String fromOpenId, toOpenId, type, content;

        Message(String fromOpenId, String toOpenId, String type, String content) {
            this.fromOpenId = fromOpenId;
            this.toOpenId = toOpenId;
            this.type = type;
            this.content = content;
        }
    }

    private static WeChatWebStandIn sInstance;

    private final HttpServer mHttp;
    private final String mUrl;
    private final WxmRouterServant mRouter = new WxmRouterServant(this);
    private final AtomicLong mSeq = new AtomicLong(System.currentTimeMillis());
    /** The registered app; client-credential token requests must carry these. */
    public volatile String appId, appSecret;
    private final Map<String, JSONObject> mUsers = new ConcurrentHashMap<>();
    /**
     * Client-credential tokens are never dropped from this set, so each stays valid for the life
     * of the process; the real API's tokens lapse after expires_in seconds.
     */
    private final Set<String> mAppTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Grant> mByAccess = new ConcurrentHashMap<>();
    private final Map<String, Grant> mByRefresh = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mMedia = new ConcurrentHashMap<>();
    private final List<Message> mMessages = new CopyOnWriteArrayList<>();
    /** Steps per open id, answered by snsgetstep. */
    public final Map<String, Integer> steps = new ConcurrentHashMap<>();

    public static synchronized WeChatWebStandIn get() {
        if (sInstance == null) {
            try {
                sInstance = new WeChatWebStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the WeChat web stand-in", e);
            }
        }
        System.setProperty(HttpUtil.WECHAT_API_SERVER, sInstance.mUrl);
        WupStandInServer.get().register(WxmRouterServant.NAME, sInstance.mRouter);
        return sInstance;
    }

    private WeChatWebStandIn() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::serve);
        mHttp.start();
        mUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    // ---- state ----

    /** Adds a WeChat user with a profile. */
    public void addUser(String openId, String nickname) {
        try {
            // Every user gets the same fixed sex, province, city and country and an empty head
            // image URL, unlike the real userinfo answer, which carries the user's own profile.
            mUsers.put(openId, new JSONObject().put("openid", openId).put("nickname", nickname).put("sex", 1)
                    .put("province", "Guangdong").put("city", "Shenzhen").put("country", "CN")
                    .put("headimgurl", "").put("privilege", new JSONArray()).put("unionid", "u_" + openId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a new access and refresh token pair for the user (as after an authorisation). */
    public Grant grant(String openId) {
        Grant g = new Grant(openId, "at" + mSeq.incrementAndGet(), "rt" + mSeq.incrementAndGet());
        mByAccess.put(g.accessToken, g);
        mByRefresh.put(g.refreshToken, g);
        return g;
    }

    /** Every user access token issued so far expires. */
    public void expireAccessTokens() {
        for (Grant g : mByAccess.values()) {
            g.accessExpired = true;
        }
    }

    public List<Message> messages() {
        return mMessages;
    }

    /** The bytes uploaded under the media id, or null. */
    public byte[] media(String mediaId) {
        return mMedia.get(mediaId);
    }

    // ---- endpoints ----

    private void serve(HttpExchange ex) throws IOException {
        JSONObject out;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream is = ex.getRequestBody()) {
                body = is.readAllBytes();
            }
            switch (ex.getRequestURI().getPath()) {
                case "/cgi-bin/token":
                    out = appToken(q);
                    break;
                case "/cgi-bin/media/upload":
                    out = upload(q, ex.getRequestHeaders().getFirst("Content-Type"), body);
                    break;
                case "/sns/authorize/message":
                    out = message(q, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/sns/userinfo":
                    out = userInfo(q);
                    break;
                case "/sns/oauth2/refresh_token":
                    out = refresh(q);
                    break;
                case "/hardware/snstransfer/bracelet/snsgetstep":
                    out = step(q);
                    break;
                default:
                    reply(ex, 404, new byte[0]);
                    return;
            }
        } catch (JSONException e) {
            out = err(44002, "invalid request body");
        }
        reply(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject appToken(Map<String, String> q) throws JSONException {
        if (!"client_credential".equals(q.get("grant_type"))) {
            return err(40002, "invalid grant_type");
        }
        if (appId == null || !appId.equals(q.get("appid"))) {
            return err(40013, "invalid appid");
        }
        if (appSecret == null || !appSecret.equals(q.get("secret"))) {
            return err(40125, "invalid appsecret");
        }
        String token = "cc" + mSeq.incrementAndGet();
        mAppTokens.add(token);
        return new JSONObject().put("access_token", token).put("expires_in", EXPIRES_IN);
    }

    private JSONObject upload(Map<String, String> q, String contentType, byte[] body) throws JSONException {
        if (!mAppTokens.contains(String.valueOf(q.get("access_token")))) {
            return err(40001, "invalid credential");
        }
        // The file is taken from the form part named after the type query value, while the real
        // upload endpoint reads the part named media.
        byte[] file = filePart(contentType, body, q.get("type"));
        if (file == null) {
            return err(41005, "media data missing");
        }
        String mediaId = "media" + mSeq.incrementAndGet();
        mMedia.put(mediaId, file);
        return new JSONObject().put("type", q.get("type")).put("media_id", mediaId)
                .put("created_at", System.currentTimeMillis() / 1000);
    }

    private JSONObject message(Map<String, String> q, JSONObject msg) throws JSONException {
        Grant g = mByAccess.get(String.valueOf(q.get("access_token")));
        JSONObject e = checkUserToken(g);
        if (e != null) {
            return e;
        }
        String type = msg.getString("msgtype");
        String content;
        if ("text".equals(type)) {
            content = msg.getJSONObject("text").getString("content");
        } else if ("voice".equals(type)) {
            content = msg.getJSONObject("voice").getString("media_id");
            if (!mMedia.containsKey(content)) {
                return err(40007, "invalid media_id");
            }
        } else {
            return err(40008, "invalid message type");
        }
        mMessages.add(new Message(g.openId, q.get("openid"), type, content));
        return err(0, "ok");
    }

    private JSONObject userInfo(Map<String, String> q) throws JSONException {
        Grant g = mByAccess.get(String.valueOf(q.get("access_token")));
        JSONObject e = checkUserToken(g);
        if (e != null) {
            return e;
        }
        JSONObject user = mUsers.get(g.openId);
        if (user == null || !g.openId.equals(q.get("openid"))) {
            return err(40003, "invalid openid");
        }
        return user;
    }

    private JSONObject refresh(Map<String, String> q) throws JSONException {
        if (appId == null || !appId.equals(q.get("appid"))) {
            return err(40013, "invalid appid");
        }
        Grant old = mByRefresh.get(String.valueOf(q.get("refresh_token")));
        if (old == null) {
            return err(40030, "invalid refresh_token");
        }
        Grant g = new Grant(old.openId, "at" + mSeq.incrementAndGet(), old.refreshToken);
        mByAccess.put(g.accessToken, g);
        mByRefresh.put(g.refreshToken, g);
        return new JSONObject().put("access_token", g.accessToken).put("expires_in", EXPIRES_IN)
                .put("refresh_token", g.refreshToken).put("openid", g.openId).put("scope", SCOPE);
    }

    private JSONObject step(Map<String, String> q) throws JSONException {
        Grant g = mByAccess.get(String.valueOf(q.get("access_token")));
        JSONObject e = checkUserToken(g);
        if (e != null) {
            return e;
        }
        Integer n = steps.get(g.openId);
        return err(0, "ok").put("step", n == null ? 0 : n);
    }

    private static JSONObject checkUserToken(Grant g) throws JSONException {
        if (g == null) {
            return err(40014, "invalid access_token");
        }
        return g.accessExpired ? err(42001, "access_token expired") : null;
    }

    private static JSONObject err(int code, String msg) {
        try {
            return new JSONObject().put("errcode", code).put("errmsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of the multipart/form-data part named name, or null. */
    private static byte[] filePart(String contentType, byte[] body, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || name == null) {
            return null;
        }
        byte[] delim = ("--" + contentType.substring(b + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String d = new String(delim, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(d); start >= 0; start = text.indexOf(d, start + d.length())) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + d, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(start, headEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, next);
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }
}
