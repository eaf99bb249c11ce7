// Stand-in for the app's own back end (Api.baseUrl https://www.caddyapi.example:8083/vma/api, plus
// /vma/download/img and /vma/upload/appUploadFile): only the endpoints the app calls, doing the real
// work on in-memory state that starts from a seed file (courses, events, banners, latest version).
// Run: java -cp <test classes>:<gson jar> caddyserver.CaddyServer [seed.json]   (listens on 127.0.0.1:8083)
// HTTPS with the self-signed key for www.caddyapi.example in caddyserver.jks; the test run trusts it
// (surefire's argLine names the same file as the trust store).
package caddyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CaddyServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // What an organiser entered on the real back end (the seed file).
    static class Seed { List<Course> courses = new ArrayList<>(); List<Event> events = new ArrayList<>(); Map<String, List<Banner>> banners = new HashMap<>(); Version version; }
    static class Course { String courseNo, name; }
    static class Event {
        String id, name, cover, city, desc, raceDate, building, status, tee, competitionSystem, scale, prize, registrationRules, frontCourt, afterCourt;
        int eventManageId;
        List<String> courtList = new ArrayList<>();
        List<Hole> holes = new ArrayList<>();
    }
    static class Hole { String holeId, holeNo, par, distance, clubId; }
    static class Banner { String id, title, image, url; }
    static class Version { String versionCode, description, url; }

    // What is made at run time through the endpoints.
    public static class Caddy {
        public int id;
        public String mobile, password, name, avatar = "", gender = "0", courseNo, courseName, caddyNo, ballAge = "0", birthday = "", desc = "", status = "1", token = "";
    }
    public static class Client { public int id, caddyId; public String name, mobile, gender, vip; }
    /** One caddy's scorecard in one event; for an AGWC event its id is the team's teamId. */
    public static class Card {
        public int id, caddyId;
        public String eventId, status = "0"; // "0" open, "1" committed, "2" given up
        public final List<Integer> players = new ArrayList<>();
        public final Map<String, Map<Integer, Integer>> strokes = new HashMap<>(); // holeId -> clientId -> strokes
        public final List<String> images = new ArrayList<>();
        public Integer stroke(String holeId, int clientId) { return strokes.getOrDefault(holeId, Map.of()).get(clientId); }
    }
    static class Refuse extends RuntimeException { Refuse(String m) { super(m); } }

    final Seed seed;
    final Path seedDir; // null: the bundled seed, its files on the class path
    HttpServer http;
    ExecutorService pool;
    final Map<String, Caddy> caddies = new LinkedHashMap<>(); // by mobile
    final Map<String, Caddy> tokens = new HashMap<>();
    final Set<String> uuids = new HashSet<>();
    final Map<String, String> codes = new HashMap<>(); // mobile|type -> sms code
    final Map<String, String> sms = new HashMap<>(); // mobile -> last code sent
    final Map<Integer, Client> clients = new LinkedHashMap<>();
    final List<Card> cards = new ArrayList<>();
    final List<int[]> favs = new ArrayList<>(); // {favoriteId, caddyId, teamId}
    final Map<String, byte[]> files = new HashMap<>(); // uploads by path
    final Random rnd = new Random();
    Caddy lastLogin;
    int nextId = 1;

    CaddyServer(Seed seed, Path seedDir) { this.seed = seed; this.seedDir = seedDir; }

    public static CaddyServer start(int port, String seedPathOrNull) throws IOException {
        String json;
        Path dir = null;
        if (seedPathOrNull == null) {
            try (InputStream in = CaddyServer.class.getResourceAsStream("/caddyserver/seed.json")) { json = new String(in.readAllBytes(), UTF_8); }
        } else {
            Path p = Path.of(seedPathOrNull).toAbsolutePath();
            json = Files.readString(p);
            dir = p.getParent();
        }
        CaddyServer s = new CaddyServer(GSON.fromJson(json, Seed.class), dir);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bindAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        s.http = https;
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "caddy-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** TLS with the key in caddyserver.jks (password "caddyserver"), issued for www.caddyapi.example. */
    static javax.net.ssl.SSLContext tls() throws IOException {
        try (InputStream in = CaddyServer.class.getResourceAsStream("/caddyserver/caddyserver.jks")) {
            char[] pass = "caddyserver".toCharArray();
            java.security.KeyStore ks = java.security.KeyStore.getInstance("JKS");
            ks.load(in, pass);
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Where the hosts setting points the app's host name, when that is this machine; else 127.0.0.1. */
    static java.net.InetAddress bindAddress() throws IOException {
        try {
            java.net.InetAddress a = java.net.InetAddress.getByName("www.caddyapi.example");
            if (a.isLoopbackAddress()) return a;
        } catch (IOException ignored) {
        }
        return java.net.InetAddress.getByName("127.0.0.1");
    }

    public static void main(String[] args) throws Exception {
        start(8083, args.length > 0 ? args[0] : null);
        System.out.println("Caddy server on https://127.0.0.1:8083 (seed: " + (args.length > 0 ? args[0] : "bundled") + ")");
        Thread.currentThread().join();
    }

    // Read access for tests.
    public synchronized String lastSms(String mobile) { return sms.get(mobile); }
    public synchronized Caddy caddy(String mobile) { return caddies.get(mobile); }
    public synchronized Client client(String mobile, String name) {
        Caddy c = caddies.get(mobile);
        return c == null ? null : clients.values().stream().filter(x -> x.caddyId == c.id && x.name.equals(name)).findFirst().orElse(null);
    }
    public synchronized Card card(String mobile, String eventId) {
        Caddy c = caddies.get(mobile);
        return c == null ? null : cards.stream().filter(k -> k.caddyId == c.id && k.eventId.equals(eventId)).findFirst().orElse(null);
    }
    public synchronized List<Integer> favourites(String mobile) {
        Caddy c = caddies.get(mobile);
        return favs.stream().filter(f -> c != null && f[1] == c.id).map(f -> f[2]).collect(Collectors.toList());
    }
    public synchronized byte[] file(String path) {
        if (path == null || path.isEmpty()) return null;
        if (files.containsKey(path)) return files.get(path);
        try {
            if (seedDir != null && Files.isRegularFile(seedDir.resolve(path))) return Files.readAllBytes(seedDir.resolve(path));
            try (InputStream in = CaddyServer.class.getResourceAsStream("/caddyserver/" + path)) { return in == null ? null : in.readAllBytes(); }
        } catch (IOException e) { return null; }
    }

    // ---- HTTP ----
    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, f);
            else form(new String(body, UTF_8), p);
            if (path.equals("/vma/download/img")) {
                byte[] b = file(p.get("url"));
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type(p.get("url")), b);
                return;
            }
            Object out;
            synchronized (this) { out = route(path, p, f, ex); }
            if (out == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> f) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher m = NAME.matcher(head);
            if (!m.find()) continue;
            byte[] b = content.getBytes(ISO_8859_1);
            if (head.contains("filename=")) f.put(m.group(1), b);
            else p.put(m.group(1), new String(b, UTF_8));
        }
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Map<String, Object> ok(Object data) { return m("message", "操作成功", "statusCode", 0, "data", data); }
    static void need(boolean ok, String msg) { if (!ok) throw new Refuse(msg); }
    static String s(String v) { return v == null ? "" : v; }
    static String g(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null) return p.get(k);
        return "";
    }
    static int num(String v, int def) { try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return def; } }
    static int points(int par, Integer stroke) { return stroke == null ? 0 : Math.max(0, par - stroke + 2); }

    static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int size = Math.max(1, num(g(p, "pageSize"), 10)), no = Math.max(1, num(g(p, "pageNo"), 1));
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        return m("totalCount", all.size(), "totalPages", (all.size() + size - 1) / size, "pageSize", size, "pageNo", no, "result", new ArrayList<>(all.subList(from, to)));
    }

    Caddy me(Map<String, String> p) {
        Caddy c = tokens.get(g(p, "token"));
        need(c != null, "登录已过期,请重新登录");
        return c;
    }
    Event event(Map<String, String> p) {
        String id = g(p, "eventId", "event_id");
        Event e = seed.events.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        need(e != null, "赛事不存在");
        return e;
    }
    Card card(Caddy c, Event e, boolean create) {
        Card k = cards.stream().filter(x -> x.caddyId == c.id && x.eventId.equals(e.id)).findFirst().orElse(null);
        if (k == null && create) { k = new Card(); k.id = nextId++; k.caddyId = c.id; k.eventId = e.id; cards.add(k); }
        return k;
    }
    /** The caddy's card for changes: the event is not over and the card is neither committed nor given up. */
    Card open(Caddy c, Event e) {
        need(!"3".equals(e.status), "赛事已结束");
        Card k = card(c, e, true);
        need(k.status.equals("0"), k.status.equals("1") ? "记分卡已提交,不能修改" : "您已放弃本场比赛");
        return k;
    }
    Client mine(Caddy c, String id) {
        Client cl = clients.get(num(id, -1));
        need(cl != null && cl.caddyId == c.id, "球员不存在");
        return cl;
    }
    static void removeStrokes(Card k, int clientId) { k.strokes.values().forEach(x -> x.remove(clientId)); }
    Caddy login(Caddy c) {
        tokens.remove(c.token);
        c.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(c.token, c);
        lastLogin = c;
        return c;
    }
    void checkCode(String mobile, String type, String code) {
        need(!code.isEmpty() && code.equals(codes.get(mobile + "|" + type)), "验证码错误");
    }
    static String letter(String name) {
        char ch = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }
    static String commitStatus(Card k) {
        if (k == null || k.players.isEmpty()) return "0";
        return switch (k.status) { case "0" -> "1"; case "1" -> k.images.isEmpty() ? "2" : "3"; default -> "5"; };
    }
    String names(Card k) { return k.players.stream().map(i -> clients.get(i).name).collect(Collectors.joining("/")); }

    /** {best strokes summed, their points, holes scored, index of the last hole scored, par of the holes scored} */
    int[] totals(Event e, Card k) {
        int[] t = {0, 0, 0, -1, 0};
        for (int i = 0; i < e.holes.size(); i++) {
            Hole h = e.holes.get(i);
            Integer best = k.strokes.getOrDefault(h.holeId, Map.of()).values().stream().min(Integer::compare).orElse(null);
            if (best == null) continue;
            t[0] += best; t[1] += points(num(h.par, 0), best); t[2]++; t[3] = i; t[4] += num(h.par, 0);
        }
        return t;
    }

    Map<String, Object> user(Caddy c) {
        return m("id", "" + c.id, "avatar", c.avatar, "name", c.name, "gender", c.gender, "courseName", c.courseName, "caddyNo", c.caddyNo,
                "ballAge", c.ballAge, "birthday", c.birthday, "desc", c.desc, "status", c.status, "mobile", c.mobile, "token", c.token, "imageList", List.of());
    }
    // Serves both PlayerList (mobile, vip, letter) and Members (caddyId) readers.
    static Map<String, Object> client(Client c) {
        return m("id", "" + c.id, "name", c.name, "mobile", c.mobile, "gender", c.gender, "vip", c.vip, "letter", letter(c.name), "caddyId", "" + c.caddyId);
    }

    /** One ScoreCardInfo per hole; with teamId the detail holds the team's best stroke only. */
    List<Object> holes(Event e, Card k, String teamId) {
        List<Object> out = new ArrayList<>();
        for (Hole h : e.holes) {
            Map<Integer, Integer> st = k == null ? Map.of() : k.strokes.getOrDefault(h.holeId, Map.of());
            int par = num(h.par, 0);
            Integer bestId = st.keySet().stream().min(Comparator.comparing(st::get)).orElse(null), best = bestId == null ? null : st.get(bestId);
            List<Object> detail = new ArrayList<>();
            if (teamId != null) {
                if (best != null) detail.add(m("playId", teamId, "playName", clients.get(bestId).name, "stroke", "" + best, "score", "" + points(par, best)));
            } else if (k != null) {
                for (int id : k.players) if (st.containsKey(id))
                    detail.add(m("playId", "" + id, "playName", clients.get(id).name, "stroke", "" + st.get(id), "score", "" + points(par, st.get(id))));
            }
            out.add(m("holeId", h.holeId, "holeNo", h.holeNo, "clubId", s(h.clubId), "par", h.par, "distance", s(h.distance),
                    "commitStatus", k != null && k.status.equals("1") ? "1" : "0", "stroke", best == null ? "0" : "" + best,
                    "score", best == null ? "" : "" + points(par, best), "detail", detail));
        }
        return out;
    }

    /** Sorts rows by their keys and sets "ranking" (equal keys share a place). */
    static List<Map<String, Object>> ranked(List<Object[]> rows) {
        rows.sort(Comparator.comparingInt((Object[] r) -> (int) r[1]).thenComparingInt(r -> (int) r[2]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = rows.get(i), prev = i > 0 ? rows.get(i - 1) : null;
            @SuppressWarnings("unchecked") Map<String, Object> row = (Map<String, Object>) r[0];
            row.put("ranking", prev != null && prev[1].equals(r[1]) && prev[2].equals(r[2]) ? out.get(i - 1).get("ranking") : "" + (i + 1));
            out.add(row);
        }
        return out;
    }
    static Map<String, Object> rankRow(String team, String client, int stroke, int score, int calCnt, String curHole, int holeCount) {
        return m("ranking", "", "team", team, "client", client, "stroke", "" + stroke, "score", "" + score, "handicap", "0",
                "net", "" + stroke, "calCnt", "" + calCnt, "curHole", curHole, "holeCount", "" + holeCount);
    }

    Object route(String path, Map<String, String> p, Map<String, byte[]> f, HttpExchange ex) {
        try {
            return call(path, p, f, ex);
        } catch (Refuse r) {
            if (path.endsWith("/appUploadFile") || path.endsWith("/addImage")) return m("status", 1, "path", "", "thumb", "");
            return m("message", r.getMessage(), "statusCode", 1);
        }
    }

    Object call(String path, Map<String, String> p, Map<String, byte[]> f, HttpExchange ex) {
        switch (path.replaceFirst("^/vma/api", "")) {
            // ---- account ----
            case "/vgo/precode": {
                String u = UUID.randomUUID().toString();
                uuids.add(u);
                return ok(u);
            }
            case "/caddy/bindingMobileCode2": {
                need(uuids.remove(g(p, "uuid")), "请求已失效,请重试");
                String mobile = g(p, "mobile").trim(), type = g(p, "type");
                need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
                need(type.equals("4") || type.equals("2"), "参数错误");
                need(!type.equals("4") || !caddies.containsKey(mobile), "该手机号已注册");
                need(!type.equals("2") || caddies.containsKey(mobile), "该手机号未注册");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                codes.put(mobile + "|" + type, code);
                sms.put(mobile, code);
                // The code is only printed and kept in the sms map that lastSms reads; no text
                // message is sent.
                System.out.println("SMS " + mobile + " " + code);
                return ok("");
            }
            case "/caddy/verifyCurrentSmsCode":
                checkCode(g(p, "mobile").trim(), g(p, "type"), g(p, "smsCode"));
                return ok("");
            case "/caddy/apply": {
                String mobile = g(p, "mobile").trim(), courseNo = g(p, "courseNo").trim();
                checkCode(mobile, g(p, "type"), g(p, "smsCode"));
                need(!caddies.containsKey(mobile), "该手机号已注册");
                Course co = seed.courses.stream().filter(x -> x.courseNo.equals(courseNo)).findFirst().orElse(null);
                need(co != null, "球场编号不存在");
                Caddy c = new Caddy();
                c.id = nextId++;
                c.mobile = mobile;
                c.password = g(p, "password");
                c.name = "球童" + mobile.substring(mobile.length() - 4);
                c.courseNo = co.courseNo;
                c.courseName = co.name;
                c.caddyNo = co.courseNo + String.format("%03d", caddies.values().stream().filter(x -> x.courseNo.equals(co.courseNo)).count() + 1);
                caddies.put(mobile, c);
                codes.remove(mobile + "|" + g(p, "type"));
                return ok(user(login(c)));
            }
            case "/caddy/resetPassword": {
                String mobile = g(p, "mobile").trim();
                checkCode(mobile, g(p, "type"), g(p, "smsCode"));
                Caddy c = caddies.get(mobile);
                need(c != null, "该手机号未注册");
                c.password = g(p, "password");
                codes.remove(mobile + "|" + g(p, "type"));
                return ok(user(login(c)));
            }
            case "/caddy/login": {
                Caddy c = caddies.get(g(p, "mobile").trim());
                need(c != null && c.password.equals(g(p, "password")), "手机号或密码错误");
                return ok(user(login(c)));
            }
            case "/caddy/detail": return ok(user(me(p)));
            case "/caddy/modifyName": {
                Caddy c = me(p);
                need(!g(p, "name").trim().isEmpty(), "姓名不能为空");
                c.name = g(p, "name").trim();
                return ok(user(c));
            }
            case "/caddy/modifyDescription": { Caddy c = me(p); c.desc = g(p, "description"); return ok(user(c)); }
            case "/caddy/modifyBirthday": { Caddy c = me(p); c.birthday = g(p, "birthday"); return ok(user(c)); }
            case "/caddy/modifyBallAge": { Caddy c = me(p); c.ballAge = g(p, "ballAge"); return ok(user(c)); }
            case "/caddy/modifyGender": { Caddy c = me(p); c.gender = g(p, "gender").isEmpty() ? "0" : g(p, "gender"); return ok(user(c)); }
            case "/caddy/modifyAvatar": { Caddy c = me(p); c.avatar = g(p, "avatar"); return ok(user(c)); }
            case "/caddy/modifyPassword": {
                Caddy c = me(p);
                need(c.password.equals(g(p, "oldPassword")), "原密码错误");
                c.password = g(p, "newPassword");
                return m("message", "密码修改成功", "statusCode", 0, "data", "");
            }
            case "/vma/upload/appUploadFile": {
                need(f.containsKey("file"), "no file");
                String path1 = "upload/" + UUID.randomUUID() + ".jpg";
                files.put(path1, f.get("file"));
                return m("status", 0, "path", path1, "thumb", path1);
            }
            case "/appVersion/lastVersion": {
                Version v = seed.version;
                need(v != null, "暂无版本信息");
                String url = s(v.url).startsWith("http") ? v.url : "https://" + ex.getRequestHeaders().getFirst("Host") + "/vma/download/img?url=" + s(v.url);
                return ok(m("versionCode", s(v.versionCode), "description", s(v.description), "url", url));
            }

            // ---- home and events ----
            case "/ad/backgrounds": {
                List<Banner> all = seed.banners.getOrDefault(g(p, "type"), List.of());
                return all.stream().limit(num(g(p, "pageSize"), all.size()))
                        .map(b -> m("id", s(b.id), "title", s(b.title), "image", s(b.image), "url", s(b.url))).collect(Collectors.toList());
            }
            case "/event/list":
                return page(seed.events.stream().sorted(Comparator.comparing(e -> e.raceDate))
                        .map(e -> m("id", e.id, "name", s(e.name), "cover", s(e.cover), "city", s(e.city), "desc", s(e.desc), "raceDate", e.raceDate,
                                "building", s(e.building), "status", e.status, "tee", s(e.tee))).collect(Collectors.toList()), p);
            case "/event/current": {
                Caddy c = me(p);
                return ok(seed.events.stream().filter(e -> !"3".equals(e.status)).sorted(Comparator.comparing(e -> e.raceDate)).map(e -> {
                    Card k = card(c, e, false);
                    int[] t = k == null ? new int[]{0, 0, 0} : totals(e, k);
                    return m("id", e.id, "name", s(e.name), "frontCourt", s(e.frontCourt), "afterCourt", s(e.afterCourt), "raceDate", e.raceDate,
                            "stroke", "" + t[0], "holeNum", "" + t[2], "holeTotal", "" + e.holes.size(), "status", e.status,
                            "commitStatus", commitStatus(k), "course", s(e.building), "eventManageId", e.eventManageId);
                }).collect(Collectors.toList()));
            }
            case "/event/shortDetail": {
                Event e = seed.events.stream().filter(x -> x.id.equals(g(p, "eventId"))).findFirst().orElse(null);
                return e == null ? m() : m("id", e.id, "building", s(e.building), "name", s(e.name), "scale", s(e.scale), "raceDate", e.raceDate, "tee", s(e.tee),
                        "registrationRules", s(e.registrationRules), "competitionSystem", s(e.competitionSystem), "prize", s(e.prize));
            }
            case "/event/scoreCardInfo": {
                Event e = event(p);
                // The app sends no token here (PlayerManagerActivity, AddScoreCardFragment): the caddy is the
                // token's if one is given, else the caddy who logged in last.
                Caddy c = tokens.getOrDefault(g(p, "token"), lastLogin);
                Course co = seed.courses.stream().filter(x -> x.name.equals(e.building)).findFirst().orElse(null);
                return ok(m("id", e.id, "name", s(e.name), "frontCourt", s(e.frontCourt), "afterCourt", s(e.afterCourt),
                        "commitStatus", commitStatus(c == null ? null : card(c, e, false)), "competitionSystem", s(e.competitionSystem), "tee", s(e.tee),
                        "building", s(e.building), "course", s(e.building), "courseId", co == null ? "" : co.courseNo,
                        "courtList", e.courtList.subList(0, Math.min(4, e.courtList.size()))));
            }
            case "/score/scorePage": {
                Event e = event(p);
                List<Object[]> rows = new ArrayList<>();
                for (Card k : cards) {
                    if (!k.eventId.equals(e.id) || k.status.equals("2") || k.players.size() != 2) continue;
                    int[] t = totals(e, k);
                    rows.add(new Object[]{rankRow(names(k), "", t[0], t[1], t[0] - t[4], t[3] < 0 ? "0" : e.holes.get(t[3]).holeNo, t[2]), -t[1], t[0]});
                }
                return page(ranked(rows), p);
            }
            case "/score/clientScorePage": {
                Event e = event(p);
                List<Object[]> rows = new ArrayList<>();
                for (Card k : cards) {
                    if (!k.eventId.equals(e.id) || k.status.equals("2")) continue;
                    for (int id : k.players) {
                        int stroke = 0, par = 0, count = 0, last = -1, score = 0;
                        for (int i = 0; i < e.holes.size(); i++) {
                            Integer st = k.stroke(e.holes.get(i).holeId, id);
                            if (st == null) continue;
                            stroke += st; par += num(e.holes.get(i).par, 0); count++; last = i; score += points(num(e.holes.get(i).par, 0), st);
                        }
                        rows.add(new Object[]{rankRow("", clients.get(id).name, stroke, score, stroke - par, last < 0 ? "0" : e.holes.get(last).holeNo, count),
                                count == 0 ? Integer.MAX_VALUE : stroke - par, -count});
                    }
                }
                return page(ranked(rows), p);
            }

            // ---- players ----
            case "/client/list": {
                Caddy c = me(p);
                return ok(clients.values().stream().filter(x -> x.caddyId == c.id)
                        .sorted(Comparator.comparing((Client x) -> letter(x.name).replace("#", "~")).thenComparingInt(x -> x.id))
                        .map(CaddyServer::client).collect(Collectors.toList()));
            }
            case "/client/add": {
                Caddy c = me(p);
                need(!g(p, "name").trim().isEmpty(), "客户姓名不能为空");
                Client cl = new Client();
                cl.id = nextId++;
                cl.caddyId = c.id;
                clients.put(cl.id, cl);
                setClient(cl, p);
                return ok("" + cl.id);
            }
            case "/client/detail": return ok(client(mine(me(p), g(p, "id"))));
            case "/client/modifyData": {
                Client cl = mine(me(p), g(p, "id"));
                need(!g(p, "name").trim().isEmpty(), "客户姓名不能为空");
                setClient(cl, p);
                return ok("");
            }
            case "/client/caddyClients": {
                Card k = card(me(p), event(p), false);
                return ok(k == null ? List.of() : k.players.stream().map(i -> client(clients.get(i))).collect(Collectors.toList()));
            }
            case "/caddy/addClient": {
                Caddy c = me(p);
                Event e = event(p);
                need(e.eventManageId == 1, "该赛事不是AGWC赛事");
                Client a = mine(c, g(p, "curClient1")), b = mine(c, g(p, "curClient2"));
                need(a.id != b.id, "请选择两位不同的球员");
                Card k = open(c, e);
                for (int id : k.players) if (id != a.id && id != b.id) removeStrokes(k, id);
                k.players.clear();
                k.players.addAll(List.of(a.id, b.id));
                return ok(List.of(client(a), client(b)));
            }
            case "/caddy/addCli": {
                Caddy c = me(p);
                Event e = event(p);
                need(e.eventManageId == 2, "该赛事不是自定义赛事");
                Client cl = mine(c, g(p, "client"));
                Card k = open(c, e);
                need(!k.players.contains(cl.id), "该球员已在参赛名单中");
                need(k.players.size() < 4, "最多添加4位球员");
                k.players.add(cl.id);
                return ok("");
            }
            case "/caddy/modCli": {
                Caddy c = me(p);
                Card k = open(c, event(p));
                int old = num(g(p, "client"), -1);
                Client cl = mine(c, g(p, "newClient"));
                need(k.players.contains(old), "球员不在参赛名单中");
                need(!k.players.contains(cl.id), "该球员已在参赛名单中");
                k.players.set(k.players.indexOf(old), cl.id);
                removeStrokes(k, old);
                return ok("");
            }
            case "/caddy/delCli": {
                Card k = open(me(p), event(p));
                int old = num(g(p, "client"), -1);
                need(k.players.remove(Integer.valueOf(old)), "球员不在参赛名单中");
                removeStrokes(k, old);
                return ok("");
            }

            // ---- scorecards ----
            case "/scoreCard/getScoreCardInfo", "/scoreCardSecond/getScoreCardInfo": {
                Caddy c = me(p);
                Event e = event(p);
                String team = g(p, "team_id");
                if (team.isEmpty()) return ok(holes(e, card(c, e, false), null));
                Card k = cards.stream().filter(x -> x.id == num(team, -1) && x.eventId.equals(e.id)).findFirst().orElse(null);
                need(k != null, "该组不存在");
                return ok(holes(e, k, team));
            }
            case "/scoreCard/insertScoreCardInfo", "/scoreCardSecond/insertScoreCardInfo": {
                Caddy c = me(p);
                Event e = event(p);
                need("2".equals(e.status), "赛事未在进行中");
                Card k = open(c, e);
                String holeId = g(p, "holeId", "hole_id");
                need(e.holes.stream().anyMatch(h -> h.holeId.equals(holeId)), "球洞不存在");
                int id = num(g(p, "clientId", "vgo_id"), -1), stroke = num(g(p, "stroke"), 0);
                need(k.players.contains(id), "球员不在参赛名单中");
                need(stroke > 0, "杆数不正确");
                k.strokes.computeIfAbsent(holeId, x -> new HashMap<>()).put(id, stroke);
                return ok("");
            }
            case "/scoreCard/insertTotalScoreCardInfo", "/scoreCardSecond/insertTotalScoreCardInfo": {
                Event e = event(p);
                Card k = open(me(p), e);
                need(!k.players.isEmpty(), "请先添加球员");
                need(e.holes.stream().allMatch(h -> k.players.stream().allMatch(id -> k.stroke(h.holeId, id) != null)), "您还有未记分的球洞");
                k.status = "1";
                return ok("");
            }
            case "/scoreCard/giveUpGame", "/scoreCardSecond/giveUpGame": {
                Card k = open(me(p), event(p));
                need(!k.players.isEmpty(), "请先添加球员");
                k.status = "2";
                return ok("");
            }
            case "/scoreCard/addImage": {
                Card k = card(me(p), event(p), false);
                need(k != null && !k.players.isEmpty(), "记分卡不存在");
                String last = null;
                for (String part : List.of("image1", "image2")) {
                    if (!f.containsKey(part)) continue;
                    last = "scorecard/" + UUID.randomUUID() + ".jpg";
                    files.put(last, f.get(part));
                    k.images.add(last);
                }
                need(last != null, "no image");
                return m("status", 0, "path", last, "thumb", last);
            }
            case "/scoreCard/imageList": {
                Card k = card(me(p), event(p), false);
                return ok(k == null ? List.of() : k.images.stream().map(i -> m("original", i)).collect(Collectors.toList()));
            }
            case "/scoreCard/myScoreCards": {
                Caddy c = me(p);
                List<Object> list = new ArrayList<>();
                for (Event e : seed.events.stream().sorted(Comparator.comparing((Event x) -> x.raceDate).reversed()).collect(Collectors.toList())) {
                    Card k = card(c, e, false);
                    if (k == null || k.players.isEmpty()) continue;
                    int[] t = totals(e, k); // a custom card shows its best strokes over the holes scored ("72杆/18洞")
                    list.add(m("eventId", e.id, "raceDate", e.raceDate, "status", k.status, "eventName", s(e.name), "competitionSystem", s(e.competitionSystem),
                            "stroke", "" + t[0], "score", "" + t[e.eventManageId == 2 ? 2 : 1], "playersName", names(k), "hasImage", k.images.isEmpty() ? "0" : "1", "eventManageId", "" + e.eventManageId));
                }
                return ok(page(list, p));
            }

            // ---- favourites ----
            case "/favorite/favoriteTeam": {
                Caddy c = me(p);
                int team = num(g(p, "teamId"), -1);
                need(cards.stream().anyMatch(k -> k.id == team && event(Map.of("eventId", k.eventId)).eventManageId == 1), "该组不存在");
                boolean has = favs.stream().anyMatch(x -> x[1] == c.id && x[2] == team);
                if (g(p, "action").equals("1")) { if (!has) favs.add(new int[]{nextId++, c.id, team}); }
                else { need(g(p, "action").equals("0"), "参数错误"); favs.removeIf(x -> x[1] == c.id && x[2] == team); }
                return ok("");
            }
            case "/favorite/caddyMyFavorite": {
                Caddy c = me(p);
                List<Object> list = new ArrayList<>();
                for (int[] x : favs) {
                    if (x[1] != c.id) continue;
                    Card k = cards.stream().filter(y -> y.id == x[2]).findFirst().get();
                    Client a = k.players.size() > 0 ? clients.get(k.players.get(0)) : null, b = k.players.size() > 1 ? clients.get(k.players.get(1)) : null;
                    list.add(m("favoriteId", "" + x[0], "teamId", "" + k.id, "eventId", k.eventId, "gender1", a == null ? "" : a.gender,
                            "name1", a == null ? "" : a.name, "gender2", b == null ? "" : b.gender, "name2", b == null ? "" : b.name));
                }
                return ok(page(list, p));
            }
            default:
                return null;
        }
    }

    static void setClient(Client cl, Map<String, String> p) {
        cl.name = g(p, "name").trim();
        cl.mobile = g(p, "mobile").trim();
        cl.gender = g(p, "gender").isEmpty() ? "0" : g(p, "gender");
        cl.vip = g(p, "vip").isEmpty() ? "0" : g(p, "vip");
    }
}
