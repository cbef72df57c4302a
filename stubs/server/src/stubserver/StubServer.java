/*
 * Stand-in for the app's remote server, which cannot be reached from here.
 * A small HTTP server on 127.0.0.1 that the app's JVM uses as its http proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18089). It serves by path and query and ignores the host:
 *   .../api.controller.do?command=BIS_00xx  every command the app sends (GET, POST urlencoded or multipart),
 *       answered with JSON computed from the seed data (data/seed.json) and from state kept in memory:
 *       members, sessions, mileage, bookmarks, my menu, favourite categories, push flag, listen counts,
 *       play positions and download keys; each new client gets a JSESSIONID cookie;
 *   /audio/<dir>/<file>.mp3 and /VOD/...    small MP3 files from data/audio (Range requests supported);
 *   /MyLib/Lend/m_download.asp?enkey=...    a requested book as EUC-KR text;
 *   /Member/PrvPolicy.asp                   the sign-up policy page (data/policy.html).
 * The data dir is the system property stub.data, else stubs/server/data under the working directory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

public class StubServer {
    static final String OK = "555555", FAIL = "999999";
    static final String AUDIO_URL = "http://audiobook.example:8888/audio/";
    static final String ID_RULE = "[A-Za-z0-9]{4,20}";
    static final Set<String> MEMBER_COMMANDS = new HashSet<>(Arrays.asList("BIS_0012", "BIS_0013", "BIS_0014", "BIS_0015",
            "BIS_0016", "BIS_0017", "BIS_0018", "BIS_0020", "BIS_0021", "BIS_0025", "BIS_0027", "BIS_0028", "BIS_0033",
            "BIS_0034", "BIS_0035", "BIS_0036"));

    private static HttpServer server;
    private static File dataDir;
    private static Map<String, Object> seed;
    private static final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
    private static final Map<String, Member> members = new LinkedHashMap<>();   // by lower-case id
    private static final Map<String, Member> sessions = new HashMap<>();        // by token
    private static final Map<String, Integer> listens = new HashMap<>();        // det_seq -> BIS_0012 count
    private static final Map<String, String> enkeys = new HashMap<>();          // download key -> det_seq
    private static final Set<String> jsessions = new HashSet<>();               // JSESSIONIDs given out
    private static final SecureRandom random = new SecureRandom();

    static class Member {
        String id, pwd, name, resNo, pushYn = "Y";
        int photoBytes;
        Map<String, String> info = new HashMap<>();
        List<String> menu = new ArrayList<>(), likes = new ArrayList<>(), loans = new ArrayList<>();
        List<String[]> mileage = new ArrayList<>();                            // {yyyy-MM-dd, points, mm_cd}
        LinkedHashMap<String, String[]> marks = new LinkedHashMap<>();         // det_seq -> {file, seconds}
        Map<String, String> playTimes = new HashMap<>();
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("stub server on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dataDir);
        Thread.currentThread().join();
    }

    public static synchronized void start(int port) {
        if (server != null) return;
        dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
        try {
            seed = obj(new Json(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
                    StandardCharsets.UTF_8)).value());
            load();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            Thread t = new Thread(s::start);   // the dispatcher thread inherits daemon from its creator
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    private static void load() {
        for (Object o : list(seed.get("items"))) items.put(s(obj(o), "seq"), obj(o));
        for (Object o : list(seed.get("members"))) {
            Map<String, Object> d = obj(o);
            Member m = new Member();
            m.id = s(d, "id");
            m.pwd = s(d, "pwd");
            m.name = s(d, "name");
            m.resNo = s(d, "res_no");
            m.menu = csv(s(d, "menu"));
            m.likes = csv(s(d, "likes"));
            m.loans = csv(s(d, "loans"));
            for (Object e : list(d.get("mileage"))) m.mileage.add(new String[]{str(list(e).get(0)), str(list(e).get(1)), "10000"});
            for (Object e : list(d.get("bookmarks"))) m.marks.put(str(list(e).get(0)), new String[]{str(list(e).get(1)), str(list(e).get(2))});
            members.put(m.id.toLowerCase(), m);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type, p);
            else form(new String(body, StandardCharsets.UTF_8), p);

            if (path.endsWith("/api.controller.do")) {
                Map<String, Object> r;
                synchronized (StubServer.class) {
                    session(ex);
                    try {
                        r = api(p);
                    } catch (RuntimeException e) {
                        r = fail(msg("fail") + " (" + e + ")");
                    }
                }
                send(ex, 200, "application/json; charset=UTF-8", json(r).getBytes(StandardCharsets.US_ASCII));
            } else if ((path.startsWith("/audio/") || path.startsWith("/VOD/")) && !path.contains("..")) {
                File f = new File(new File(dataDir, "audio"), path.startsWith("/VOD/") ? path : path.substring(7));
                if (f.isFile()) sendFile(ex, f); else notFound(ex);
            } else if (path.equals("/MyLib/Lend/m_download.asp")) {
                Map<String, Object> it;
                synchronized (StubServer.class) {
                    String seq = enkeys.get(p.getOrDefault("enkey", ""));
                    it = seq == null ? null : find(seq);
                }
                if (it == null) notFound(ex);
                else send(ex, 200, "text/plain; charset=EUC-KR", (s(it, "title") + "\r\n" + s(it, "writer") + "\r\n\r\n"
                        + s(it, "content") + "\r\n").getBytes(Charset.forName("EUC-KR")));
            } else if (path.equals("/Member/PrvPolicy.asp")) {
                send(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(new File(dataDir, "policy.html").toPath()));
            } else {
                notFound(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** A servlet-style session: a client that sends no JSESSIONID it was given gets a new one. */
    private static void session(HttpExchange ex) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        String sid = c == null || !c.contains("JSESSIONID=") ? "" : c.substring(c.indexOf("JSESSIONID=") + 11).split(";")[0].trim();
        if (!jsessions.contains(sid)) {
            sid = hex(16);
            jsessions.add(sid);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=UTF-8", "Not found\n".getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
    }

    /** An audio file, whole or the byte range asked for (MediaExtractor seeks with Range requests). */
    private static void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        int from = 0, to = all.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).trim().split("-", -1);
            try {
                if (r[0].isEmpty()) from = Math.max(0, all.length - Integer.parseInt(r[1]));
                else {
                    from = Integer.parseInt(r[0]);
                    if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                }
            } catch (NumberFormatException e) {
                from = all.length;
            }
            if (from >= all.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "audio/mpeg", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        send(ex, code, "audio/mpeg", Arrays.copyOfRange(all, from, to + 1));
    }

    /** Query string or urlencoded body; every value is trimmed. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            p.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)).trim());
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;   // e.g. a stray '%'
        }
    }

    /** multipart/form-data; tolerant of the sign-up upload (a 2-byte preamble, boundary "^******^"). */
    private static void multipart(byte[] body, String type, Map<String, String> p) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = attr(head, "name"), file = attr(head, "filename");
                int from = headEnd + 4;
                if (name != null && file != null) {
                    p.put(name, file);
                    p.put(name + ".size", String.valueOf(end - from));
                } else if (name != null) {
                    p.put(name, new String(body, from, end - from, StandardCharsets.UTF_8).trim());
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- commands

    static Map<String, Object> api(Map<String, String> p) {
        String cmd = p.getOrDefault("command", "");
        Member m = sessions.get(p.getOrDefault("member_token", ""));
        switch (cmd) {
            case "BIS_0000": return ok();
            case "BIS_0001": return paged(p, sorted(ofKind("book", cmd), "count"));
            case "BIS_0002": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> r : ofKind("book", cmd)) {
                    if (!"Y".equals(s(items.get(r.get("det_seq")), "rec"))) continue;
                    String t = s(r, "det_title");
                    if (t.indexOf('(') >= 0 && t.indexOf(')') > t.indexOf('(')) r.put("gubun", "recommendBook");
                    rows.add(r);
                }
                return paged(p, rows);
            }
            case "BIS_0003": return paged(p, sorted(ofKind("book", cmd), "date"));
            case "BIS_0004": return paged(p, sorted(ofKind("movie", cmd), "date"));
            case "BIS_0022": return paged(p, sorted(ofKind("braille", cmd), "date"));
            case "BIS_0026": return paged(p, sorted(ofKind("class", cmd), "date"));
            case "BIS_0005": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> it : items.values()) {
                    Map<String, Object> issue = "magazine".equals(s(it, "kind")) ? issue(it, p.getOrDefault("yyyymm", "")) : null;
                    if (issue != null) rows.add(row(issue, null));
                }
                return paged(p, rows);
            }
            case "BIS_0006": {
                List<Object> rows = new ArrayList<>();
                for (Object o : list(seed.get("papers"))) rows.add(map("rurl", s(obj(o), "rurl"), "rurl_name", s(obj(o), "name")));
                return listResult(rows.subList(0, Math.min(rows.size(), Math.max(1, num(p.get("n_page_list"), 7)))));
            }
            case "BIS_0007": {
                for (Object o : list(seed.get("papers"))) {
                    if (!s(obj(o), "rurl").equals(p.get("rurl"))) continue;
                    List<Object> rows = new ArrayList<>();
                    for (Object i : list(obj(o).get("items"))) rows.add(map("title", s(obj(i), "title"),
                            "pubdate", pubdate(s(obj(i), "date")), "description", s(obj(i), "text")));
                    return listResult(rows);
                }
                return fail(msg("not_found"));
            }
            case "BIS_0008": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object o : list(seed.get("notices"))) rows.add(0, map("title", s(obj(o), "title"), "seq", s(obj(o), "seq")));
                return paged(p, rows);
            }
            case "BIS_0009":
                for (Object o : list(seed.get("notices"))) {
                    Map<String, Object> n = obj(o);
                    if (s(n, "seq").equals(p.get("seq")))
                        return listResult(Collections.singletonList(map("title", s(n, "title"), "reg_date", s(n, "date"), "content", s(n, "content"))));
                }
                return fail(msg("not_found"));
            case "BIS_0010": return categories(p);
            case "BIS_0011": return paged(p, search(null, p.getOrDefault("keyword", "")));
            case "BIS_0024":
                for (String f : new String[]{"det_title", "det_writer", "det_content"})
                    if (p.containsKey(f)) return paged(p, search(f.substring(4), p.get(f)));
                return paged(p, new ArrayList<>());
            case "BIS_0037": {
                Map<String, Object> it = find(p.getOrDefault("det_seq", ""));
                if (it == null || s(it, "dir").isEmpty()) return fail(msg("not_found"));
                Map<String, Object> r = ok();
                r.put("entity", row(it, null));
                return r;
            }
            case "BIS_0038": {
                List<Object> rows = new ArrayList<>();
                for (Object o : list(seed.get("versions"))) rows.add(map("store_name", str(list(o).get(0)), "version", str(list(o).get(1))));
                return listResult(rows);
            }
            case "BIS_0019": {
                Member u = members.get(p.getOrDefault("member_id", "").toLowerCase());
                if (u == null || !u.pwd.equals(p.getOrDefault("member_pwd", ""))) return fail(msg("login_fail"));
                String token = hex(16);
                sessions.put(token, u);
                Map<String, Object> r = ok();
                r.put("member_token", token);
                r.put("member_name", u.name);
                return r;
            }
            case "BIS_0029": {
                String why = checkPerson(p.getOrDefault("member_name", ""), p.getOrDefault("res_no", ""));
                return why == null ? ok() : fail(why);
            }
            case "BIS_0030": {
                String id = p.getOrDefault("member_id", "");
                if (!id.matches(ID_RULE)) return fail(msg("bad_id"));
                return members.containsKey(id.toLowerCase()) ? fail(msg("id_taken")) : ok(msg("id_ok"));
            }
            case "BIS_0031": return register(p);
            case "BIS_0032":   // the player closes only on success, so this one always succeeds
                if (m != null) m.playTimes.put(p.getOrDefault("det_seq", ""), p.getOrDefault("play_time", ""));
                return ok();
            default:
                break;
        }
        if (!MEMBER_COMMANDS.contains(cmd)) return fail(msg("fail") + " (" + cmd + ")");
        if (m == null) return fail(msg("need_login"));
        return member(cmd, m, p);
    }

    /** Commands that need a logged-in member. */
    private static Map<String, Object> member(String cmd, Member m, Map<String, String> p) {
        switch (cmd) {
            case "BIS_0025":
            case "BIS_0034":
                return ok();
            case "BIS_0015":
                sessions.remove(p.get("member_token"));
                return ok();
            case "BIS_0012": {
                String seq = p.getOrDefault("det_seq", "");
                if (find(seq) == null) return fail(msg("not_found"));
                listens.merge(seq, 1, Integer::sum);
                return ok();
            }
            case "BIS_0013": {
                String today = LocalDate.now().toString(), cd = p.getOrDefault("mm_cd", "10000");
                for (String[] e : m.mileage) if (e[0].equals(today) && e[2].equals(cd)) return fail(msg("mileage_already"));
                int points = num(p.get("mileage"), 5);
                m.mileage.add(new String[]{today, String.valueOf(points > 0 ? points : 5), cd});
                return ok(msg("mileage_ok"));
            }
            case "BIS_0014": {
                String month = YearMonth.now().toString();
                int total = 0, thisMonth = 0;
                for (String[] e : m.mileage) {
                    total += num(e[1], 0);
                    if (e[0].startsWith(month)) thisMonth += num(e[1], 0);
                }
                String grade = "";
                for (Object g : list(seed.get("grades"))) if (total >= num(str(list(g).get(0)), 0)) grade = str(list(g).get(1));
                Map<String, Object> r = ok();
                r.put("m_mileage", String.valueOf(thisMonth));
                r.put("mileage", String.valueOf(total));
                r.put("grade_name", grade);
                return r;
            }
            case "BIS_0016": {
                String seq = p.getOrDefault("seq", ""), file = p.getOrDefault("listen_file_name", "");
                Map<String, Object> it = find(seq);
                int secs = num(p.get("listen_file_time"), -1);
                if (it == null || secs < 0 || !files(s(it, "dir")).contains(file)) return fail(msg("fail"));
                m.marks.remove(seq);
                m.marks.put(seq, new String[]{file, String.valueOf(secs)});
                return ok();
            }
            case "BIS_0017":
                if (find(p.getOrDefault("det_seq", "")) == null) return fail(msg("not_found"));
                m.marks.remove(p.get("det_seq"));   // a repeated delete also succeeds
                return ok();
            case "BIS_0018": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map.Entry<String, String[]> e : m.marks.entrySet()) {
                    Map<String, Object> it = find(e.getKey());
                    if (it == null) continue;
                    Map<String, Object> r = row(it, null);
                    r.put("listen_file_name", e.getValue()[0]);
                    r.put("listen_file_time", e.getValue()[1]);
                    rows.add(0, r);   // newest first
                }
                return paged(p, rows);
            }
            case "BIS_0020": {
                List<String> want = csv(p.getOrDefault("menu_cd", "")), menu = new ArrayList<>();
                for (Object o : list(seed.get("menus"))) if (want.remove(str(list(o).get(0)))) menu.add(str(list(o).get(0)));
                if (!want.isEmpty()) return fail(msg("fail"));
                m.menu = menu;
                return ok();
            }
            case "BIS_0021": {
                List<Object> rows = new ArrayList<>();
                for (Object o : list(seed.get("menus")))
                    if (m.menu.contains(str(list(o).get(0)))) rows.add(map("menu_cd", str(list(o).get(0)), "menu_name", str(list(o).get(1))));
                return listResult(rows);
            }
            case "BIS_0027": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String seq : m.loans) {
                    Map<String, Object> it = find(seq);
                    if (it != null) rows.add(map("det_seq", seq, "det_title", s(it, "title")));
                }
                return paged(p, rows);
            }
            case "BIS_0028": {
                String seq = p.getOrDefault("seq", "");
                if (!m.loans.contains(seq) || find(seq) == null) return fail(msg("not_found"));
                String key = null;
                for (Map.Entry<String, String> e : enkeys.entrySet()) if (e.getValue().equals(seq)) key = e.getKey();
                if (key == null) enkeys.put(key = hex(8), seq);
                Map<String, Object> r = ok();
                r.put("enkey", key);
                r.put("file_path", "book_" + seq + ".txt");
                return r;
            }
            case "BIS_0033": {
                String yn = p.getOrDefault("push_yn", "");
                if (!yn.equals("Y") && !yn.equals("N")) return fail(msg("fail"));
                m.pushYn = yn;
                return ok();
            }
            case "BIS_0035": {
                List<String> want = csv(p.getOrDefault("code_cls", "")), likes = new ArrayList<>();
                for (Map<String, Object> c : cats("1")) if (want.remove(s(c, "code"))) likes.add(s(c, "code"));
                want.removeAll(likes);   // repeated codes
                if (!want.isEmpty()) return fail(msg("fail"));
                m.likes = likes;
                return ok();
            }
            case "BIS_0036": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> c : cats("1"))
                    if (m.likes.contains(s(c, "code"))) rows.add(map("code_cls", s(c, "code"), "menu_name", s(c, "name")));
                return listResult(rows);
            }
            default:
                throw new IllegalStateException(cmd);
        }
    }

    /** BIS_0010: level 1 without code_cls, level 2 with code_cls, level 3 (books) with code_sub_cls too. */
    private static Map<String, Object> categories(Map<String, String> p) {
        String sep = p.getOrDefault("sep", "1"), cls = p.getOrDefault("code_cls", ""), sub = p.getOrDefault("code_sub_cls", "");
        String field = "2".equals(sep) ? "gen" : "kdc";
        List<Map<String, Object>> rows = new ArrayList<>();
        if (cls.isEmpty()) {
            for (Map<String, Object> c : cats(sep)) rows.add(map("code_cls", s(c, "code"), "field_name1", s(c, "name")));
            return paged(p, rows);
        }
        for (Map<String, Object> c : cats(sep)) {
            if (!s(c, "code").equals(cls)) continue;
            for (Object o : list(c.get("subs"))) {
                String code = str(list(o).get(0));
                List<Map<String, Object>> books = new ArrayList<>();
                for (Map<String, Object> r : ofKind("book", null)) if (code.equals(s(items.get(r.get("det_seq")), field))) books.add(r);
                if (sub.isEmpty()) rows.add(map("field_name2", str(list(o).get(1)), "code_sub_cnt", String.valueOf(books.size()),
                        "code_cls", cls, "code_sub_cls", code));
                else if (sub.equals(code)) rows.addAll(books);
            }
            return paged(p, rows);
        }
        return fail(msg("not_found"));
    }

    /** Playable items whose title, writer or content (or the one field asked for) hold every word. */
    private static List<Map<String, Object>> search(String field, String q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (String w : q.toLowerCase().split("\\s+")) if (!w.isEmpty()) words.add(w);
        if (words.isEmpty()) return rows;
        for (Map<String, Object> it : items.values()) {
            if ("magazine".equals(s(it, "kind")) || s(it, "dir").isEmpty()) continue;
            String text = (field != null ? s(it, field) : s(it, "title") + " " + s(it, "writer") + " " + s(it, "content")).toLowerCase();
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) rows.add(row(it, null));
        }
        return rows;
    }

    private static String checkPerson(String name, String resNo) {
        String digits = resNo.replace("-", "");
        if (name.isEmpty() || !resNo.matches("[0-9-]+") || !digits.matches("\\d{6,13}") || !validBirth(digits)) return msg("bad_res_no");
        for (Member x : members.values())
            if (x.name.equals(name) && x.resNo.replace("-", "").equals(digits)) return msg("member_exists");
        return null;
    }

    private static boolean validBirth(String d) {
        int y = Integer.parseInt(d.substring(0, 2)), mo = Integer.parseInt(d.substring(2, 4)), day = Integer.parseInt(d.substring(4, 6));
        for (int century : new int[]{1900, 2000}) {
            try {
                if (!LocalDate.of(century + y, mo, day).isAfter(LocalDate.now())) return true;
            } catch (RuntimeException ignored) { }
        }
        return false;
    }

    /** BIS_0031, from the urlencoded form or the multipart upload with a photo (img_file). */
    private static Map<String, Object> register(Map<String, String> p) {
        String id = p.getOrDefault("member_id", ""), pwd = p.getOrDefault("member_pwd1", "");
        if (!id.matches(ID_RULE)) return fail(msg("bad_id"));
        if (members.containsKey(id.toLowerCase())) return fail(msg("id_taken"));
        if (pwd.isEmpty() || !pwd.equals(p.getOrDefault("member_pwd2", ""))) return fail(msg("bad_pwd"));
        String why = checkPerson(p.getOrDefault("member_name", ""), p.getOrDefault("res_no", ""));
        if (why != null) return fail(why);
        Member m = new Member();
        m.id = id;
        m.pwd = pwd;
        m.name = p.get("member_name");
        m.resNo = p.get("res_no");
        for (String k : new String[]{"gender", "phone_no", "mobile_no", "email", "addr", "h_level"}) m.info.put(k, p.getOrDefault(k, ""));
        m.photoBytes = num(p.get("img_file.size"), 0);
        m.menu = csv(str(seed.get("default_menu")));
        members.put(id.toLowerCase(), m);
        return ok(msg("registered"));
    }

    // ---------------------------------------------------------------- catalogue helpers

    /** The content item row every list hands to SoundBookActivity (api.md 0.6). */
    private static Map<String, Object> row(Map<String, Object> it, String cmd) {
        List<Object> kind = list(obj(seed.get("kinds")).get(s(it, "kind")));
        String gubun = cmd != null && obj(seed.get("list_names")).containsKey(cmd) ? str(obj(seed.get("list_names")).get(cmd)) : str(kind.get(0));
        String dir = s(it, "dir"), seq = s(it, "seq");
        return map("det_seq", seq, "det_title", s(it, "title"), "det_writer", s(it, "writer"),
                "det_file_name", String.join(",", files(dir)), "file_path", dir.isEmpty() ? "" : AUDIO_URL + dir + "/",
                "gubun", gubun, "gubun_cd", str(kind.get(1)),
                "book_count", String.valueOf(num(s(it, "count"), 0) + listens.getOrDefault(seq, 0)),
                "youtubeid", s(it, "youtube"));
    }

    private static List<Map<String, Object>> ofKind(String kind, String cmd) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> it : items.values()) if (kind.equals(s(it, "kind"))) rows.add(row(it, cmd));
        return rows;
    }

    /** Most listened first ("count") or newest first ("date"). */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String by) {
        if (by.equals("count")) rows.sort((a, b) -> num(s(b, "book_count"), 0) - num(s(a, "book_count"), 0));
        else rows.sort((a, b) -> s(items.get(b.get("det_seq")), "date").compareTo(s(items.get(a.get("det_seq")), "date")));
        return rows;
    }

    /** A catalogue item by det_seq; a magazine issue is the series seq followed by yyyymm. */
    private static Map<String, Object> find(String seq) {
        Map<String, Object> it = items.get(seq);
        if (it != null && !"magazine".equals(s(it, "kind"))) return it;
        if (seq.length() <= 6) return null;
        Map<String, Object> series = items.get(seq.substring(0, seq.length() - 6));
        return series != null && "magazine".equals(s(series, "kind")) ? issue(series, seq.substring(seq.length() - 6)) : null;
    }

    /** The issue of a magazine for a month, if the series had one then (from "since" up to this month). */
    private static Map<String, Object> issue(Map<String, Object> series, String yyyymm) {
        if (!yyyymm.matches("\\d{4}(0[1-9]|1[0-2])") || yyyymm.compareTo(s(series, "since")) < 0
                || yyyymm.compareTo(YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"))) > 0) return null;
        Map<String, Object> it = new LinkedHashMap<>(series);
        it.put("seq", s(series, "seq") + yyyymm);
        it.put("title", str(seed.get("magazine_issue")).replace("{title}", s(series, "title"))
                .replace("{yyyy}", yyyymm.substring(0, 4)).replace("{m}", String.valueOf(Integer.parseInt(yyyymm.substring(4)))));
        return it;
    }

    private static List<Map<String, Object>> cats(String sep) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Object o : list(seed.get("categories"))) if (s(obj(o), "sep").equals(sep)) r.add(obj(o));
        return r;
    }

    /** The MP3 files of an audio dir, sorted; they make det_file_name. */
    private static List<String> files(String dir) {
        List<String> r = new ArrayList<>();
        String[] names = dir.isEmpty() ? null : new File(new File(dataDir, "audio"), dir).list();
        if (names != null) for (String n : names) if (n.endsWith(".mp3")) r.add(n);
        Collections.sort(r);
        return r;
    }

    /** "2026-12-10 09:30" (Seoul time) as Java's Date.toString() prints it, which DailyPaperSubFragment parses. */
    private static String pubdate(String d) {
        return LocalDateTime.parse(d.replace(' ', 'T')).atZone(ZoneId.of("Asia/Seoul"))
                .format(DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss 'KST' yyyy", Locale.ENGLISH));
    }

    // ---------------------------------------------------------------- responses

    private static Map<String, Object> ok() {
        return ok(msg("ok"));
    }

    private static Map<String, Object> ok(String message) {
        return map("result", OK, "resMsg", message);
    }

    private static Map<String, Object> fail(String message) {
        return map("result", FAIL, "resMsg", message);
    }

    private static Map<String, Object> listResult(List<?> rows) {
        Map<String, Object> r = ok();
        r.put("list", new ArrayList<Object>(rows));
        return r;
    }

    /** One page (n_page, 1-based) of n_page_list rows, with tPage (at least 1) and absolute rownum. */
    private static Map<String, Object> paged(Map<String, String> p, List<Map<String, Object>> rows) {
        int size = Math.max(1, num(p.get("n_page_list"), 7));
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.min(Math.max(1, num(p.get("n_page"), 1)), pages + 1);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            Map<String, Object> r = map("rownum", String.valueOf(i + 1));
            r.putAll(rows.get(i));
            list.add(r);
        }
        Map<String, Object> r = listResult(list);
        r.put("tPage", String.valueOf(pages));
        return r;
    }

    private static String msg(String key) {
        Object m = obj(seed.get("messages")).get(key);
        return m == null ? key : str(m);
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String s(Map<String, Object> m, String key) {
        return m == null ? "" : str(m.get(key));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static List<String> csv(String s) {
        List<String> r = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** JSON text, pure ASCII: every scalar a string, non-ASCII as backslash-u escapes. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object x : (List<?>) o) {
                sb.append(sep);
                write(x, sb);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : str(o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c >= 0x20 && c < 0x7f) sb.append(c);
                else sb.append(String.format("\\u%04x", (int) c));
            }
            sb.append('"');
        }
    }

    /** A tiny JSON reader for the seed file: objects, arrays and strings; numbers and literals are kept as text. */
    static class Json {
        private final String t;
        private int i;

        Json(String text) {
            t = text;
        }

        Object value() {
            skip();
            char c = t.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (t.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                } while (t.charAt(i++) == ',');
                if (t.charAt(i - 1) != '}') throw error();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (t.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    skip();
                } while (t.charAt(i++) == ',');
                if (t.charAt(i - 1) != ']') throw error();
                return l;
            }
            if (c == '"') return string();
            int from = i;
            while (i < t.length() && ",}] \t\r\n".indexOf(t.charAt(i)) < 0) i++;
            return t.substring(from, i);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = t.charAt(i++); c != '"'; c = t.charAt(i++)) {
                if (c != '\\') { sb.append(c); continue; }
                c = t.charAt(i++);
                switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(t.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }

        private void skip() {
            while (i < t.length() && Character.isWhitespace(t.charAt(i))) i++;
        }

        private void expect(char c) {
            if (t.charAt(i++) != c) throw error();
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("seed.json: bad JSON near offset " + i);
        }
    }
}
