/*
 * Stand-in for the coaching institute's PHP backend (www.coaching.example, www.coachingapp.example,
 * www.testportal.example, www.media.example), for tests and the local start command.
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort); pages are routed by file name.
 * Answers are computed from data/backend.json plus what the app sent before, kept in memory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    private static final String OK = "Records inserted successfully.", NOT_SUBMITTED = "Test not submitted";

    private final HttpServer http;
    private final JSONObject data;
    private final byte[] ownerJpg;
    private final Map<String, JSONObject> students = new LinkedHashMap<>(); // by phone
    private final Map<String, Map<String, String>> responses = new HashMap<>(); // by batch + "\n" + phone
    /** Every request's URL as the app sent it, for tests of what a URL carries. */
    public final List<String> urls = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(resource("/backend.json"), StandardCharsets.UTF_8));
        ownerJpg = resource("/owner.jpg");
        JSONArray list = data.getJSONArray("students");
        for (int i = 0; i < list.length(); i++) students.put(list.getJSONObject(i).getString("phone"), list.getJSONObject(i));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad backend.json", e);
        }
    }

    public void stop() {
        http.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The institute's own step: marks a registered student verified. */
    public synchronized void verify(String phone) {
        JSONObject s = students.get(phone);
        if (s == null) throw new IllegalArgumentException("no student " + phone);
        put(s, "verified", true);
    }

    private int port() { return http.getAddress().getPort(); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath(), page = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            urls.add(ex.getRequestURI().toString());
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String type = page.equals("player.php") ? "text/html" : "text/plain";
            byte[] body;
            if (page.equals("owner.jpg")) { body = ownerJpg; type = "image/jpeg"; }
            else {
                String text;
                synchronized (this) { text = answer(page, p); }
                if (text == null) { ex.sendResponseHeaders(404, -1); return; }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") ? "; charset=UTF-8" : ""));
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String answer(String page, Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phonenumber", ""), batch = p.getOrDefault("batch", "");
        JSONObject student = students.get(phone), b = data.getJSONObject("batches").optJSONObject(batch);
        switch (page) {
            case "RegisterStudent.php": {
                if (student != null) return "Duplicate entry '" + phone + "' for key 'PRIMARY'";
                for (JSONObject s : students.values()) if (s.optString("imei").equals(p.get("imei"))) return "already registered device";
                JSONObject s = new JSONObject();
                for (String k : new String[] {"name", "password", "batch", "imei", "date"}) put(s, k, p.getOrDefault(k, ""));
                put(s, "phone", phone);
                put(s, "verified", false);
                students.put(phone, s);
                return OK;
            }
            case "VerifyUser.php":
                if (student == null || !student.optString("password").equals(p.get("password"))) return "not a valid user";
                if (!student.optBoolean("verified")) return "user is not verified";
                if (!student.optString("imei").equals(p.get("imei"))) return "user has already logged in from another device";
                return "user is verified you may continue!";
            case "getStudentProfile.php":
                return student == null ? "[]" : new JSONArray().put(pick(student, "name", "phone", "date", "batch")).toString();
            case "checkOldAccess.php":
                return student != null && student.optBoolean("verified") ? "yes" : "no";
            case "readDemo.php":
                return list(data.getJSONArray("lectures"), "classnumber", "date", "url");
            case "readTestDetails.php":
                return b == null || !b.has("test") ? "[]"
                        : new JSONArray().put(pick(b.getJSONObject("test"), "timeduration", "maxmarks", "numberofquestions")).toString();
            case "readQuestions.php": {
                JSONObject qb = data.getJSONObject("batches").optJSONObject(p.getOrDefault("batchname", ""));
                JSONArray qs = qb == null ? null : qb.optJSONArray("questions");
                return qs == null || qs.length() == 0 ? "0 results" : list(qs, "question", "choice1", "choice2", "choice3", "choice4",
                        "correctanswer", "marks", "questionnumber");
            }
            case "submitResponse.php": {
                String sp = p.getOrDefault("studentphone", ""), bn = p.getOrDefault("batchname", "");
                if (sp.isEmpty() || bn.isEmpty()) return NOT_SUBMITTED;
                responses.put(bn + "\n" + sp, p);
                return OK;
            }
            case "searchCurrentTestResponse.php": {
                Map<String, String> r = responses.get(batch + "\n" + phone);
                if (r == null) return NOT_SUBMITTED;
                JSONObject o = new JSONObject();
                String[][] keys = {{"score", "totalmarks"}, {"correct", "correct"}, {"wrong", "wrong"},
                        {"answered", "questionssolved"}, {"marksstreak", "marksstreaks"}};
                for (String[] k : keys) put(o, k[0], r.getOrDefault(k[1], ""));
                return new JSONArray().put(o).toString();
            }
            case "readCurrent.php":
                return list(data.getJSONArray("current"), "content", "date");
            case "readNotices.php":
                return list(data.getJSONArray("notices"), "content", "date");
            case "player.php": {
                String src = escape("http://www.media.example/uploadWebPage/uploads/" + p.getOrDefault("filename", ""));
                return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Lecture</title></head><body>"
                        + "<audio controls autoplay src=\"" + src + "\"></audio></body></html>";
            }
            default:
                return null;
        }
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) put(o, k, from.optString(k));
        return o;
    }

    private static String list(JSONArray items, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) out.put(pick(items.getJSONObject(i), keys));
        return out.toString();
    }

    private static void put(JSONObject o, String k, Object v) {
        try { o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name + " (stubs/backend/data on the classpath?)");
            return in.readAllBytes();
        }
    }
}
