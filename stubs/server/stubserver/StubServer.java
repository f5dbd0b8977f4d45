/*
 * Stand-in for the app's backend server, which can't be had here. It answers the app's HTTP API,
 * the nuts SMS and feedback services, the qiniu-style upload, the plain pages and images the app
 * loads from the same host, and the chat socket (ChatSocket), on the port of the system property
 * qlt.server.url. Its state lives in memory, loaded from
 * stubs/server/seed.json; keys starting with "_" there are the server's own and never sent.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String COOKIE = "QLTSID";
    static final long MINUTE = 60_000;

    public final String base = System.getProperty("qlt.server.url", "http://127.0.0.1:18080");
    final MockWebServer web = new MockWebServer();
    final ChatSocket chat = new ChatSocket(this);
    final Random random = new Random();

    // the state: the seed data and every change since
    JsonObject db;
    final Map<String, Integer> sessions = new HashMap<>();                 // cookie -> user id
    final Map<String, String> smsCodes = new HashMap<>();                  // mobile -> code sent
    final Map<String, Long> verified = new HashMap<>();                    // mobile -> time its code was verified
    final Map<String, List<Long>> smsSends = new HashMap<>();              // mobile -> times codes were sent
    final Map<String, String> captchas = new HashMap<>();                  // captcha token -> answer
    final Map<String, String> captchaOf = new HashMap<>();                 // mobile -> its latest captcha token
    final Map<String, JsonObject> weixinCodes = new HashMap<>();           // WeChat auth code -> WeChat user
    final Map<String, String> upTokens = new HashMap<>();                  // upload token -> key
    final Map<String, byte[]> files = new HashMap<>();                     // key -> uploaded bytes
    final Map<String, String> fileHashes = new HashMap<>();                // md5 of the bytes -> key
    int seq;

    // the call being answered (calls are answered one at a time)
    RecordedRequest rq;
    String route, sid;
    byte[] body;
    List<String[]> form;
    int me;
    Matcher g;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start();
        System.out.println("stand-in server listening on " + server.base);
        Thread.currentThread().join();
    }

    public StubServer start() throws IOException {
        reset();
        HttpUrl url = HttpUrl.parse(base);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        web.start(InetAddress.getByName(url.host()), url.port());
        return this;
    }

    /** Back to the seed state: seed data, no sessions, codes, uploads or open sockets. */
    public synchronized void reset() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("qlt.server.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
            db = new JsonParser().parse(seed.replace("${base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found", e);
        }
        for (Map<?, ?> m : Arrays.asList(sessions, smsCodes, verified, smsSends, captchas, captchaOf, weixinCodes, upTokens, files, fileHashes)) m.clear();
        for (Map.Entry<String, JsonElement> doc : db.getAsJsonObject("docs").entrySet()) files.put(doc.getKey(), doc.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        seq = 1000;
        chat.reset();
    }

    public void shutdown() throws IOException {
        synchronized (this) {
            chat.reset();
        }
        web.shutdown();
    }

    // ---- accessors for tests (they play the phone, WeChat and the peer) ----

    /** The live state (seed data plus changes), e.g. to set apkVersion.versioncode. */
    public synchronized JsonObject data() { return db; }

    /** The last SMS code sent to a mobile ("+8613800000001", or a Chinese mobile without its code). */
    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(fullMobile(mobile, null)); }

    /** The answer of the latest captcha image asked of a mobile. */
    public synchronized String captchaAnswer(String mobile) { return captchas.get(captchaOf.get(fullMobile(mobile, null))); }

    /** Registers a WeChat auth code as WeChat would issue it for the WeChat user openid. */
    public synchronized void weixinCode(String code, String openid, String nickname) {
        weixinCodes.put(code, obj("openid", openid, "nickname", nickname, "sex", 1, "province", "北京", "city", "北京", "country", "中国", "headimgurl", ""));
    }

    /** Sends a chat message as user from (a peer played by the test); to is a user id or a group id. */
    public synchronized void sendText(int from, String to, String text) { chat.sendText(from, to, text); }

    /** Sends, as user from, a file message of the stored file key (e.g. "/doc/agenda.txt"), downloadable from this server. */
    public synchronized void sendFile(int from, String to, String key) {
        com.gardelia.qiaoliantong.pb.Pb.File file = com.gardelia.qiaoliantong.pb.Pb.File.newBuilder().setTp(key.endsWith(".txt") ? com.gardelia.qiaoliantong.pb.Pb.File.Type.TXT : com.gardelia.qiaoliantong.pb.Pb.File.Type.OTHER)
                .setName(key.substring(key.lastIndexOf('/') + 1)).setSize(files.get(key).length).setDl(base + "/api" + key).build();
        chat.route(com.gardelia.qiaoliantong.pb.Pb.Msg.newBuilder().setTo(to).setTp(com.gardelia.qiaoliantong.pb.Pb.Msg.Type.FILE).setD(file.toByteString()).build(), from, null);
    }

    /** Every chat message the server has delivered so far (with the ids and times it gave them). */
    public synchronized List<com.gardelia.qiaoliantong.pb.Pb.Msg> messages() { return new ArrayList<>(chat.sent); }

    // ---- dispatching ----

    synchronized MockResponse answer(RecordedRequest request) {
        try {
            web.takeRequest(0, TimeUnit.MILLISECONDS); // keep the recorded-request queue empty
        } catch (InterruptedException ignored) {
        }
        rq = request;
        String path = request.getPath().split("\\?")[0];
        route = request.getMethod() + " " + path;
        body = request.getBody().readByteArray();
        form = new ArrayList<>();
        String type = String.valueOf(request.getHeader("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) form.add(new String[]{dec(pair.split("=", 2)[0]), dec(pair.contains("=") ? pair.split("=", 2)[1] : "")});
            }
        }
        sid = null;
        for (String c : String.valueOf(request.getHeader("Cookie")).split(";\\s*")) {
            if (c.startsWith(COOKIE + "=")) sid = c.substring(COOKIE.length() + 1);
        }
        me = sid != null && sessions.containsKey(sid) ? sessions.get(sid) : 0;
        try {
            MockResponse r = reply();
            return r != null ? r : text(404, "没有这个接口: " + route);
        } catch (Fail f) {
            return f.nuts ? json(obj("code", f.code, "errMsg", f.getMessage())) : text(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return text(500, "服务器错误: " + e);
        }
    }

    static class Fail extends RuntimeException {
        final int code;
        final boolean nuts; // nuts services answer errors as 200 with a JSON code

        Fail(int code, String message) { this(code, message, false); }

        Fail(int code, String message, boolean nuts) {
            super(message);
            this.code = code;
            this.nuts = nuts;
        }
    }

    boolean m(String regex) {
        g = Pattern.compile(regex).matcher(route);
        return g.matches();
    }

    String g(int i) { return g.group(i); }

    int gi(int i) { return Integer.parseInt(g.group(i)); }

    String q(String name) { return rq.getRequestUrl().queryParameter(name); }

    int qi(String name, int dflt) {
        String v = q(name);
        return v == null || v.isEmpty() ? dflt : (int) Long.parseLong(v);
    }

    long ql(String name) {
        String v = q(name);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    /** A form field, or else a query parameter. */
    String f(String name) {
        for (String[] p : form) if (p[0].equals(name)) return p[1];
        return q(name);
    }

    List<String> fs(String name) {
        List<String> values = new ArrayList<>();
        for (String[] p : form) if (p[0].equals(name)) values.add(p[1]);
        values.addAll(rq.getRequestUrl().queryParameterValues(name));
        return values;
    }

    String need(String name, String what) {
        String v = f(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "请填写" + what);
        return v.trim();
    }

    JsonObject me() {
        if (me == 0) throw new Fail(401, "请重新登录");
        return user(me);
    }

    MockResponse reply() throws Exception {
        MockResponse r;
        if (route.equals("GET /ws")) return chat.open(me);
        if ((r = auth()) != null || (r = profileAndFriends()) != null || (r = groups()) != null
                || (r = meetings()) != null || (r = news()) != null || (r = services()) != null
                || (r = nuts()) != null || (r = filesAndPages()) != null) return r;
        return null;
    }

    // ---- sign-in, registration, SMS-checked mobiles, WeChat ----

    MockResponse auth() {
        if (m("POST /api/pub/login")) {
            JsonObject u = byMobile(fullMobile(f("mobile"), null));
            if (u == null || !String.valueOf(f("passwd")).equals(str(u, "_passwd"))) throw new Fail(400, "手机号或密码错误");
            return signIn(u, u);
        }
        if (m("POST /api/pub/check/user/exist")) {
            return text(200, byMobile(fullMobile(f("mobile"), f("countryCode"))) == null ? "" : "该手机号已注册");
        }
        if (m("POST /api/pub/reg")) { // set a password for a mobile by its SMS code, registering it if new
            String mobile = fullMobile(need("mobile", "手机号"), null);
            if (!need("code", "验证码").equals(smsCodes.get(mobile))) throw new Fail(400, "验证码错误");
            smsCodes.remove(mobile);
            JsonObject u = byMobile(mobile);
            if (u == null) u = newUser(mobile, mobile);
            u.addProperty("_passwd", need("passwd", "密码"));
            u.addProperty("passwdSetting", true);
            return ok();
        }
        if (m("POST /api/pub/sms/reg")) {
            String mobile = fullMobile(need("mobile", "手机号"), f("phoneCode"));
            if (byMobile(mobile) != null) throw new Fail(400, "该手机号已注册");
            checkVerified(mobile);
            return signIn(newUser(need("name", "姓名"), mobile), null);
        }
        if (m("POST /api/pub/sms/login")) {
            String mobile = fullMobile(need("mobile", "手机号"), f("phoneCode"));
            JsonObject u = byMobile(mobile);
            if (u == null) return json(obj("code", 0, "err", "用户不存在"));
            if (!verified.containsKey(mobile)) return json(obj("code", 0, "err", "请先验证手机号"));
            verified.remove(mobile);
            return signIn(u, obj("code", 1, "user", u));
        }
        if (m("POST /api/pub/auth/weixin")) {
            JsonObject wx = weixinCodes.remove(need("code", "授权码"));
            if (wx == null) throw new Fail(400, "微信授权失败");
            JsonObject u = find("users", "_wx", str(wx, "openid"));
            if (u == null) {
                u = newUser(str(wx, "nickname"), "");
                bindWeixin(u, wx);
            }
            return signIn(u, null);
        }
        if (m("POST /api/shai/me/thirdparty/sms/mobile/trybing")) {
            JsonObject other = byMobile(fullMobile(need("mobile", "手机号"), f("phoneCode")));
            if (other != null && other != me() && other.has("_wx")) throw new Fail(400, "该手机号已绑定其他微信");
            return text(200, "");
        }
        if (m("POST /api/shai/me/thirdparty/sms/mobile")) { // bind a mobile to a WeChat account
            JsonObject u = me();
            String mobile = fullMobile(need("mobile", "手机号"), f("phoneCode"));
            checkVerified(mobile);
            JsonObject other = byMobile(mobile);
            boolean isSwitch = other != null && other != u;
            if (isSwitch) { // the mobile has its own account: WeChat moves to it and so does this session
                if (u.has("_wx")) bindWeixin(other, u.getAsJsonObject("_wxUser"));
                u.remove("_wx");
                u.add("thirdParty", obj("weixin", false));
                sessions.put(sid, (int) num(other, "id"));
                u = other;
            } else {
                setMobile(u, mobile);
            }
            return json(obj("user", u, "isSwitch", isSwitch, "mcode", str(u, "mcode"), "isCnMob", flag(u, "isCnMob")));
        }
        if (m("POST /api/shai/me/sms/mobile")) { // change the bound mobile
            JsonObject u = me();
            String mobile = fullMobile(need("mobile", "手机号"), f("phoneCode"));
            JsonObject other = byMobile(mobile);
            if (other != null && other != u) throw new Fail(400, "该手机号已被其他账号使用");
            checkVerified(mobile);
            setMobile(u, mobile);
            return json(obj("isCnMob", flag(u, "isCnMob")));
        }
        if (m("POST /api/shai/me/sms/passwd")) {
            JsonObject u = me();
            u.addProperty("_passwd", need("passwd", "密码"));
            u.addProperty("passwdSetting", true);
            return ok();
        }
        if (m("POST /api/shai/me/thirdparty/weixin")) {
            JsonObject u = me();
            JsonObject wx = weixinCodes.remove(need("code", "授权码"));
            if (wx == null) throw new Fail(400, "微信授权失败");
            JsonObject other = find("users", "_wx", str(wx, "openid"));
            if (other != null && other != u) throw new Fail(400, "该微信已绑定其他账号");
            bindWeixin(u, wx);
            return json(u.getAsJsonObject("thirdParty").get("weixinUser"));
        }
        if (m("GET /api/shai/me/thirdparty/weixin/unbind")) {
            JsonObject u = me();
            if (str(u, "mobile") == null || str(u, "mobile").isEmpty()) throw new Fail(400, "请先绑定手机号");
            u.remove("_wx");
            u.add("thirdParty", obj("weixin", false));
            return ok();
        }
        return null;
    }

    MockResponse signIn(JsonObject u, Object reply) {
        String s = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        int uid = (int) num(u, "id");
        sessions.put(s, uid);
        chat.kick(uid, s);
        return json(reply != null ? reply : u).addHeader("Set-Cookie", COOKIE + "=" + s + "; Path=/");
    }

    JsonObject newUser(String name, String mobile) {
        int id = 0;
        for (JsonObject o : list("users")) id = Math.max(id, (int) num(o, "id"));
        JsonObject u = obj("id", id + 1, "name", name, "nick", "", "icon", "", "cover", "", "desc", "", "email", "", "org", "", "title", "",
                "tp", 0, "cat", 0, "privacy", 1, "passwdSetting", false, "userJobs", new JsonArray(), "thirdParty", obj("weixin", false));
        setMobile(u, mobile);
        db.getAsJsonArray("users").add(u);
        return u;
    }

    void setMobile(JsonObject u, String mobile) {
        u.addProperty("mobile", mobile);
        u.addProperty("mcode", mobileCode(mobile));
        u.addProperty("isCnMob", mobile.startsWith("+86"));
    }

    void bindWeixin(JsonObject u, JsonObject wx) {
        u.addProperty("_wx", str(wx, "openid"));
        u.add("_wxUser", wx);
        JsonObject shown = wx.deepCopy();
        shown.remove("openid");
        u.add("thirdParty", obj("weixin", true, "weixinUser", shown));
    }

    void checkVerified(String mobile) {
        Long at = verified.remove(mobile);
        if (at == null || System.currentTimeMillis() - at > 30 * MINUTE) throw new Fail(400, "请先验证手机号");
    }

    /** "+8613800000001" for a mobile with or without its country code (default +86). */
    static String fullMobile(String mobile, String code) {
        String m = mobile == null ? "" : mobile.replaceAll("[^0-9+]", "");
        if (m.isEmpty() || m.startsWith("+")) return m;
        if (m.startsWith("00")) return "+" + m.substring(2);
        return code(code) + m;
    }

    static String code(String code) {
        String c = code == null || code.trim().isEmpty() ? "+86" : code.trim();
        return c.startsWith("+") ? c : "+" + c;
    }

    static String mobileCode(String full) {
        for (String c : new String[]{"+86", "+852", "+853", "+886", "+1", "+44", "+81", "+82", "+61", "+65"}) if (full.startsWith(c)) return c;
        return full.length() > 3 ? full.substring(0, 3) : "";
    }

    JsonObject byMobile(String full) {
        return full.isEmpty() ? null : find("users", "mobile", full);
    }

    // ---- profile, friends, requests, memos, contacts, org trees ----

    MockResponse profileAndFriends() {
        if (m("GET /api/shai/user/(\\d+)")) {
            me();
            return json(view(gi(1)));
        }
        if (m("POST /api/shai/me")) {
            JsonObject u = me();
            for (String k : new String[]{"name", "nick", "desc", "email", "org", "title", "icon", "cover"}) if (f(k) != null) u.addProperty(k, f(k));
            if (f("privacy") != null) u.addProperty("privacy", Integer.parseInt(f("privacy")));
            for (int friend : friendsOf(me)) chat.cmd(friend, 4, "USER_UPDATE", String.valueOf(me), "");
            return json(u);
        }
        if (m("POST /api/shai/me/jobs")) { // reorder my jobs to the ids given
            JsonObject u = me();
            JsonArray jobs = new JsonArray();
            for (String id : need("jobids", "职务").split("_")) {
                for (JsonElement j : u.getAsJsonArray("userJobs")) if (id.equals(str(j.getAsJsonObject(), "id"))) jobs.add(j);
            }
            u.add("userJobs", jobs);
            return ok();
        }
        if (m("POST /api/shai/me/job/([^/]+)")) {
            for (JsonElement j : me().getAsJsonArray("userJobs")) {
                if (g(1).equals(str(j.getAsJsonObject(), "id"))) {
                    j.getAsJsonObject().addProperty("title", need("title", "职务名称"));
                    return ok();
                }
            }
            throw new Fail(404, "职务不存在");
        }
        if (m("GET /api/shai/friends")) {
            me();
            JsonArray friends = new JsonArray();
            for (int id : friendsOf(me)) friends.add(user(id));
            return json(obj("friends", friends));
        }
        if (m("GET /api/shai/friends/memo")) {
            me();
            JsonArray memos = new JsonArray();
            for (JsonObject o : list("memos")) if (num(o, "_owner") == me) memos.add(o);
            return json(memos);
        }
        if (m("POST /api/shai/friends/memo/(\\d+)")) {
            me();
            JsonObject memo = null;
            for (JsonObject o : list("memos")) if (num(o, "_owner") == me && num(o, "to") == gi(1)) memo = o;
            if (memo == null) db.getAsJsonArray("memos").add(memo = obj("_owner", me, "to", gi(1)));
            memo.addProperty("memo", String.valueOf(f("txt")));
            return ok();
        }
        if (m("POST /api/shai/friends/contacts")) { // phone-book numbers that belong to users
            me();
            JsonArray found = new JsonArray();
            for (String mobile : fs("mobile")) {
                JsonObject u = byMobile(fullMobile(mobile, f("code")));
                if (u != null && num(u, "id") != me) {
                    JsonObject c = u.deepCopy();
                    c.addProperty("mobile", fullMobile(mobile, f("code")));
                    found.add(c);
                }
            }
            return json(found);
        }
        if (m("GET /api/shai/friends/search")) { // by mobile, or by name
            me();
            String text = need("q", "手机号或姓名");
            JsonArray found = new JsonArray();
            for (JsonObject u : list("users")) {
                if (num(u, "id") != me && (fullMobile(text, null).equals(str(u, "mobile")) || String.valueOf(str(u, "name")).contains(text))) found.add(view((int) num(u, "id")));
            }
            return json(found);
        }
        if (m("GET /api/shai/friends/discover")) { // the requests still waiting for me, but those from the uids given (the ones I ignored)
            JsonObject self = me();
            JsonArray pending = new JsonArray();
            JsonObject status = new JsonObject();
            for (JsonObject r : list("requests")) {
                int other = (int) num(r, "from");
                if (num(r, "to") != me || !"pending".equals(str(r, "status")) || fs("uid").contains(String.valueOf(other))) continue;
                JsonObject u = view(other).deepCopy();
                u.addProperty("txt", str(r, "txt"));
                pending.add(u);
                status.addProperty(String.valueOf(other), 0);
            }
            self.addProperty("_discoverSeen", System.currentTimeMillis());
            return json(obj("pending", pending, "pendingStatus", status));
        }
        if (m("GET /api/shai/unread")) { // requests to me that came after I last looked at the list
            long seen = num(me(), "_discoverSeen");
            int count = 0;
            for (JsonObject r : list("requests")) if (num(r, "to") == me && "pending".equals(str(r, "status")) && num(r, "ct") > seen) count++;
            return json(count == 0 ? new JsonObject() : obj("recommendation", count));
        }
        if (m("POST /api/shai/friends/(\\d+)")) { // ask to be friends, or accept the other's request
            me();
            int other = (int) num(user(gi(1)), "id");
            if (other == me) throw new Fail(400, "不能添加自己为好友");
            if (friendsOf(me).contains(other)) return text(200, "accepted");
            JsonObject theirs = request(other, me), mine = request(me, other);
            if (theirs != null) {
                theirs.addProperty("status", "accepted");
                db.getAsJsonArray("friends").add(GSON.toJsonTree(new int[]{me, other}));
                chat.friendsAdded(me, other);
                return text(200, "accepted");
            }
            if (mine == null) db.getAsJsonArray("requests").add(mine = obj("from", me, "to", other, "status", "pending", "ct", System.currentTimeMillis()));
            mine.addProperty("txt", String.valueOf(f("txt")));
            return text(200, "pending");
        }
        if (m("DELETE /api/shai/friends/(\\d+)")) {
            me();
            int other = gi(1);
            JsonArray friends = db.getAsJsonArray("friends"), requests = db.getAsJsonArray("requests");
            for (int i = friends.size() - 1; i >= 0; i--) {
                JsonArray p = friends.get(i).getAsJsonArray();
                if (p.get(0).getAsInt() == me && p.get(1).getAsInt() == other || p.get(0).getAsInt() == other && p.get(1).getAsInt() == me) friends.remove(i);
            }
            for (int i = requests.size() - 1; i >= 0; i--) {
                JsonObject r = requests.get(i).getAsJsonObject();
                if (num(r, "from") == me && num(r, "to") == other || num(r, "from") == other && num(r, "to") == me) requests.remove(i);
            }
            chat.cmd(me, 4, "DEL_FRIEND", String.valueOf(other), "");
            chat.cmd(other, 4, "DEL_FRIEND", String.valueOf(me), "");
            return ok();
        }
        if (m("GET /api/(org|alliance)/(\\d+)")) {
            me();
            String tree = g(1) + "Tree";
            int id = gi(2);
            JsonObject node = id == 0 ? obj("id", 0, "name", g(1).equals("org") ? "组织机构" : "海外联盟") : get(tree, String.valueOf(id));
            JsonArray children = new JsonArray(), users = new JsonArray();
            for (JsonObject n : list(tree)) { // sub-nodes are tp 0, a leaf when it holds nothing
                if (num(n, "_parent") != id) continue;
                boolean leaf = !n.has("_users") || n.getAsJsonArray("_users").size() == 0;
                for (JsonObject c : list(tree)) if (num(c, "_parent") == num(n, "id")) leaf = false;
                children.add(obj("id", num(n, "id"), "name", str(n, "name"), "tp", 0, "isLeaf", leaf));
            }
            if (node.has("_users")) for (JsonElement u : node.getAsJsonArray("_users")) { // members are tp 1
                users.add(view(u.getAsInt()));
                children.add(obj("id", u.getAsInt(), "name", str(user(u.getAsInt()), "name"), "tp", 1, "isLeaf", false));
            }
            return json(obj("id", id, "name", str(node, "name"), "children", children, "users", users));
        }
        if (m("GET /api/(org|alliance)/users/search")) {
            me();
            String name = f("name");
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject n : list(g(1) + "Tree")) if (n.has("_users")) for (JsonElement u : n.getAsJsonArray("_users")) ids.add(u.getAsInt());
            JsonArray found = new JsonArray();
            for (int id : ids) if (name == null || String.valueOf(str(user(id), "name")).contains(name)) found.add(view(id));
            return json(found);
        }
        return null;
    }

    List<Integer> friendsOf(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("friends")) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(0).getAsInt() == uid) ids.add(p.get(1).getAsInt());
            if (p.get(1).getAsInt() == uid) ids.add(p.get(0).getAsInt());
        }
        return ids;
    }

    JsonObject request(int from, int to) {
        for (JsonObject r : list("requests")) if (num(r, "from") == from && num(r, "to") == to) return r;
        return null;
    }

    // ---- group chats and the upload token ----

    MockResponse groups() {
        if (m("GET /api/group")) {
            me();
            JsonArray mine = new JsonArray();
            for (JsonObject gr : list("groups")) if (num(gr, "tp") == 1 && members(gr).contains(me)) mine.add(chatOf(gr));
            return json(mine);
        }
        if (m("POST /api/group/create")) {
            JsonObject u = me();
            List<Integer> ids = new ArrayList<>(Collections.singletonList(me));
            for (String id : fs("uid")) if (!ids.contains(Integer.parseInt(id))) ids.add((int) num(user(Integer.parseInt(id)), "id"));
            if (ids.size() < 2) throw new Fail(400, "请选择群成员");
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < ids.size() && i < 3; i++) name.append(i > 0 ? "、" : "").append(str(user(ids.get(i)), "name"));
            JsonObject gr = obj("id", "g" + Long.toHexString(System.currentTimeMillis()) + (++seq), "name", name.toString(), "tp", 1,
                    "ct", System.currentTimeMillis(), "_owner", me, "_members", GSON.toJsonTree(ids));
            db.getAsJsonArray("groups").add(gr);
            chat.groupEvent(gr, me, "SETUP_TOK", str(u, "name") + "创建了群聊", str(u, "name") + "创建了群聊", me);
            return text(200, str(gr, "id"));
        }
        if (m("POST /api/group/([^/]+)/check")) { // an activity's official group: join it, or open its page
            JsonObject u = me();
            JsonObject gr = find("groups", "id", g(1));
            if (gr == null) return json(obj("isExist", false, "openWebView", true));
            if (!members(gr).contains(me) && flag(gr, "_open")) {
                gr.getAsJsonArray("_members").add(me);
                chat.groupEvent(gr, me, "JOIN_TOK", str(u, "name") + "加入了群聊", str(u, "name") + "加入了群聊", 0);
            }
            boolean member = members(gr).contains(me);
            return json(obj("group", member ? chatOf(gr) : null, "isExist", true, "openWebView", !member, "jumpUrl", member ? "" : str(gr, "_jumpUrl")));
        }
        if (m("(GET|POST|DELETE) /api/group/([^/]+)(/member|/member/(\\d+)|/leave)?")) {
            JsonObject u = me();
            JsonObject gr = find("groups", "id", g(2));
            if (gr == null) throw new Fail(404, "群聊不存在");
            if (g(1).equals("GET") && g(3) == null) return json(chatOf(gr));
            if (!members(gr).contains(me)) throw new Fail(403, "你不在该群聊中");
            JsonArray members = gr.getAsJsonArray("_members");
            if (g(1).equals("POST") && g(3) == null) {
                gr.addProperty("name", need("name", "群聊名称"));
                String tip = str(u, "name") + "修改群名为“" + str(gr, "name") + "”";
                chat.groupEvent(gr, me, "UPDATE_TOK", tip, tip, 0);
            } else if (g(1).equals("POST") && g(3).equals("/member")) {
                StringBuilder names = new StringBuilder();
                for (String id : fs("uid")) {
                    JsonObject added = user(Integer.parseInt(id));
                    if (members(gr).contains((int) num(added, "id"))) continue;
                    members.add(num(added, "id"));
                    names.append(names.length() > 0 ? "、" : "").append(str(added, "name"));
                }
                String tip = str(u, "name") + "邀请" + names + "加入了群聊";
                if (names.length() > 0) chat.groupEvent(gr, me, "JOIN_TOK", tip, tip, 0);
            } else if (g(1).equals("DELETE") && g(4) != null) {
                if (num(gr, "_owner") != me) throw new Fail(403, "只有群主可以移除成员");
                leave(gr, gi(4), false);
            } else if (g(1).equals("POST") && g(3).equals("/leave")) {
                leave(gr, me, true);
            } else {
                return null;
            }
            return ok();
        }
        if (m("POST /api/shared/file/getQiniuUpToken")) {
            me();
            String hash = String.valueOf(f("hash")), known = fileHashes.get(hash);
            if (known != null) return json(obj("upToken", "", "key", known, "dl", base + "/api" + known));
            String name = String.valueOf(f("name")), key = "/f" + (++seq) + (name.matches(".*\\.\\w{1,5}") ? name.substring(name.lastIndexOf('.')) : "");
            return json(obj("upToken", upToken(key), "key", key, "dl", base + "/api" + key));
        }
        return null;
    }

    void leave(JsonObject gr, int uid, boolean self) {
        JsonArray members = gr.getAsJsonArray("_members");
        if (!members(gr).contains(uid)) throw new Fail(404, "该成员不在群聊中");
        members.remove(members(gr).indexOf(uid));
        if (members.size() == 0) {
            db.getAsJsonArray("groups").remove(gr);
        } else if (num(gr, "_owner") == uid) {
            gr.addProperty("_owner", members.get(0).getAsInt());
        }
        String name = str(user(uid), "name");
        if (members.size() > 0) chat.groupEvent(gr, self ? uid : me, "LEAVE_TOK", String.valueOf(uid), self ? name + "退出了群聊" : name + "被移出了群聊", 0);
        if (!self) chat.cmd(uid, 4, "LEAVE_TOK", str(gr, "id") + "-" + uid, "");
    }

    static List<Integer> members(JsonObject gr) {
        List<Integer> ids = new ArrayList<>();
        if (gr.has("_members")) for (JsonElement e : gr.getAsJsonArray("_members")) ids.add(e.getAsInt());
        return ids;
    }

    JsonObject chatOf(JsonObject gr) {
        JsonArray member = new JsonArray();
        for (int id : members(gr)) member.add(view(id));
        JsonObject c = obj("id", str(gr, "id"), "name", str(gr, "name"), "member", member, "tp", num(gr, "tp"), "ct", num(gr, "ct"));
        if (gr.has("_owner")) c.add("user", view((int) num(gr, "_owner")));
        return c;
    }

    /** A token shaped as qiniu's ("access key:sign:policy", the policy being url-safe base64 JSON with scope and deadline). */
    String upToken(String key) {
        // Scope and a deadline an hour ahead in Unix seconds follow qiniu's put-policy shape, but
        // no upload here checks the deadline, which qiniu enforces. The middle part of the token
        // is random hex, not the url-safe base64 HMAC-SHA1 sign that qiniu computes over the
        // encoded policy.
        String policy = obj("scope", "qlt:" + key, "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        String token = "stub:" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        upTokens.put(token, key);
        return token;
    }

    // ---- meeting activities ----

    MockResponse meetings() {
        if (m("GET /api/?meeting/act")) {
            List<JsonObject> acts = new ArrayList<>();
            for (JsonObject a : list("acts")) if (num(a, "status") == 1 && !flag(a, "isOver")) acts.add(a);
            acts.sort(Comparator.comparing((JsonObject a) -> !flag(a, "isTop")).thenComparing(a -> -num(a, "topTime")).thenComparing(a -> -num(a, "sendTime")));
            JsonArray out = new JsonArray();
            for (JsonObject a : acts) out.add(actOf(a));
            return json(out);
        }
        if (m("GET /api/meeting/act/history")) {
            List<JsonObject> acts = new ArrayList<>();
            for (JsonObject a : list("acts")) if (num(a, "status") == 1 && flag(a, "isOver")) acts.add(a);
            acts.sort(Comparator.comparing(a -> -num(a, "sendTime")));
            JsonArray out = new JsonArray();
            for (JsonObject a : page(acts, qi("page", 1), qi("size", 20))) out.add(actOf(a));
            return json(obj("data", out));
        }
        if (!m("(GET|POST) /api/meeting/act/([^/]+)(/.*)?")) return null;
        JsonObject act = get("acts", g(2));
        String id = g(2), sub = g(3) == null ? "" : g(3), method = g(1);
        if (method.equals("GET") && sub.isEmpty()) return json(actOf(act));
        if (method.equals("GET") && sub.equals("/ex")) {
            return json(obj("actId", id, "attendeesUserCount", attendees(id, null).size(), "groupCount", actGroups(id).size(),
                    "newsCount", where("actNews", "actId", id).size(), "noticeCount", where("actNotices", "actId", id).size()));
        }
        if (method.equals("GET") && sub.equals("/news")) return json(timeline(where("actNews", "actId", id), "ct"));
        if (method.equals("GET") && sub.equals("/notices")) return json(timeline(where("actNotices", "actId", id), "ct"));
        if (method.equals("GET") && sub.equals("/groups")) {
            JsonArray out = new JsonArray();
            for (JsonObject gr : actGroups(id)) out.add(chatOf(gr));
            return json(out);
        }
        if (method.equals("GET") && sub.equals("/attendees")) {
            return json(obj("hasGroup", !where("attendeeGroups", "actId", id).isEmpty(), "users", attendeesOf(timeline(attendees(id, null), "ct"))));
        }
        if (method.equals("GET") && sub.equals("/attendees/group")) {
            JsonArray out = new JsonArray();
            for (JsonObject gr : where("attendeeGroups", "actId", id)) out.add(groupOf(gr));
            return json(out);
        }
        if (method.equals("GET") && (g = Pattern.compile("/attendees/group/([^/]+)/users").matcher(sub)).matches()) {
            return json(attendeesOf(timeline(attendees(id, g(1)), "ct")));
        }
        if (method.equals("GET") && sub.equals("/attendees/search")) {
            String name = String.valueOf(f("name")), gid = f("gid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : attendees(id, gid == null || gid.isEmpty() ? null : gid)) if (String.valueOf(str(user((int) num(a, "uid")), "name")).contains(name)) found.add(a);
            return json(attendeesOf(found));
        }
        if (method.equals("POST") && sub.equals("/enter")) {
            JsonObject u = me();
            JsonObject setting = act.getAsJsonObject("receiptSetting"), enter = setting == null ? null : setting.getAsJsonObject("enter");
            JsonObject mine = attendee(id, me);
            if (mine != null) return json(obj("status", num(mine, "status"), "receipt", mine.get("receipt")));
            if (enter == null || !flag(enter, "enabled") || flag(act, "isOver")) throw new Fail(400, "该活动不接受报名");
            if (num(enter, "endTime") > 0 && System.currentTimeMillis() > num(enter, "endTime")) throw new Fail(400, "报名已截止");
            need("name", "姓名");
            need("mobile", "手机号");
            JsonObject entry = obj("actId", id, "uid", me, "status", 1, "ct", System.currentTimeMillis(), "form", GSON.toJsonTree(form));
            db.getAsJsonArray("attendees").add(entry);
            return json(obj("status", 1));
        }
        if (method.equals("POST") && sub.equals("/receipt")) {
            me();
            JsonObject mine = attendee(id, me);
            if (mine == null) throw new Fail(400, "请先报名");
            JsonObject receipt = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            receipt.addProperty("actId", id);
            mine.add("receipt", receipt);
            return ok();
        }
        return null;
    }

    JsonObject actOf(JsonObject act) {
        JsonObject a = act.deepCopy();
        JsonObject mine = me == 0 ? null : attendee(str(act, "id"), me);
        a.addProperty("isAttendeesUser", mine != null && num(mine, "status") == 0);
        if (mine != null) a.add("attendeeDetail", obj("actId", str(act, "id"), "status", num(mine, "status"), "receipt", mine.get("receipt")));
        return a;
    }

    JsonObject attendee(String actId, int uid) {
        for (JsonObject a : where("attendees", "actId", actId)) if (num(a, "uid") == uid) return a;
        return null;
    }

    /** Accepted attendees of an activity, of one attendee group if gid is set. */
    List<JsonObject> attendees(String actId, String gid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : where("attendees", "actId", actId)) if (num(a, "status") == 0 && (gid == null || gid.equals(str(a, "gid")))) out.add(a);
        return out;
    }

    JsonArray attendeesOf(List<JsonObject> entries) {
        JsonArray out = new JsonArray();
        for (JsonObject a : entries) {
            JsonObject o = obj("actId", str(a, "actId"), "gid", str(a, "gid"), "user", view((int) num(a, "uid")), "ct", num(a, "ct"));
            if (a.has("gid")) o.add("group", groupOf(get("attendeeGroups", str(a, "gid"))));
            out.add(o);
        }
        return out;
    }

    JsonObject groupOf(JsonObject gr) {
        return obj("id", str(gr, "id"), "name", str(gr, "name"), "count", attendees(str(gr, "actId"), str(gr, "id")).size());
    }

    List<JsonObject> actGroups(String actId) { return where("groups", "_actId", actId); }

    // ---- news, channels, organisation pages ----

    MockResponse news() {
        if (m("GET /api/pub/oa/newslist/channels")) return json(obj("data", db.get("newsChannels")));
        if (m("GET /api/pub/oa/newslist")) {
            List<JsonObject> top = new ArrayList<>(), rest = new ArrayList<>();
            for (JsonObject n : list("news")) {
                if (flag(n, "hide") || n.getAsJsonObject("channel") == null || !String.valueOf(f("channelId")).equals(str(n.getAsJsonObject("channel"), "id"))) continue;
                (flag(n, "_top") ? top : rest).add(n);
            }
            boolean first = ql("since") == 0 && ql("until") == 0;
            return json(obj("topList", first ? GSON.toJsonTree(sortNews(top)) : new JsonArray(), "list", olderNews(rest)));
        }
        if (m("GET /api/pub/oa/newslist/history/(\\d+)")) return json(obj("id", gi(1), "list", olderNews(newsBy(gi(1)))));
        if (m("POST /api/pub/oa/newslist/topic/cates")) {
            JsonObject req = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            Set<String> ids = new LinkedHashSet<>();
            if (req.has("ids")) for (JsonElement e : req.getAsJsonArray("ids")) ids.add(e.getAsString());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : list("news")) {
                JsonObject topic = n.getAsJsonObject("topic");
                if (topic == null || !topic.has("cates")) continue;
                String own = str(n, "_cate"); // the topic category the news is filed under, when it has one
                for (JsonElement c : topic.getAsJsonArray("cates")) if (ids.isEmpty() || ids.contains(own != null ? own : str(c.getAsJsonObject(), "id"))) { found.add(n); break; }
            }
            return json(obj("list", olderNews(found)));
        }
        if (m("GET /api/pub/oa/news/([^/]+)")) return json(get("news", g(1)));
        if (m("GET /api/pub/org/home/newslist/(\\d+)")) {
            List<JsonObject> top = new ArrayList<>(), rest = new ArrayList<>();
            for (JsonObject n : newsBy(gi(1))) (flag(n, "_top") ? top : rest).add(n);
            List<JsonObject> shown = sortNews(top);
            shown.addAll(sortNews(rest).subList(0, Math.min(10, rest.size())));
            return json(obj("id", gi(1), "list", GSON.toJsonTree(shown), "total", top.size() + rest.size()));
        }
        if (m("GET /api/pub/oa/newslist/search")) {
            String words = need("keywords", "关键词");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : list("news")) if (!flag(n, "hide") && String.valueOf(str(n, "title")).contains(words)) found.add(n);
            found = sortNews(found);
            return json(obj("data", GSON.toJsonTree(page(found, qi("page", 1), qi("size", 20))), "total", found.size()));
        }
        if (m("POST /api/shai/stat/news/([^/]+)")) {
            JsonObject n = get("news", g(1));
            n.addProperty("_views", num(n, "_views") + 1);
            return ok();
        }
        if (m("POST /api/statistics/(preference|dailyActivity)")) {
            db.getAsJsonArray("statistics").add(obj("kind", g(1), "form", GSON.toJsonTree(form), "ct", System.currentTimeMillis()));
            return text(200, "ok");
        }
        return null;
    }

    List<JsonObject> newsBy(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list("news")) if (!flag(n, "hide") && n.has("user") && num(n.getAsJsonObject("user"), "id") == uid) out.add(n);
        return out;
    }

    static long sortTime(JsonObject n) { return num(n, "sortTime") != 0 ? num(n, "sortTime") : num(n, "publishedTime"); }

    static List<JsonObject> sortNews(List<JsonObject> news) {
        List<JsonObject> sorted = new ArrayList<>(news);
        sorted.sort(Comparator.comparing(n -> -sortTime(n)));
        return sorted;
    }

    /** The news lists page backwards: since/until carry the last shown item's times; the older of the two is the cursor. */
    JsonArray olderNews(List<JsonObject> news) {
        long since = ql("since"), until = ql("until"), cursor = since == 0 ? until : until == 0 ? since : Math.min(since, until);
        JsonArray out = new JsonArray();
        for (JsonObject n : sortNews(news)) if ((cursor == 0 || sortTime(n) < cursor) && out.size() < qi("count", 20)) out.add(n);
        return out;
    }

    /** Timeline paging: since = newer than, until = older than, newest first, count at most. */
    List<JsonObject> timeline(List<JsonObject> items, String key) {
        long since = ql("since"), until = ql("until");
        List<JsonObject> sorted = new ArrayList<>(items), out = new ArrayList<>();
        sorted.sort(Comparator.comparing(o -> -num(o, key)));
        for (JsonObject o : sorted) if ((since == 0 || num(o, key) > since) && (until == 0 || num(o, key) < until) && out.size() < qi("count", 20)) out.add(o);
        return out;
    }

    static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    // ---- services, version and config ----

    MockResponse services() {
        if (m("GET /api/pub/service/overseas/alliance")) return json(obj("data", db.get("countryAlliances")));
        if (m("GET /api/pub/service/org/institution")) return json(obj("data", db.get("institutions")));
        if (m("GET /api/pub/service/policy")) return json(obj("data", db.get("policies")));
        if (m("GET /api/pub/service/policy/([^/]+)")) return json(obj("data", str(get("policies", g(1)), "body")));
        if (m("GET /api/policyfaq/cate")) return json(obj("data", db.get("policyChannels")));
        if (m("GET /api/policyfaq/cate/([^/]+)")) {
            get("policyChannels", g(1));
            List<JsonObject> faqs = where("policyFaqs", "_cate", g(1));
            return json(obj("data", GSON.toJsonTree(page(faqs, qi("page", 1), qi("size", 20))), "total", faqs.size()));
        }
        if (m("POST /api/policyfaq")) {
            String words = need("keywords", "关键词");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list("policyFaqs")) if ((str(o, "question") + str(o, "answer")).contains(words)) found.add(o);
            return json(obj("data", GSON.toJsonTree(page(found, qi("page", 1), qi("size", 20))), "total", found.size()));
        }
        if (m("GET /api/banner")) return json(db.get("banners"));
        if (m("GET /api/advertise")) {
            JsonObject ad = db.has("advert") && db.get("advert").isJsonObject() ? db.getAsJsonObject("advert") : null;
            return text(200, ad == null ? "" : GSON.toJsonTree(ad).toString());
        }
        if (m("GET /api/(investors|incubator)")) {
            List<JsonObject> items = list(g(1).equals("investors") ? "investors" : "incubators");
            return json(obj("data", GSON.toJsonTree(page(items, qi("page", 1), qi("size", 20))), "total", items.size()));
        }
        if (m("GET /api/investors/([^/]+)")) return json(get("investors", g(1)));
        if (m("GET /api/incubator/([^/]+)")) return json(get("incubators", g(1)));
        if (m("GET /api/lawyers")) {
            List<JsonObject> items = where("lawyers", "_org", String.valueOf(qi("org", 0)));
            return json(obj("data", GSON.toJsonTree(page(items, qi("page", 1), qi("size", 20))), "total", items.size()));
        }
        if (m("GET /api/pub/apk/version")) return json(db.get("apkVersion"));
        if (m("GET /api/exconfig/cpp")) return text(200, String.valueOf(str(db, "cpp")));
        if (m("POST /api/pub/feedback")) { // the "no SMS code received" report
            need("content", "内容");
            db.getAsJsonArray("smsReports").add(obj("form", GSON.toJsonTree(form), "ct", System.currentTimeMillis()));
            return text(200, "提交成功");
        }
        return null;
    }

    // ---- nuts services: SMS codes with their captcha, and feedback ----

    MockResponse nuts() throws IOException {
        if (m("GET /api/([^/]+)/sms/captcha/([^/.]+)\\.png")) {
            if (!captchas.containsKey(g(2))) throw new Fail(404, "验证码已失效");
            if (q("reload") != null) captchas.put(g(2), digits(4));
            return image(120, 40, captchas.get(g(2)));
        }
        if (!m("(GET|POST) /api/([^/]+)/(sms/send|sms/verify|sms/captcha|feedback|feedback/type|feedback/upload/token|feedback/list|feedback/replylist|feedback/reply)")) return null;
        String appId = g(2), call = g(3);
        checkSign(appId);
        long now = System.currentTimeMillis();
        if (call.startsWith("sms/")) {
            String mobile = fullMobile(nutsNeed("mobile"), f("phoneCode"));
            if (call.equals("sms/verify")) {
                if (!nutsNeed("code").equals(smsCodes.get(mobile))) throw new Fail(400, "验证码错误", true);
                smsCodes.remove(mobile);
                verified.put(mobile, now);
                return nutsOk(null);
            }
            if (call.equals("sms/captcha")) {
                String answer = captchas.remove(nutsNeed("captcha"));
                if (answer == null || !answer.equalsIgnoreCase(String.valueOf(f("code")).trim())) {
                    JsonObject again = captcha(appId, mobile);
                    again.addProperty("code", 477);
                    again.addProperty("errMsg", "图形验证码错误");
                    return json(again);
                }
                smsSends.remove(mobile);
            } else {
                List<Long> sends = smsSends.computeIfAbsent(mobile, k -> new ArrayList<>());
                sends.removeIf(t -> now - t > 10 * MINUTE);
                if (sends.size() >= 3) { // from the fourth code in ten minutes on, a captcha first
                    JsonObject ask = captcha(appId, mobile);
                    ask.addProperty("code", 476);
                    ask.addProperty("errMsg", "请输入图形验证码");
                    return json(ask);
                }
                sends.add(now);
            }
            smsCodes.put(mobile, digits(6));
            return nutsOk(null);
        }
        if (call.equals("feedback/type")) return nutsOk(db.get("feedbackTypes").toString());
        if (call.equals("feedback/upload/token")) {
            String key = "/fb" + (++seq) + ".jpg";
            return nutsOk(obj("key", key, "token", upToken(key)).toString());
        }
        if (call.equals("feedback")) {
            String content = nutsNeed("content");
            JsonObject type = find("feedbackTypes", "id", String.valueOf(f("type")));
            String id = "fb" + (++seq);
            JsonObject fb = obj("id", id, "title", f("title"), "typeName", type == null ? "" : str(type, "name"), "_type", f("type"),
                    "_deviceId", f("deviceId"), "_token", f("token"), "_contactWay", f("contactWay"), "_model", f("model"), "_version", f("version"),
                    "_x", f("x"), "_ext", f("ext"), "_ct", now, "_replies", new JsonArray());
            db.getAsJsonArray("feedbacks").add(fb);
            addReply(fb, content, null, now);
            for (String shot : fs("screenShot")) addReply(fb, "", shot, now);
            return nutsOk(obj("id", id).toString());
        }
        if (call.equals("feedback/list")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject fb : list("feedbacks")) {
                boolean owned = f("token") != null && !f("token").isEmpty() ? f("token").equals(str(fb, "_token")) : String.valueOf(f("deviceId")).equals(str(fb, "_deviceId"));
                if (owned && (ql("until") == 0 || lastReplyCt(fb) < ql("until"))) mine.add(fb); // the app pages by its last row's latest reply
            }
            mine.sort(Comparator.comparing(fb -> -lastReplyCt(fb)));
            JsonArray out = new JsonArray();
            for (JsonObject fb : page(mine, 1, qi("count", 20))) {
                JsonArray replies = fb.getAsJsonArray("_replies");
                JsonObject o = obj("id", str(fb, "id"), "title", str(fb, "title"), "typeName", str(fb, "typeName"), "ct", num(fb, "_ct"));
                o.addProperty("reply", replies.get(replies.size() - 1).toString());
                out.add(o);
            }
            return nutsOk(out.toString());
        }
        JsonObject fb = find("feedbacks", "id", nutsNeed("id"));
        if (fb == null) throw new Fail(404, "反馈不存在", true);
        if (call.equals("feedback/replylist")) {
            JsonArray out = new JsonArray();
            for (JsonElement r : fb.getAsJsonArray("_replies")) if (num(r.getAsJsonObject(), "ct") > ql("ct")) out.add(r);
            return nutsOk(out.toString());
        }
        if (call.equals("feedback/reply")) {
            String shot = f("screenShot");
            if ((f("content") == null || f("content").trim().isEmpty()) && (shot == null || shot.isEmpty())) throw new Fail(400, "回复内容不能为空", true);
            return nutsOk(addReply(fb, String.valueOf(f("content")), shot, now).toString());
        }
        return null;
    }

    /** Checks the sign as nuts computes it: md5 of the sorted decoded name=value pairs before sign, then the app id. */
    void checkSign(String appId) {
        String raw = rq.getMethod().equals("GET") ? (rq.getPath().contains("?") ? rq.getPath().substring(rq.getPath().indexOf('?') + 1) : "") : new String(body, StandardCharsets.UTF_8);
        if (raw.isEmpty()) return; // nuts signs only a request that has parameters
        List<String> signed = new ArrayList<>();
        String sign = null;
        for (String p : raw.split("&")) {
            if (p.startsWith("sign=")) {
                sign = p.substring(5);
                break;
            }
            signed.add(p);
        }
        Collections.sort(signed);
        StringBuilder text = new StringBuilder();
        for (String p : signed) {
            String[] kv = p.split("=");
            text.append(kv.length == 2 ? dec(kv[0]) + "=" + dec(kv[1]) : p);
        }
        if (sign == null || !sign.equals(md5((text + appId).getBytes(StandardCharsets.UTF_8)))) throw new Fail(403, "签名错误", true);
    }

    String nutsNeed(String name) {
        String v = f(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数 " + name, true);
        return v.trim();
    }

    MockResponse nutsOk(String data) {
        JsonObject o = obj("code", 200, "errMsg", "");
        if (data != null) o.addProperty("data", data);
        return json(o);
    }

    JsonObject captcha(String appId, String mobile) {
        String token = "c" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        captchas.put(token, digits(4));
        captchaOf.put(mobile, token);
        return obj("captcha", token, "captchaRefresh", base + "/api/" + appId + "/sms/captcha/" + token + ".png");
    }

    long lastReplyCt(JsonObject fb) {
        JsonArray replies = fb.getAsJsonArray("_replies");
        return num(replies.get(replies.size() - 1).getAsJsonObject(), "ct");
    }

    JsonObject addReply(JsonObject fb, String content, String shot, long ct) {
        JsonArray replies = fb.getAsJsonArray("_replies");
        JsonObject r = obj("ID", str(fb, "id") + "-" + (replies.size() + 1), "content", content, "ct", ct + replies.size(), "owner", 1, "screenShotUrl", shot == null || shot.isEmpty() ? "" : imageUrl(shot));
        replies.add(r);
        return r;
    }

    /** The url of an uploaded image with its size, as the feedback screens read it: ".../api/key?width=W&height=H". */
    String imageUrl(String key) {
        int w = 200, h = 200;
        try {
            BufferedImage img = files.containsKey(key) ? ImageIO.read(new ByteArrayInputStream(files.get(key))) : null;
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (IOException ignored) {
        }
        return base + "/api" + key + "?width=" + w + "&height=" + h;
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    // ---- uploads, uploaded files, images and the plain pages ----

    MockResponse filesAndPages() throws IOException {
        String type = String.valueOf(rq.getHeader("Content-Type"));
        if (rq.getMethod().equals("POST") && type.startsWith("multipart/form-data")) { // the qiniu-style upload: key, token, file
            Map<String, Object> parts = multipart(body, type);
            String token = String.valueOf(parts.get("token")), key = parts.get("key") instanceof String ? (String) parts.get("key") : upTokens.get(token);
            if (!upTokens.containsKey(token) || key == null || !key.equals(upTokens.get(token))) return json(obj("code", 401, "error", "invalid token")).setResponseCode(401);
            if (!(parts.get("file") instanceof byte[])) return json(obj("code", 400, "error", "file missing")).setResponseCode(400);
            byte[] bytes = (byte[]) parts.get("file");
            String hash = md5(bytes);
            files.put(key, bytes);
            fileHashes.put(hash, key);
            // The hash returned is the md5 of the bytes, and the reply also carries url, dl and
            // fsize. qiniu's default upload reply holds only hash and key, and its hash is qiniu's
            // own etag.
            return json(obj("code", 200, "key", key, "hash", hash, "url", base + "/api" + key, "dl", base + "/api" + key, "fsize", bytes.length)).setHeader("X-Reqid", hash);
        }
        if (!rq.getMethod().equals("GET")) return null;
        String path = rq.getPath().split("\\?")[0];
        if (path.startsWith("/api/")) {
            String key = path.substring(4).replaceAll("/\\d+x\\d+$", "");
            if (files.containsKey(key)) return new MockResponse().setHeader("Content-Type", contentType(key, files.get(key))).setBody(new Buffer().write(files.get(key)));
            if (key.startsWith("/img/")) return image(key);
        }
        if (path.startsWith("/images/")) return image(path);
        Matcher mm;
        if ((mm = Pattern.compile("/m/user/(\\d+)").matcher(path)).matches()) {
            JsonObject u = user(Integer.parseInt(mm.group(1)));
            return page(str(u, "name"), str(u, "org") + " " + str(u, "title") + "<p>" + str(u, "desc") + "</p>");
        }
        if ((mm = Pattern.compile("/m/share/meeting/act/([^/]+)").matcher(path)).matches()) {
            JsonObject info = get("acts", mm.group(1)).getAsJsonObject("info");
            return page(str(info, "name"), str(info, "desc"));
        }
        if (path.equals("/m/invite")) {
            JsonObject u = find("users", "id", String.valueOf(q("code")));
            return page("邀请", (u == null ? "" : str(u, "name")) + "邀请你加入侨联通");
        }
        JsonObject gr = find("groups", "id", path.substring(1));
        if (gr != null) return page(str(gr, "name"), "群聊成员 " + members(gr).size() + " 人");
        for (Map.Entry<String, JsonElement> e : db.entrySet()) { // a page named by a url of an item (news, activity, investor...)
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (!item.isJsonObject()) continue;
                JsonObject o = item.getAsJsonObject();
                for (String k : new String[]{"URL", "showUrl", "shareUrl", "shareURL"}) {
                    String url = str(o, k);
                    if (url != null && !url.isEmpty() && (path.equals(url) || path.equals("/api" + url) || (base + path).equals(url))) {
                        JsonObject info = o.has("info") ? o.getAsJsonObject("info") : o;
                        return page(first(info, "title", "name"), first(info, "_content", "desc", "introduction", "details", "body"));
                    }
                }
            }
        }
        if (path.startsWith("/api/") && !path.startsWith("/api/share/")) return null;
        return page(path, "侨联通页面 " + path);
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return "";
    }

    static Map<String, Object> multipart(byte[] data, String type) {
        byte[] sep = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> parts = new LinkedHashMap<>();
        int at = indexOf(data, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(data, sep, start);
            if (next < 0) break;
            int head = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(data, start, head - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(data, head + 4, next - 2);
            String name = headers.replaceAll("(?s).*?[;\\s]name=\"([^\"]*)\".*", "$1");
            parts.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String contentType(String key, byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) return "image/jpeg";
        if (bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') return "image/png";
        if (key.endsWith(".amr")) return "audio/amr";
        if (key.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    /** A placeholder picture for seed images: one solid colour chosen by its name. */
    MockResponse image(String name) throws IOException {
        Matcher size = Pattern.compile(".*/(\\d+)x(\\d+)$").matcher(rq.getPath().split("\\?")[0]);
        return image(size.matches() ? Math.min(1000, Integer.parseInt(size.group(1))) : 200, size.matches() ? Math.min(1000, Integer.parseInt(size.group(2))) : 200, name);
    }

    /** A picture of the text as bars (one bar per character, its height by the character), so no fonts are needed. */
    static MockResponse image(int w, int h, String text) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        Graphics gr = img.getGraphics();
        gr.setColor(new Color(0x4A90D9 ^ (text.hashCode() & 0x3F3F3F)));
        gr.fillRect(0, 0, w, h);
        gr.setColor(Color.WHITE);
        for (int i = 0; i < text.length() && text.length() <= 8; i++) {
            int bar = (text.charAt(i) % 10 + 1) * h / 12;
            gr.fillRect(8 + i * (w - 16) / text.length(), h - bar, Math.max(2, (w - 16) / text.length() - 4), bar);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    static MockResponse page(String title, String content) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>");
    }

    // ---- the one small JSON helper, and replies ----

    /** A JSON object from name, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? ((JsonElement) kv[i + 1]).deepCopy() : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsLong();
    }

    static boolean flag(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    List<JsonObject> list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) if (value.equals(str(o, key))) out.add(o);
        return out;
    }

    JsonObject find(String name, String key, String value) {
        List<JsonObject> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject get(String name, String id) {
        JsonObject o = find(name, "id", id);
        if (o == null) throw new Fail(404, "内容不存在: " + id);
        return o;
    }

    JsonObject user(int id) {
        JsonObject u = find("users", "id", String.valueOf(id));
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    /** A user as others see it: the mobile only for itself, its friends, or when it made it public (privacy 1). */
    JsonObject view(int id) {
        JsonObject u = user(id);
        if (id == me || num(u, "privacy") == 1 || friendsOf(id).contains(me)) return u;
        u = u.deepCopy();
        u.addProperty("mobile", "");
        return u;
    }

    /** The server's own keys (starting with "_") left out, at every level. */
    static JsonElement shown(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(shown(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (!x.getKey().startsWith("_")) o.add(x.getKey(), shown(x.getValue()));
        return o;
    }

    static MockResponse json(Object o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(shown(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o))));
    }

    static MockResponse text(int code, String s) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(s);
    }

    static MockResponse ok() { return text(200, ""); }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
