/*
 * Stands in for the app's backend server (the account/OAuth host ApiConstants.MS_BASE_URL and the
 * API host IS_BASE_URL, both served at this server's root), plus the web pages' status check, the
 * app update download and the GeoIP lookup. It runs in-process on 127.0.0.1 with a free port and
 * keeps its data in memory, seeded from stubs/seed.json (see StubData).
 *
 * Answers use the envelope {code, msg, data} that BaseApiHandler reads. A missing, unknown or
 * expired bearer token gets HTTP 401 {code:6011}; an unknown refresh token HTTP 401 {code:6014}.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubData.*;

public class StubServer {

    public static final String SEED_PATH = "stubs/seed.json";
    public static final String COOKIE_DOMAIN = "travelapp.example";
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final int MESSAGE_PAGE_SIZE = 20;

    /** An issued token; uid 0 marks a client token (nobody logged in). */
    static class Token {
        String access, refresh, openId;
        int uid;
        long expiresAt;
    }

    /** Ends a request with an error answer. */
    static class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static class Request {
        String method, path, authorization, cookie, range;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private StubData data;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sentCodes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int tokenSeconds, counter;

    /** What the app sent, for tests: feedback, error reports, push installations, "METHOD /path". */
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> installations = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** For tests: a path listed here is answered with its code (e.g. 502), until reset. */
    public final Map<String, Integer> failCodes = Collections.synchronizedMap(new HashMap<>());
    /** While true every request gets HTTP 503 (the app is offline for tests). */
    public volatile boolean offline;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with a free port, seeded from stubs/seed.json. */
    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Drops every token, code, session and record, ends offline and seeds the data again. */
    public synchronized void reset() {
        data = StubData.load(SEED_PATH, baseUrl);
        offline = false;
        for (Map<?, ?> m : Arrays.asList(tokens, codes, sentCodes, sessions, files, failCodes)) m.clear();
        for (List<?> l : Arrays.asList(feedbacks, errorReports, installations, requests)) l.clear();
        tokenSeconds = data.token_expires_in;
        for (Map.Entry<String, StubData.FileSpec> f : data.files.entrySet()) {
            byte[] bytes = new byte[f.getValue().size];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i % 251);
            files.put(f.getKey(), f.getValue().base64 != null ? Base64.getDecoder().decode(f.getValue().base64) : bytes);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The whole data set (users, articles, messages, ...); read it while no request runs. */
    public synchronized StubData data() {
        return data;
    }

    /** A user by uid, open id, phone, nick or email, or null. */
    public synchronized User user(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : data.users) {
            if (key.equals(String.valueOf(u.uid)) || key.equals(u.open_id) || key.equals(u.phone)
                    || key.equals(u.nick) || key.equals(u.email)) return u;
        }
        return null;
    }

    /** The last code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    public synchronized Message message(int id) {
        for (Message m : data.messages) if (m.id == id) return m;
        return null;
    }

    /** Lifetime in seconds of the tokens issued from now on. */
    public synchronized void setTokenSeconds(int seconds) {
        tokenSeconds = seconds;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        Reply reply;
        try {
            Request q = read(ex);
            synchronized (this) {
                requests.add(q.method + " " + q.path);
                reply = route(q);
            }
        } catch (IOException | RuntimeException e) {
            reply = json(500, envelope(500, String.valueOf(e), null));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request q = new Request();
        URI uri = ex.getRequestURI();
        q.method = ex.getRequestMethod();
        q.path = uri.getPath();
        q.authorization = ex.getRequestHeaders().getFirst("Authorization");
        q.cookie = ex.getRequestHeaders().getFirst("Cookie");
        q.range = ex.getRequestHeaders().getFirst("Range");
        parseForm(uri.getRawQuery(), q.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), q);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), q.params);
        }
        return q;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request q) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                q.files.put(name.group(1), bytes);
            } else {
                q.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private Reply route(Request q) {
        if (q.path.startsWith("/files/")) return file(q, q.path.substring("/files/".length()));
        Token t = bearer(q);
        User u = t == null || t.uid == 0 ? null : user(String.valueOf(t.uid));
        try {
            if (failCodes.containsKey(q.path)) throw fail(failCodes.get(q.path), "服务器繁忙");
            switch (q.path) {
                case "/oauth/token/v2/":
                    return ok(token(q, t));
                case "/oauth/me/":
                    return ok(map("open_id", need(t).openId));
                case "/oauth/client_login/v2/":
                    return ok(passwordLogin(need(q, t)));
                case "/oauth/vcode_login/":
                    return ok(codeLogin(need(q, t)));
                case "/oauth/ticket_login/":
                    Integer uid = sessions.get(cookie(need(q, t), "z"));
                    if (uid == null) throw fail(1241, "登录已失效，请重新登录");
                    return ok(login(user(String.valueOf(uid))));
                case "/oauth/demo-login/":
                    need(t);
                    for (User trial : data.users) if (trial.trial) return ok(login(trial));
                    throw fail(1221, "用户不存在");
                case "/oauth/cookies/":
                    need(t);
                    return ok(cookies(u));
                case "/register/vcode/send/":
                case "/py/is/pyramid/vcode/apply/":
                    return ok(sendCode(param(need(q, t), "mobile")));
                case "/register/mobile/check/":
                    checkMobileFree(param(need(q, t), "mobile"), null);
                    if (q.params.containsKey("code")) checkCode(param(q, "mobile"), param(q, "code"));
                    return ok(null);
                case "/register/nick/check/":
                    checkNickFree(param(need(q, t), "nick"), null);
                    return ok(null);
                case "/register/create/":
                    return ok(register(q));
                case "/user/info/":
                case "/user/info/v2/":
                    User info = user(param(need(q, t), "user_open_id"));
                    if (info == null) throw fail(1221, "用户不存在");
                    return ok(userInfo(info));
                case "/user/self/":
                    return ok(userInfo(need(t, u)));
                case "/user/ticket/":
                    return ok(map("ticket", session(need(t, u))));
                case "/setting/mobile/":
                    checkMobileFree(param(q, "mobile"), need(t, u));
                    checkCode(param(q, "mobile"), param(q, "vcode"));
                    u.phone = param(q, "mobile");
                    return ok(null);
                case "/setting/profile/":
                    if (param(q, "nick").trim().isEmpty()) throw fail(1103, "昵称不能为空");
                    checkNickFree(param(q, "nick"), need(t, u));
                    u.nick = param(q, "nick");
                    return ok(null);
                case "/setting/avatar/":
                    return ok(avatar(need(t, u), q));
                case "/py/is/user/set-email/":
                    if (!param(q, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(1501, "邮箱格式错误");
                    need(t, u).email = param(q, "email");
                    return ok(null);
                case "/notify/installation/add/":
                    Map<String, String> item = new LinkedHashMap<>(need(q, t).params);
                    item.put("uid", String.valueOf(t.uid));
                    installations.removeIf(i -> String.valueOf(i.get("device_token")).equals(item.get("device_token")));
                    installations.add(item);
                    return ok(null);
                case "/feedback/add/":
                    if (param(need(q, t), "content").trim().isEmpty()) throw fail(1601, "反馈内容不能为空");
                    feedbacks.add(strings("uid", t.uid, "content", param(q, "content"), "email", param(q, "email")));
                    return ok(null);
                case "/log/errors/":
                    errorReports.add(new LinkedHashMap<>(q.params));
                    return ok(null);
                case "/setting/appversion/":
                    return ok(appVersion(param(need(q, t), "version")));
                case "/py/data/pa-channel/travelFunds/":
                    return ok(bonus(need(t, u)));
                case "/py/data/pa-channel/settle/create/":
                    return ok(createSettle(need(t, u), q));
                case "/py/data/pa-channel/settle/get/":
                    List<Settle> settles = need(t, u).settles;
                    return ok(settles.isEmpty() ? null : settle(settles.get(settles.size() - 1)));
                case "/py/data/pa-channel/settle/gets/":
                    return ok(settles(need(t, u), intParam(q, "page", 1), intParam(q, "size", 10)));
                case "/py/data/pa-channel/redPacket/get/":
                    return ok(map("uid", need(t, u).uid, "is_receive", today().equals(u.red_packet_day) ? 1 : 0,
                            "travel_funds", u.red_packet_amount, "current_timestamp", System.currentTimeMillis() / 1000));
                case "/py/data/pa-channel/redPacket/create/":
                    return ok(receiveRedPacket(need(t, u)));
                case "/py/data/pa-channel/member/gets/":
                    return ok(partners(need(t, u)));
                case "/py/data/pa-carousel/gets/":
                    need(t);
                    return ok(map("time_interval", data.carousel.time_interval, "size", data.carousel.base.size(),
                            "base", data.carousel.base));
                case "/py/is/pyramid/rollings/":
                    need(t);
                    return ok(data.rollings);
                case "/py/is/pyramid/articles/":
                    return ok(articles(intParam(need(q, t), "page", 1), intParam(q, "size", 20)));
                case "/py/is/pyramid/article/pack/":
                    return ok(pack(article(need(q, t))));
                case "/py/is/pyramid/share/article/":
                    Article a = article(need(q, t));
                    return ok(map("title", a.title, "share_url", articleUrl(a) + "?inviter=" + t.uid, "cover", a.cover));
                case "/py/is/pyramid/sign-status/":
                    need(t, u).signed = true;
                    return ok(null);
                case "/py/is/pyramid/companion/share/":
                    return ok(map("title", need(t, u).nick + "邀请你成为旅行评级伙伴",
                            "share_url", baseUrl + "/travelsite/cps/join/?inviter=" + u.uid, "cover", baseUrl + "/files/cover.png"));
                case "/message/unreadsize/":
                    return ok(map("system", unread(need(t), 1), "personal", unread(t, 2)));
                case "/message/list/":
                    return ok(messages(need(t), intParam(q, "msgType", 1), intParam(q, "page", 1)));
                case "/message/mark/":
                    markMessage(need(t), q);
                    return ok(null);
                case "/geoip":
                    return json(200, data.geoip);
                default:
                    return page(q);
            }
        } catch (Fail f) {
            return json(f.status, envelope(f.code, f.getMessage(), null));
        }
    }

    private Object token(Request q, Token current) {
        String grant = param(q, "grant_type");
        if (grant.isEmpty()) return tokenData(need(current));
        String basic = "basic " + Base64.getUrlEncoder().encodeToString(
                (data.client.id + "::" + data.client.secret).getBytes(StandardCharsets.UTF_8));
        if (!basic.equals(q.authorization) || !data.client.id.equals(param(q, "client_id"))) {
            throw new Fail(401, 6010, "invalid_client");
        }
        if (grant.equals("client_credentials")) return tokenData(issue(0, "client" + (++counter)));
        if (grant.equals("refresh_token")) {
            Token old = null;
            for (Token t : tokens.values()) if (t.refresh.equals(param(q, "refresh_token"))) old = t;
            if (old == null) throw new Fail(401, 6014, "refresh token expired");
            // the app refreshes once per waiting call: the refresh token stays, and so does each
            // access token already handed out, until it expires
            Token t = issue(old.uid, old.openId);
            t.refresh = old.refresh;
            return tokenData(t);
        }
        throw fail(1003, "unsupported grant_type");
    }

    private Token issue(int uid, String openId) {
        Token t = new Token();
        t.uid = uid;
        t.openId = openId;
        t.access = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        t.refresh = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        t.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000L;
        tokens.put(t.access, t);
        return t;
    }

    /** "isLogin" fills DorletixAccessToken.isLogin, so a refreshed user token stays logged in. */
    private Map<String, Object> tokenData(Token t) {
        return map("access_token", t.access, "refresh_token", t.refresh, "open_id", t.openId, "isLogin", t.uid != 0,
                "expires_in", String.valueOf(Math.max(0, (t.expiresAt - System.currentTimeMillis()) / 1000)));
    }

    private Map<String, Object> login(User u) {
        return tokenData(issue(u.uid, u.open_id));
    }

    /** The valid bearer token of a request, or null. */
    private Token bearer(Request q) {
        String auth = q.authorization == null ? "" : q.authorization;
        Token t = auth.startsWith("bearer ") ? tokens.get(auth.substring(7)) : null;
        return t == null || t.expiresAt < System.currentTimeMillis() ? null : t;
    }

    private static Token need(Token t) {
        if (t == null) throw new Fail(401, 6011, "Unauthorized");
        return t;
    }

    /** The request, once its token was checked. */
    private static Request need(Request q, Token t) {
        need(t);
        return q;
    }

    /** The logged-in user, once the token was checked. */
    private static User need(Token t, User u) {
        if (need(t).uid == 0 || u == null) throw fail(1001, "请先登录");
        return u;
    }

    private Object passwordLogin(Request q) {
        if (q.params.containsKey("site_type")) throw fail(1003, "不支持的登录方式");
        String name = param(q, "username");
        User u = name.isEmpty() ? null : user(name);
        if (u == null) throw fail(1221, "用户不存在");
        if (u.password.isEmpty() || !u.password.equals(param(q, "password"))) throw fail(1222, "密码错误");
        return login(u);
    }

    /** SMS login; an unknown phone gets a new account. */
    private Object codeLogin(Request q) {
        String mobile = param(q, "mobile");
        checkCode(mobile, param(q, "vcode"));
        codes.remove(mobile);
        User u = user(mobile);
        return login(u != null ? u : newUser(mobile, "手机用户" + mobile.substring(Math.max(0, mobile.length() - 4)), ""));
    }

    private Object register(Request q) {
        String mobile = param(q, "mobile");
        checkMobileFree(mobile, null);
        checkNickFree(param(q, "nick"), null);
        checkCode(mobile, param(q, "vcode"));
        codes.remove(mobile);
        return login(newUser(mobile, param(q, "nick"), param(q, "password")));
    }

    private User newUser(String phone, String nick, String password) {
        User u = new User();
        for (User other : data.users) u.uid = Math.max(u.uid, other.uid + 1);
        u.open_id = "u" + u.uid;
        u.phone = phone;
        u.nick = nick;
        u.password = password;
        u.pic = baseUrl + "/files/avatar.png";
        data.users.add(u);
        return u;
    }

    private Object sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw fail(1101, "手机号格式错误");
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(mobile, code);
        sentCodes.put(mobile, code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw fail(1231, "验证码错误");
    }

    private void checkMobileFree(String mobile, User self) {
        if (!mobile.matches("1\\d{10}")) throw fail(1101, "手机号格式错误");
        for (User u : data.users) if (u != self && mobile.equals(u.phone)) throw fail(1104, "该手机号已被绑定");
    }

    private void checkNickFree(String nick, User self) {
        for (User u : data.users) if (u != self && nick.equals(u.nick)) throw fail(1102, "昵称已被使用");
    }

    /** The web session cookie "z" of a logged-in user; none for a client token. */
    private Object cookies(User u) {
        if (u == null) return map("expireTime", 0, "cookies", Collections.emptyList());
        long maxAge = 7 * 24 * 3600;
        return map("expireTime", System.currentTimeMillis() + maxAge * 1000, "cookies", Collections.singletonList(map(
                "name", "z", "value", session(u), "domain", COOKIE_DOMAIN, "path", "/", "maxAge", String.valueOf(maxAge))));
    }

    private String session(User u) {
        for (Map.Entry<String, Integer> s : sessions.entrySet()) if (s.getValue() == u.uid) return s.getKey();
        String z = Long.toHexString(random.nextLong());
        sessions.put(z, u.uid);
        return z;
    }

    private static String cookie(Request q, String name) {
        if (q.cookie != null) {
            for (String c : q.cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return "";
    }

    private Map<String, Object> userInfo(User u) {
        return map("nick", u.nick, "uid", String.valueOf(u.uid), "userId", String.valueOf(u.uid), "pic", u.pic,
                "trip_num", "0", "question_num", "0", "favorite_super_num", "0", "mobile", u.phone, "email", u.email,
                "sign", 0, "checkmobile", u.phone.isEmpty() ? 0 : 1, "special_trip_num", 0, "isSigned", u.signed,
                "curRouteCategory", "serving");
    }

    private Object avatar(User u, Request q) {
        if (q.files.isEmpty()) throw fail(1105, "请选择头像");
        String name = "avatar-" + u.uid + "-" + (++counter) + ".jpg";
        files.put(name, q.files.values().iterator().next());
        u.pic = baseUrl + "/files/" + name;
        return map("pic", u.pic);
    }

    /** With a version older than the seeded one the answer carries "content", the change notes. */
    private Object appVersion(String clientVersion) {
        StubData.AppVersion v = data.app_version;
        Map<String, Object> answer = map("title", v.title, "version", v.version, "url", baseUrl + "/files/" + v.file);
        if (compareVersions(v.version, clientVersion) > 0) answer.put("content", v.content);
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Map<String, Object> bonus(User u) {
        StubData.Funds f = u.funds;
        return map("remain_travel_funds", money(f.remain), "daily_travel_funds", money(f.daily),
                "his_travel_funds", money(f.his), "total_travel_funds_member", money(f.member),
                "total_travel_funds_new_reg", money(f.new_reg), "total_travel_funds_red_packet", money(f.red_packet),
                "total_travel_funds_read", money(f.read), "last_funds_detail_id", f.last_funds_detail_id);
    }

    /** Withdraws the given amount from the balance as a new settlement under review. */
    private Object createSettle(User u, Request q) {
        double amount;
        try {
            amount = Double.parseDouble(param(q, "travel_funds"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (param(q, "ali_pay_name").isEmpty() || param(q, "ali_pay_account").isEmpty()) throw fail(1402, "请填写支付宝信息");
        if (amount <= 0 || amount > u.funds.remain + 0.001) throw fail(1401, "可提现余额不足");
        Settle s = new Settle();
        for (User other : data.users) for (Settle o : other.settles) s.id = Math.max(s.id, o.id);
        s.id++;
        s.uid = u.uid;
        s.ali_pay_name = param(q, "ali_pay_name");
        s.ali_pay_account = param(q, "ali_pay_account");
        s.submit_time = LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        s.complete_time = LocalDate.now(ZONE).plusDays(3).toString();
        s.travel_funds = amount;
        s.funds_detail_end_id = param(q, "last_funds_detail_id");
        u.funds.remain = Math.round((u.funds.remain - amount) * 100) / 100.0;
        u.settles.add(s);
        return settle(s);
    }

    private Map<String, Object> settle(Settle s) {
        return map("id", s.id, "uid", s.uid, "sr", "SR" + s.id, "settle_status", s.settle_status,
                "ali_pay_name", s.ali_pay_name, "ali_pay_account", s.ali_pay_account, "submit_time", s.submit_time,
                "complete_time", s.complete_time, "travel_funds", money(s.travel_funds),
                "interaction_billing_funds", money(s.interaction_billing_funds),
                "effect_billing_funds", money(s.effect_billing_funds), "funds_detail_end_id", s.funds_detail_end_id);
    }

    /** A page of settlements, newest first, with the totals of the completed ones. */
    private Object settles(User u, int page, int size) {
        List<Settle> all = new ArrayList<>(u.settles);
        Collections.reverse(all);
        double funds = 0, interaction = 0, effect = 0;
        int complete = 0;
        List<Object> base = new ArrayList<>();
        for (Settle s : all) {
            if (s.settle_status == 1) {
                complete++;
                funds += s.travel_funds;
                interaction += s.interaction_billing_funds;
                effect += s.effect_billing_funds;
            }
        }
        for (Settle s : page(all, page, size)) base.add(settle(s));
        return map("size", all.size(), "complete_num", complete, "travel_funds", money(funds),
                "interaction_billing_funds", money(interaction), "effect_billing_funds", money(effect), "base", base);
    }

    /** Once a day (GMT+8) the user's red packet amount goes to the balance. */
    private Object receiveRedPacket(User u) {
        if (today().equals(u.red_packet_day)) throw fail(1301, "今天已经领过红包了");
        u.red_packet_day = today();
        u.funds.remain += u.red_packet_amount;
        u.funds.daily += u.red_packet_amount;
        u.funds.red_packet += u.red_packet_amount;
        return map("travel_funds", u.red_packet_amount);
    }

    private Object partners(User u) {
        List<Object> base = new ArrayList<>();
        for (Member m : u.members) {
            base.add(map("uid", u.uid, "member_uid", m.uid, "nick", m.nick, "pic", m.pic,
                    "remain_travel_funds", money(m.remain_travel_funds), "create_time", m.create_time, "enable", 1));
        }
        Map<String, Object> answer = bonus(u);
        answer.putAll(map("divide_percent", u.divide_percent, "size", base.size(), "member_max", u.member_max, "base", base));
        return answer;
    }

    private Object articles(int page, int size) {
        List<Object> items = new ArrayList<>();
        for (Article a : page(data.articles, page, size)) {
            items.add(map("id", a.id, "h5_url", articleUrl(a), "cover_type", a.cover_type, "tags", a.tags,
                    "title", a.title, "summary", a.summary, "source", a.source, "created_in_short", a.created_in_short,
                    "view_num", a.view_num, "cover", a.cover, "is_run_out", a.is_run_out, "price", a.price));
        }
        int totalPage = (data.articles.size() + size - 1) / Math.max(1, size);
        return map("pageno", page, "total_page", totalPage, "articles", items);
    }

    private Article article(Request q) {
        int id = intParam(q, "article_id", 0);
        for (Article a : data.articles) if (a.id == id) return a;
        throw fail(1801, "文章不存在");
    }

    private String articleUrl(Article a) {
        return baseUrl + "/travelsite/article/" + a.id + "/";
    }

    private Object pack(Article a) {
        return map("packs_count", a.packs_count, "is_run_out", a.is_run_out, "article_price", String.valueOf(a.price),
                "price", a.price * 100, "cover", a.cover, "title_adj", "精选", "title_day", "3日", "title_topic", a.tags,
                "cities", "杭州 苏州", "countries_and_topics", "中国·古镇", "poa_num", a.packs_count * 4,
                "pack_url", baseUrl + "/travelsite/pack/" + a.id + "/", "power_list_url", baseUrl + "/travelsite/pack/" + a.id + "/power/",
                "article_view_num", a.view_num, "article_view_limit", 10000);
    }

    /** Messages of a type that the token's user sees (uid 0 messages go to everybody), newest first. */
    private List<Message> visible(Token t, int type) {
        List<Message> list = new ArrayList<>();
        for (Message m : data.messages) {
            if (!m.deleted && m.msgType == type && (m.uid == 0 || (t.uid != 0 && m.uid == t.uid))) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    private int unread(Token t, int type) {
        int n = 0;
        for (Message m : visible(t, type)) if (!m.read) n++;
        return n;
    }

    private Object messages(Token t, int type, int page) {
        List<Object> items = new ArrayList<>();
        for (Message m : page(visible(t, type), page, MESSAGE_PAGE_SIZE)) {
            items.add(map("id", String.valueOf(m.id), "msgType", String.valueOf(m.msgType), "hasRead", m.read ? "2" : "1",
                    "title", m.title, "content", m.content, "templateType", m.templateType, "createTime", m.createTime,
                    "schema", m.schema, "bizId", m.bizId));
        }
        return map("messages", items);
    }

    /** action 2 marks a message read, 3 deletes it. */
    private void markMessage(Token t, Request q) {
        Message m = message(intParam(q, "id", 0));
        if (m == null || m.deleted || !visible(t, m.msgType).contains(m)) throw fail(1701, "消息不存在");
        int action = intParam(q, "action", 0);
        if (action == 2) m.read = true;
        else if (action == 3) m.deleted = true;
        else throw fail(1702, "不支持的操作");
    }

    /** A stored file; a "Range: bytes=from-[to]" request gets 206 and that part. */
    private Reply file(Request q, String name) {
        byte[] all = files.get(name);
        Reply r = new Reply();
        if (all == null) {
            r.status = 404;
            return r;
        }
        r.type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        r.headers.put("Accept-Ranges", "bytes");
        int from = 0, to = all.length - 1;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(q.range == null ? "" : q.range);
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                r.status = 416;
                r.headers.put("Content-Range", "bytes */" + all.length);
                return r;
            }
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        r.body = Arrays.copyOfRange(all, from, to + 1);
        r.headers.put("Content-Length", String.valueOf(r.body.length));
        return r;
    }

    /**
     * Any other path is a web page. Pages under seed "pages.need_login" without a valid "z" cookie
     * answer X_CONTENT_STATUS: NEED_LOGIN, those under "pages.server_error" SERVER_ERROR.
     */
    private Reply page(Request q) {
        String status = null;
        for (String s : data.pages.server_error) if (q.path.contains(s)) status = "SERVER_ERROR";
        for (String s : data.pages.need_login) {
            if (status == null && q.path.contains(s) && !sessions.containsKey(cookie(q, "z"))) status = "NEED_LOGIN";
        }
        Reply r = new Reply();
        r.type = "text/html; charset=utf-8";
        if (status != null) r.headers.put("X_CONTENT_STATUS", status);
        r.body = ("<html><head><title>" + q.path + "</title></head><body><p>" + (status == null ? q.path : status)
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply ok(Object data) {
        return json(200, envelope(0, "ok", data));
    }

    private Reply json(int status, Map<String, Object> body) {
        Reply r = new Reply();
        r.status = status;
        r.body = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> body = map("code", code, "msg", msg);
        if (data != null) body.put("data", data);
        return body;
    }

    private static Fail fail(int code, String msg) {
        return new Fail(200, code, msg);
    }

    private static String param(Request q, String name) {
        String v = q.params.get(name);
        return v == null ? "" : v;
    }

    private static int intParam(Request q, String name, int fallback) {
        try {
            return Integer.parseInt(param(q, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String today() {
        return LocalDate.now(ZONE).toString();
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, String> strings(Object... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        return m;
    }
}
