// Stand-in for the app's backend, which can't be had: the JSON API at /api,
// static files under /static/ and the favourites pages under /fav/, over data.json and a state file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    private static final String EXPIRED = "登录已过期，请重新登录";
    private static final String[] CARRIER_KEYS = {"exid", "type", "name", "url", "isbold", "color", "logo_url",
            "subtitle", "desc", "tel", "num_hint", "queryable", "email", "qq", "price", "state", "channel", "hasqr",
            "extra", "reg_url"};
    private static final List<String> INT_KEYS = Arrays.asList("type", "isbold", "queryable", "hasqr");
    private static final List<String> URL_KEYS = Arrays.asList("url", "logo_url", "reg_url");
    private static final List<String> NEED_UID = Arrays.asList("goods.collect", "goods.uncollect", "get.order.list",
            "get.unread.list", "add.feedback", "add.order", "update.order", "del.order", "query.exnum", "del.exnum",
            "save.exnum");

    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONObject data;
    private final List<JSONObject> deals;
    private final File stateFile, staticDir;
    private JSONObject state;

    @SuppressWarnings("serial")
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port, File dataFile, File stateFile) throws Exception {
        data = new JSONObject(read(dataFile));
        deals = list(data.optJSONArray("deals"));
        deals.sort((a, b) -> b.optInt("gid") - a.optInt("gid"));
        staticDir = new File(dataFile.getAbsoluteFile().getParentFile(), "static");
        this.stateFile = stateFile;
        state = stateFile.exists() ? new JSONObject(read(stateFile)) : new JSONObject();
        for (String k : new String[] {"counters", "users", "orders", "clocks", "seen", "favourites", "push"})
            if (!state.has(k)) state.put(k, new JSONObject());
        if (!state.has("feedback")) state.put("feedback", new JSONArray());
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, File dataFile, File stateFile) throws IOException {
        try {
            return new StubServer(port, dataFile, stateFile);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized JSONObject state() {
        try {
            return new JSONObject(state.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length == 2 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 18787;
        start(port, new File("stubs/server/data.json"), new File("stubs/server/state.json"));
        System.out.println("StubServer: http://127.0.0.1:" + port + "/api");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            File file = new File(staticDir, path.length() > 8 ? path.substring(8) : "");
            if (path.equals("/api") && ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", api(body, base).toString());
            } else if (path.startsWith("/static/") && !path.contains("..") && file.isFile()) {
                send(ex, 200, type(path), Files.readAllBytes(file.toPath()));
            } else if (path.startsWith("/fav/")) {
                send(ex, 200, "text/html; charset=utf-8", favPage(path.substring(5), base));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "404 Not Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private synchronized String favPage(String uid, String base) throws Exception {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>我的收藏</title>"
                + "</head>\n<body><h1>我的收藏</h1>\n<ul>\n");
        JSONArray favs = state.getJSONObject("favourites").optJSONArray(uid);
        if (favs == null || favs.length() == 0) sb.append("<li>暂无收藏</li>\n");
        for (int i = 0; favs != null && i < favs.length(); i++) {
            JSONObject d = deal(favs.optInt(i));
            if (d != null) sb.append("<li><a href=\"").append(url(base, d.optString("purl"))).append("\">")
                    .append(d.optString("title")).append("</a> ").append(d.optString("price")).append("</li>\n");
        }
        return sb.append("</ul>\n</body></html>\n").toString();
    }

    // ---- API ----

    private synchronized JSONObject api(String body, String base) throws Exception {
        String before = state.toString();
        JSONObject answer;
        try {
            JSONObject req = new JSONObject(body), p = req.optJSONObject("params");
            JSONObject d = call(req.optString("method"), req.optString("uid"), req.optString("sid"),
                    p != null ? p : new JSONObject(), base);
            answer = o("code", 0, "msg", "", "data", d);
        } catch (Refused r) {
            answer = o("code", r.code, "msg", r.getMessage(), "data", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            answer = o("code", 1, "msg", "请求无效", "data", new JSONObject());
        }
        if (!state.toString().equals(before)) {
            File tmp = new File(stateFile.getAbsolutePath() + ".tmp");
            Files.write(tmp.toPath(), state.toString(1).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return answer;
    }

    private JSONObject call(String m, String uid, String sid, JSONObject p, String base) throws Exception {
        JSONObject users = state.getJSONObject("users"), orders = state.getJSONObject("orders");
        if (NEED_UID.contains(m)) {
            if (uid.isEmpty()) throw new Refused(2, EXPIRED);
            if (!users.has(uid)) users.put(uid, user("anon", ""));
            boolean account = users.getJSONObject(uid).optString("kind").equals("account");
            if (account ? !sid.equals(users.getJSONObject(uid).optString("sid")) : m.equals("save.exnum"))
                throw new Refused(2, EXPIRED);
        }
        String exid = p.optString("exid"), exnum = p.optString("exnum"), orderId = p.optString("order_id");
        switch (m) {
            case "reg.uid": {
                String id = "a" + next("a");
                users.put(id, user("anon", ""));
                return o("uid", id);
            }
            case "get.baseinfo": {
                JSONObject b = data.getJSONObject("baseinfo"), up = b.getJSONObject("update");
                return o("fav_url", uid.isEmpty() ? "" : base + "/fav/" + uid, "qq_sso", b.optString("qq_sso"),
                        "sina_sso", b.optString("sina_sso"), "qq_qun", b.optString("qq_qun"),
                        "update_flag", up.optInt("flag"), "app_ver", up.optString("app_ver"),
                        "update_text", up.optString("text"), "update_url", url(base, up.optString("apk")));
            }
            case "set.push": {
                String pushId = p.optString("push_id");
                if (pushId.isEmpty()) throw new Refused(1, "推送标识为空");
                JSONObject old = state.getJSONObject("push").optJSONObject(pushId);
                String owner = !uid.isEmpty() || old == null ? uid : old.optString("uid");
                state.getJSONObject("push").put(pushId, o("uid", owner, "need_push", p.optInt("need_push")));
                return o();
            }
            case "get.domestic.list":
                return o("items", carriers(0, base));
            case "get.overseas.list":
                return o("items", carriers(1, base));
            case "get.forward.list":
                return o("items", carriers(2, base));
            case "get.info.list":
                return o("sub_items", infos(data.optJSONArray("info"), base));
            case "get.info.sub": {
                JSONObject item = findInfo(data.optJSONArray("info"), p.optString("sub_id"));
                if (item == null) throw new Refused(1, "内容不存在");
                return o("items", infos(item.optJSONArray("children"), base));
            }
            case "get.goods_info.list": {
                long max = p.optLong("maxid");
                JSONArray out = new JSONArray();
                for (JSONObject d : deals)
                    if ((max == 0 || d.optInt("gid") < max) && out.length() < 10)
                        out.put(o("gid", d.optInt("gid"), "title", d.optString("title"), "intro", d.optString("intro"),
                                "simg", url(base, d.optString("simg")), "bimg", url(base, d.optString("bimg")),
                                "purl", url(base, d.optString("purl")), "price", d.optString("price"),
                                "source", d.optString("source"), "update_time", d.optLong("update_time")));
                return o("info_list", out);
            }
            case "goods.unread.check": {
                int count = 0;
                for (JSONObject d : deals) if (d.optInt("gid") > p.optLong("maxid")) count++;
                return o("count", count);
            }
            case "goods.collect":
            case "goods.uncollect": {
                int gid = p.optInt("gid");
                if (m.equals("goods.collect") && deal(gid) == null) throw new Refused(1, "商品不存在");
                boolean collect = m.equals("goods.collect"), had = false;
                JSONArray old = state.getJSONObject("favourites").optJSONArray(uid), favs = new JSONArray();
                for (int i = 0; old != null && i < old.length(); i++) {
                    had |= old.optInt(i) == gid;
                    if (collect || old.optInt(i) != gid) favs.put(old.optInt(i));
                }
                if (collect && !had) favs.put(gid);
                state.getJSONObject("favourites").put(uid, favs);
                return o();
            }
            case "get.ad": {
                JSONObject ad = data.optJSONObject("ad");
                if (ad == null) return o("ad_id", "", "pic_url", "", "ad_url", "");
                return o("ad_id", ad.optString("ad_id"), "pic_url", url(base, ad.optString("pic")),
                        "ad_url", url(base, ad.optString("url")));
            }
            case "user.checktoken": {
                String token = p.optString("access_token"), id = null;
                if (token.isEmpty()) throw new Refused(1, "登录失败");
                for (String k : keys(users))
                    if (users.getJSONObject(k).optString("kind").equals("account")
                            && users.getJSONObject(k).optString("token").equals(token)) id = k;
                JSONObject acc = data.getJSONObject("accounts");
                if (id == null) {
                    int n = next("u");
                    id = "u" + n;
                    users.put(id, user("account", token).put("name", acc.optString("name_prefix") + n)
                            .put("pic", acc.optString("avatar")));
                }
                JSONObject u = users.getJSONObject(id).put("sid", UUID.randomUUID().toString().replace("-", ""));
                return o("uid", id, "sid", u.optString("sid"), "name", u.optString("name"),
                        "pic", url(base, u.optString("pic")), "email", u.optString("email"), "vid", u.optString("vid"));
            }
            case "save.exnum": {
                JSONObject fresh = null;
                for (JSONObject e : list(p.optJSONArray("exnumslist"))) {
                    JSONObject order = orders.optJSONObject(e.optString("order_id"));
                    if (order != null) {
                        order.put("owner", uid);
                    } else {
                        if (fresh == null) fresh = orders.getJSONObject(newOrder(uid,
                                "新建运单" + new SimpleDateFormat("MMdd").format(new Date())));
                        order = fresh;
                    }
                    attach(order, e.optString("exid"), e.optString("exnum"));
                }
                return o();
            }
            case "get.order.list": {
                JSONArray out = new JSONArray();
                for (String id : owned(uid, null)) {
                    JSONObject order = orders.getJSONObject(id);
                    JSONArray express = new JSONArray();
                    for (JSONObject n : list(order.optJSONArray("numbers")))
                        express.put(o("exid", n.optString("exid"), "exnum", n.optString("exnum"),
                                "progress", track(n.optString("exid"), n.optString("exnum")).get("progress")));
                    out.put(o("order_id", id, "title", order.optString("title"), "status", order.optInt("status"),
                            "express", express));
                }
                return o("order_list", out);
            }
            case "get.unread.list": {
                JSONArray out = new JSONArray();
                JSONObject seen = state.getJSONObject("seen");
                for (String id : owned(uid, null))
                    if (orders.getJSONObject(id).optInt("status") == 0)
                        for (JSONObject n : list(orders.getJSONObject(id).optJSONArray("numbers"))) {
                            String x = n.optString("exid"), y = n.optString("exnum");
                            if (track(x, y).getJSONArray("progress").length() > seen.optInt(uid + "|" + x + "|" + y))
                                out.put(o("exnum", y, "exid", x));
                        }
                return o("unread", out);
            }
            case "add.feedback": {
                String content = p.optString("sContent");
                if (content.isEmpty()) throw new Refused(1, "请输入反馈内容");
                state.getJSONArray("feedback").put(o("uid", uid, "content", content,
                        "contact", p.optString("sContact"), "time", now()));
                return o();
            }
            case "add.order":
                return o("order_id", newOrder(uid, p.optString("title")));
            case "update.order": {
                if (owned(uid, orderId).isEmpty()) throw new Refused(1, "运单不存在");
                JSONObject order = orders.getJSONObject(orderId);
                if (!p.optString("title").isEmpty()) order.put("title", p.optString("title"));
                if (p.has("status")) order.put("status", p.optInt("status"));
                return o();
            }
            case "del.order":
                for (String id : owned(uid, orderId)) orders.remove(id);
                return o();
            case "query.exnum": {
                boolean known = false;
                for (JSONObject c : list(data.optJSONArray("carriers"))) known |= c.optString("exid").equals(exid);
                if (!known) throw new Refused(1, "不支持的快递公司");
                for (String id : owned(uid, orderId)) attach(orders.getJSONObject(id), exid, exnum);
                JSONObject t = track(exid, exnum);
                state.getJSONObject("seen").put(uid + "|" + exid + "|" + exnum, t.getJSONArray("progress").length());
                return t.put("exnum", exnum).put("msg", "");
            }
            case "del.exnum":
                for (String id : owned(uid, orderId.isEmpty() ? null : orderId)) {
                    JSONObject order = orders.getJSONObject(id);
                    JSONArray kept = new JSONArray();
                    for (JSONObject n : list(order.optJSONArray("numbers")))
                        if (!n.optString("exid").equals(exid) || !n.optString("exnum").equals(exnum)) kept.put(n);
                    order.put("numbers", kept);
                }
                return o();
            default:
                throw new Refused(1, "不支持的请求");
        }
    }

    // ---- helpers ----

    // The uid's order ids, newest first; with orderId only that one (when it is the uid's).
    private List<String> owned(String uid, String orderId) throws Exception {
        JSONObject orders = state.getJSONObject("orders");
        List<String> ids = new ArrayList<>();
        for (String id : keys(orders))
            if (orders.getJSONObject(id).optString("owner").equals(uid) && (orderId == null || orderId.equals(id)))
                ids.add(id);
        ids.sort((a, b) -> Long.compare(num(b), num(a)));
        return ids;
    }

    private static long num(String id) {
        try {
            return Long.parseLong(id.substring(1));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String newOrder(String uid, String title) throws Exception {
        String id = "o" + next("o");
        state.getJSONObject("orders").put(id, o("owner", uid, "title", title, "status", 0, "created", now(),
                "numbers", new JSONArray()));
        return id;
    }

    private void attach(JSONObject order, String exid, String exnum) throws Exception {
        if (exid.isEmpty() || exnum.isEmpty()) return;
        for (JSONObject n : list(order.optJSONArray("numbers")))
            if (n.optString("exid").equals(exid) && n.optString("exnum").equals(exnum)) return;
        order.getJSONArray("numbers").put(o("exid", exid, "exnum", exnum));
        track(exid, exnum);
    }

    // {status, progress, exts} from the tracking record and the number's first_seen clock (set here).
    private JSONObject track(String exid, String exnum) throws Exception {
        JSONObject clocks = state.getJSONObject("clocks");
        long now = now();
        if (!clocks.has(exid + "|" + exnum)) clocks.put(exid + "|" + exnum, now);
        long first = clocks.getLong(exid + "|" + exnum);
        int status = 0;
        JSONArray progress = new JSONArray(), exts = new JSONArray();
        for (JSONObject t : list(data.optJSONArray("tracking"))) {
            if (!t.optString("exid").equals(exid) || !t.optString("exnum").equals(exnum)) continue;
            for (JSONObject e : list(t.optJSONArray("events")))
                if (first + e.optLong("after") <= now) {
                    progress.put(o("text", e.optString("text"), "time", first + e.optLong("after")));
                    status = e.optBoolean("delivered") ? 1 : 0;
                }
            JSONObject h = t.optJSONObject("handoff");
            if (h != null && first + h.optLong("after") <= now)
                exts.put(o("exid", h.optString("exid"), "exnum", h.optString("exnum")));
        }
        return o("status", status, "progress", progress, "exts", exts);
    }

    private JSONArray carriers(int type, String base) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(data.optJSONArray("carriers"))) {
            if (c.optInt("type") != type) continue;
            JSONObject r = new JSONObject();
            for (String k : CARRIER_KEYS)
                r.put(k, INT_KEYS.contains(k) ? (Object) c.optInt(k)
                        : URL_KEYS.contains(k) ? url(base, c.optString(k)) : c.optString(k));
            out.put(r);
        }
        return out;
    }

    private static JSONArray infos(JSONArray items, String base) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject i : list(items))
            out.put(o("sub_id", i.optString("sub_id"), "title", i.optString("title"), "text", i.optString("text"),
                    "direct_url", i.has("children") ? "null" : url(base, i.optString("url")),
                    "img", url(base, i.optString("img")), "isbold", i.optInt("isbold"), "color", i.optString("color")));
        return out;
    }

    private static JSONObject findInfo(JSONArray items, String id) {
        for (JSONObject i : list(items)) {
            JSONObject hit = i.optString("sub_id").equals(id) ? i : findInfo(i.optJSONArray("children"), id);
            if (hit != null) return hit;
        }
        return null;
    }

    private JSONObject deal(int gid) {
        for (JSONObject d : deals) if (d.optInt("gid") == gid) return d;
        return null;
    }

    private static JSONObject user(String kind, String token) throws Exception {
        return o("kind", kind, "token", token, "sid", "", "name", "", "pic", "", "email", "", "vid", "");
    }

    private int next(String counter) throws Exception {
        JSONObject c = state.getJSONObject("counters");
        c.put(counter, c.optInt(counter) + 1);
        return c.getInt(counter);
    }

    private static String url(String base, String v) {
        return v.isEmpty() || v.startsWith("http://") || v.startsWith("https://") ? v : base + "/static/" + v;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject o(Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<String> keys(JSONObject j) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = j.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
