package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the news server behind NetTask, and for WeChat's sign-in service (the two GETs
 * under /sns), on a free loopback port. Its data starts from news-seed.json beside it: the
 * communities, their service pages, news per community and channel (the first item of each is
 * the focus item), users and comments. It takes the POST form field "data", a JSON object whose
 * "act" says what is asked, and answers {"result":"1","data":...}. Likes, comments and users
 * registered through act 3 live in memory until it stops. It also serves the news pages, the
 * service pages and a plain picture for every news item and head.
 */
public class NewsServer {
    private final HttpServer server;
    private final String base;
    private final JsonObject seed;
    private final Map<String, JsonObject> news = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Set<String> usedCodes = new HashSet<String>();
    private int nextCommentId = 1;

    private NewsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        seed = JsonParser.parseReader(new InputStreamReader(
                NewsServer.class.getResourceAsStream("/news-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            String id = String.valueOf(users.size() + 1);
            user.addProperty("wx_UTID", "seed" + id);
            user.addProperty("head", base + user.get("head").getAsString());
            users.put(id, user);
        }
        for (Map.Entry<String, JsonElement> feed : seed.getAsJsonObject("news").entrySet()) {
            String[] key = feed.getKey().split("-");
            JsonArray rows = feed.getValue().getAsJsonArray();
            for (int i = 0; i < rows.size(); i++) {
                String id = String.valueOf(Integer.parseInt(key[0]) * 1000 + Integer.parseInt(key[1]) * 100 + i);
                JsonObject item = new JsonObject();
                item.addProperty("community", key[0]);
                item.addProperty("channel", key[1]);
                item.addProperty("news_id", id);
                item.addProperty("title", rows.get(i).getAsJsonArray().get(0).getAsString());
                item.addProperty("description", rows.get(i).getAsJsonArray().get(1).getAsString());
                item.addProperty("url", base + "/page/" + id);
                item.addProperty("img_url", base + "/pic/" + id + ".png");
                news.put(id, item);
                comments.put(id, new ArrayList<JsonObject>());
            }
        }
        long created = 1764550800000L; // 2025-12-01 09:00 +08:00, one hour a seeded comment
        for (Map.Entry<String, JsonElement> thread : seed.getAsJsonObject("comments").entrySet()) {
            for (JsonElement c : thread.getValue().getAsJsonArray()) {
                JsonArray row = c.getAsJsonArray();
                addComment(thread.getKey(), String.valueOf(row.get(0).getAsInt() + 1), row.get(1).getAsString(),
                        new Date(created += 3600000L));
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static NewsServer start() throws IOException {
        return new NewsServer();
    }

    /** The address NetTask posts to (C.NEWS_API_URL). */
    public String newsUrl() {
        return base + "/news/index.php/Y";
    }

    /** The address that stands for https://api.weixin.qq.com (C.WEIXIN_API_URL). */
    public String weixinUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/news/index.php/Y") && ex.getRequestMethod().equals("POST")) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(ex, 200, "application/json", act(JsonParser.parseString(params(form).get("data")).getAsJsonObject()));
            } else if (path.equals("/sns/oauth2/access_token")) {
                reply(ex, 200, "application/json", accessToken(params(ex.getRequestURI().getRawQuery())));
            } else if (path.equals("/sns/userinfo")) {
                reply(ex, 200, "application/json", userInfo(params(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/page/") && news.containsKey(path.substring(6))) {
                JsonObject item = news.get(path.substring(6));
                reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + item.get("title").getAsString()
                        + "</h1><p>" + item.get("description").getAsString() + "</p></body></html>");
            } else if (path.matches("/service/\\d+/[0-7]")) {
                String[] parts = path.split("/");
                reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>"
                        + seed.getAsJsonArray("services").get(Integer.parseInt(parts[3])).getAsString()
                        + "</h1><p>社区 " + parts[2] + "</p></body></html>");
            } else if (path.matches("/(pic|head)/\\w+\\.png")) {
                picture(ex, path.startsWith("/pic/") ? 600 : 96, path.startsWith("/pic/") ? 400 : 96);
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", e.toString());
        }
    }

    private synchronized String act(JsonObject req) {
        JsonObject answer = new JsonObject();
        String userId = str(req, "user_id");
        JsonElement data;
        switch (str(req, "act")) {
        case "11":
            data = seed.get("communities");
            break;
        case "1":
            data = feed(str(req, "community_id"), str(req, "channel_id"), num(req, "pNum"), num(req, "rNum"), userId);
            break;
        case "5":
            JsonArray pages = new JsonArray();
            for (int i = 0; i < 8; i++) {
                pages.add(base + "/service/" + str(req, "community_id") + "/" + i);
            }
            data = pages;
            break;
        case "7":
            JsonArray page = new JsonArray();
            List<JsonObject> thread = comments.getOrDefault(str(req, "news_id"), new ArrayList<JsonObject>());
            for (int i = num(req, "rNum"); i >= 0 && i < thread.size() && page.size() < num(req, "pNum"); i++) {
                JsonObject c = thread.get(i).deepCopy();
                c.addProperty("agree", String.valueOf(likers("c" + c.get("id").getAsString()).size()));
                c.addProperty("is_agree", likers("c" + c.get("id").getAsString()).contains(userId) ? "1" : "0");
                c.remove("user_id");
                page.add(c);
            }
            data = page;
            break;
        case "8":
            if (!users.containsKey(userId) || !news.containsKey(str(req, "news_id")) || str(req, "comment").isEmpty()) {
                return refuse(answer, "cannot comment");
            }
            data = new JsonObject();
            data.getAsJsonObject().addProperty("id", addComment(str(req, "news_id"), userId, str(req, "comment"), new Date()));
            break;
        case "10":
            String key = req.has("comment_id") ? "c" + str(req, "comment_id") : "n" + str(req, "news_id");
            if (!users.containsKey(userId) || !likers(key).add(userId)) {
                return refuse(answer, "cannot like");
            }
            data = new JsonObject();
            data.getAsJsonObject().addProperty("agree", String.valueOf(likers(key).size()));
            break;
        case "3":
            data = register(str(req, "wx_UTID"), str(req, "nick"), str(req, "head"));
            break;
        default:
            return refuse(answer, "unknown act");
        }
        answer.addProperty("result", "1");
        answer.add("data", data);
        return answer.toString();
    }

    private JsonObject feed(String community, String channel, int pNum, int rNum, String userId) {
        JsonArray focus = new JsonArray();
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonObject item : news.values()) {
            if (item.get("community").getAsString().equals(community) && item.get("channel").getAsString().equals(channel)) {
                JsonObject row = item.deepCopy();
                row.remove("community");
                row.remove("channel");
                String id = row.get("news_id").getAsString();
                row.addProperty("agree", String.valueOf(likers("n" + id).size()));
                row.addProperty("is_agree", likers("n" + id).contains(userId) ? "1" : "0");
                row.addProperty("comment_count", String.valueOf(comments.get(id).size()));
                if (index == 0) {
                    focus.add(row);
                } else if (index - 1 >= rNum && index - 1 < rNum + pNum) {
                    list.add(row);
                }
                index++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("focus", focus);
        data.add("list", list);
        return data;
    }

    private JsonObject register(String wxUtid, String nick, String head) {
        String userId = null;
        for (Map.Entry<String, JsonObject> user : users.entrySet()) {
            if (user.getValue().get("wx_UTID").getAsString().equals(wxUtid)) {
                userId = user.getKey();
            }
        }
        if (userId == null) {
            userId = String.valueOf(users.size() + 1);
            users.put(userId, new JsonObject());
        }
        users.get(userId).addProperty("wx_UTID", wxUtid);
        users.get(userId).addProperty("nick", nick);
        users.get(userId).addProperty("head", head);
        JsonObject data = new JsonObject();
        data.addProperty("wx_UTID", wxUtid);
        data.addProperty("user_id", userId);
        return data;
    }

    /**
     * WeChat's code-for-token endpoint also checks appid, secret and grant_type. This stub reads
     * none of them and checks only that the code is present and has not been used before.
     */
    private synchronized String accessToken(Map<String, String> query) {
        String code = query.getOrDefault("code", "");
        JsonObject user = seed.getAsJsonObject("weixin_user");
        JsonObject answer = new JsonObject();
        if (code.isEmpty() || !usedCodes.add(code)) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
            return answer.toString();
        }
        String token = UUID.randomUUID().toString();
        // Tokens here stay valid until the server stops, although expires_in says 7200 seconds;
        // WeChat's tokens lapse after that time.
        tokens.put(token, user.get("openid").getAsString());
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        // This refresh token is random and never recorded. No path here accepts it, whereas WeChat
        // serves /sns/oauth2/refresh_token for it.
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.addProperty("openid", user.get("openid").getAsString());
        answer.addProperty("scope", "snsapi_userinfo");
        answer.addProperty("unionid", user.get("unionid").getAsString());
        return answer.toString();
    }

    /**
     * Only the one seeded WeChat user exists, so every token issued here maps to that user's
     * openid.
     */
    private synchronized String userInfo(Map<String, String> query) {
        JsonObject user = seed.getAsJsonObject("weixin_user").deepCopy();
        if (!user.get("openid").getAsString().equals(tokens.get(query.get("access_token")))
                || !user.get("openid").getAsString().equals(query.get("openid"))) {
            JsonObject answer = new JsonObject();
            answer.addProperty("errcode", 40001);
            answer.addProperty("errmsg", "invalid credential");
            return answer.toString();
        }
        user.addProperty("headimgurl", base + user.get("headimgurl").getAsString());
        return user.toString();
    }

    private String addComment(String newsId, String userId, String text, Date created) {
        JsonObject user = users.get(userId);
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextCommentId++));
        c.addProperty("user_id", userId);
        c.addProperty("head", user.get("head").getAsString());
        c.addProperty("user_nick", user.get("nick").getAsString());
        c.addProperty("comment", text);
        c.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(created));
        comments.get(newsId).add(0, c);
        return c.get("id").getAsString();
    }

    private Set<String> likers(String key) {
        return likes.computeIfAbsent(key, k -> new HashSet<String>());
    }

    private static String refuse(JsonObject answer, String msg) {
        answer.addProperty("result", "0");
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int num(JsonObject o, String name) {
        return Integer.parseInt(str(o, name));
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void picture(HttpExchange ex, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Math.abs(ex.getRequestURI().getPath().hashCode()) & 0x7f7f7f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
