// Stand-in for the app's PHP server: answers the GET endpoints under /jangwani/ from data.json,
// kept in memory, on 127.0.0.1 only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class YangaServer {
    private static final String[] USER_KEYS = {"name", "email", "photo", "birthdate", "nationality", "gender"};
    private final Map<String, List<JSONObject>> data = new HashMap<>();
    private final byte[] png = png();
    private final HttpServer http;

    private YangaServer(int port) throws IOException, JSONException {
        JSONObject d = new JSONObject(new String(YangaServer.class.getResourceAsStream("data.json").readAllBytes(), StandardCharsets.UTF_8));
        for (Iterator<String> k = d.keys(); k.hasNext(); ) {
            String key = k.next();
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < d.getJSONArray(key).length(); i++) list.add(d.getJSONArray(key).getJSONObject(i));
            data.put(key, list);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/jangwani/", this::handle);
        http.start();
    }

    /**
     * Port 0 takes a free port.
     */
    public static YangaServer start(int port) {
        try {
            return new YangaServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("http://localhost:" + start(Integer.getInteger("yanga.port", 8080)).getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = png;
        Object answer = "";
        if (path.startsWith("/jangwani/img/")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JSONObject q = new JSONObject();
            String raw = ex.getRequestURI().getRawQuery();
            try {
                if (raw != null) for (String p : raw.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
                }
                answer = answer(path.substring(path.lastIndexOf('/') + 1), q);
            } catch (JSONException e) {
                answer = null;
            }
            body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
        }
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String name, JSONObject q) throws JSONException {
        List<JSONObject> comments = data.get("comments"), users = data.get("users"), forum = data.get("forum");
        switch (name) {
            case "yanga_news_update.php":
                return out(data.get("articles"));
            case "yanga_search.php":
                String term = q.optString("q").replace('_', ' ').toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject a : data.get("articles")) {
                    if ((a.optString("title") + "\n" + a.optString("content") + "\n" + a.optString("section")).toLowerCase().contains(term)) found.add(a);
                }
                return out(found);
            case "yanga_fixtures_update.php":
                return out(data.get("fixtures"));
            case "yanga_live_update.php":
                JSONArray rows = new JSONArray();
                for (JSONObject f : data.get("fixtures")) {
                    if (!f.optString("home_team").equals(q.optString("home_team")) || !f.optString("away_team").equals(q.optString("away_team"))) continue;
                    for (JSONObject r : data.get("live")) {
                        if (r.optString("home_team").equals(f.optString("home_team")) && r.optString("away_team").equals(f.optString("away_team"))) {
                            rows.put(out(r).put("home_score", f.optString("home_score")).put("away_score", f.optString("away_score")).put("match_status", f.optString("match_status")));
                        }
                    }
                }
                return rows;
            case "standing_index_update.php":
                List<JSONObject> table = new ArrayList<>();
                for (JSONObject t : data.get("table")) {
                    int w = t.optInt("won"), d = t.optInt("draw");
                    table.add(out(t).put("played", w + d + t.optInt("lost")).put("gd", t.optInt("gf") - t.optInt("ga")).put("point", 3 * w + d));
                }
                table.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("point")).thenComparingInt(t -> t.optInt("gd")).reversed());
                return new JSONArray(table);
            case "score_index_update.php":
                List<JSONObject> scorers = new ArrayList<>(data.get("scorers"));
                scorers.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("goals")).reversed());
                return new JSONArray(scorers);
            case "yanga_squad_update.php":
                return out(data.get("squad"));
            case "forum_list_update.php":
                return out(forum);
            case "forum_new_thread.php":
                forum.add(0, new JSONObject().put("id", String.valueOf(forum.size() + 1)).put("name", q.optString("name"))
                        .put("photo", q.optString("photo")).put("title", q.optString("title")).put("content", q.optString("content"))
                        .put("dum", "0").put("view", 0).put("time", date(0)));
                return new JSONObject().put("status", "OK");
            case "yanga_login.php":
                JSONObject user = null;
                for (JSONObject u : users) {
                    if (u.optString("email").equalsIgnoreCase(q.optString("contact")) && u.optString("password").equals(q.optString("password"))) user = u;
                }
                JSONObject login = new JSONObject().put("status", user == null ? "fail" : "OK");
                for (String k : USER_KEYS) login.put(k, user == null ? "" : user.optString(k));
                return out(login);
            case "user_delete.php":
                return new JSONObject().put("status", users.removeIf(u -> u.optString("email").equalsIgnoreCase(q.optString("email"))) ? "OK" : "No such account");
            case "yanga_comment_counter.php":
                return new JSONObject().put("count", topic(q.optString("topic")).size());
            case "yanga_comment_indx.php":
                return out(topic(q.optString("topic")));
            case "s_comment_index.php":
                return out(comments);
            case "y_comment_delete.php":
                comments.removeIf(c -> c.optString("id").equals(q.optString("id")));
                return out(comments);
            case "jangwani_spam.php":
                for (JSONObject c : comments) {
                    if (c.optString("id").equals(q.optString("item"))) {
                        // the report is kept as a count on the comment
                        c.put("spam", c.optInt("spam") + 1);
                        return new JSONObject().put("status", "Ok");
                    }
                }
                return new JSONObject().put("status", "fail");
            default:
                return null;
        }
    }

    private List<JSONObject> topic(String topic) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : data.get("comments")) if (c.optString("topic").equals(topic)) list.add(c);
        return list;
    }

    private JSONArray out(List<JSONObject> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) a.put(out(o));
        return a;
    }

    /**
     * A copy to answer with: /jangwani/ links made absolute, "ago" (minutes before now, so the
     * app's "time ago" stays meaningful) given as pubdate and time, and an article's comment count.
     */
    private JSONObject out(JSONObject o) throws JSONException {
        JSONObject r = new JSONObject(o.toString());
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            if (o.optString(key).startsWith("/jangwani/")) r.put(key, "http://localhost:" + getPort() + o.optString(key));
        }
        if (o.has("ago")) {
            r.remove("ago");
            r.put("pubdate", date(o.optLong("ago"))).put("time", date(o.optLong("ago")));
        }
        if (o.has("section")) r.put("comment", topic(o.optString("title").replaceAll("\\s+", "_")).size());
        return r;
    }

    private static String date(long minutesAgo) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
    }

    /**
     * A 16x16 PNG in the club green.
     */
    private static byte[] png() {
        byte[] raw = new byte[16 * 49];
        byte[] green = {0x1B, 0x7F, 0x3A};
        for (int i = 0; i < raw.length; i++) raw[i] = i % 49 == 0 ? 0 : green[(i % 49 - 1) % 3];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        ByteBuffer c = ByteBuffer.allocate(12 + body.length).putInt(body.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(body).putInt((int) crc.getValue());
        png.write(c.array(), 0, c.capacity());
    }
}
