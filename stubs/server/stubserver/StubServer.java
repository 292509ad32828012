package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN of the site's REST server, for tests and the start command (not the real server).
 * Plain JDK HTTP on a free loopback port; an in-memory store seeded from stubs/server/seed.json;
 * media files from stubs/server/media. Paths are those of app.helpers.AppConstants. The user is
 * known by the token in the "Authorization: Token ..." header or the "token" query parameter.
 * Unknown ids give 404, a bad body 400, a missing sign-in 401, someone else's item 403.
 * POST /test/reset puts the store back to the seed.
 */
public final class StubServer {
    private static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs/server"));

    private final String root;
    private JsonObject db;

    private StubServer(String root) {
        this.root = root;
        reset();
    }

    /** Starts a server on a free loopback port and returns its root URL (ending in "/"). */
    public static String start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StubServer server = new StubServer("http://127.0.0.1:" + http.getAddress().getPort() + "/");
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return server.root;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void reset() {
        try {
            db = JsonParser.parseString(Files.readString(DIR.resolve("seed.json"))).getAsJsonObject();
            db.add("registrations", new JsonArray());
            db.add("error_reports", new JsonArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        int code = 200;
        String type = "application/json";
        byte[] out;
        try {
            if (path.startsWith("media/")) {
                String name = path.substring(6);
                Path file = DIR.resolve("media").resolve(name);
                if (!name.matches("[\\w.-]+") || !Files.exists(file)) throw new HttpError(404, "No such file");
                out = Files.readAllBytes(file);
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "audio/3gpp";
            } else {
                byte[] in;
                try (InputStream is = ex.getRequestBody()) {
                    in = is.readAllBytes();
                }
                String token = ex.getRequestHeaders().getFirst("Authorization");
                token = token != null && token.startsWith("Token ") ? token.substring(6) : null;
                Object[] result;
                synchronized (this) {
                    result = route(ex.getRequestMethod() + " " + path, path, query, new String(in, StandardCharsets.UTF_8), token);
                }
                code = (Integer) result[0];
                out = new Gson().toJson((JsonElement) result[1]).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = error("Bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Matcher m;

    private boolean is(String route, String pattern) {
        m = Pattern.compile(pattern).matcher(route);
        return m.matches();
    }

    private int id() {
        return Integer.parseInt(m.group(1));
    }

    /** Answers one API call: {status code, JSON}. */
    private Object[] route(String route, String path, String query, String body, String token) {
        Map<String, String> q = params(query);
        JsonObject user = find("users", u -> u.get("token").getAsString().equals(token != null ? token : q.get("token")));
        if (is(route, "POST test/reset")) {
            reset();
            return ok(new JsonObject());
        } else if (is(route, "GET api/v1/home/")) {
            JsonArray home = new JsonArray();
            for (JsonObject top : all("categories", c -> !c.has("parent"))) {
                JsonObject section = copy(top, "title", "image_url");
                JsonArray children = new JsonArray();
                for (JsonObject child : subcategories(top)) {
                    JsonObject c = category(child);
                    JsonArray grandchildren = new JsonArray();
                    subcategories(child).forEach(g -> grandchildren.add(category(g)));
                    c.add("children", grandchildren);
                    children.add(c);
                }
                section.add("children", children);
                home.add(section);
            }
            return ok(home);
        } else if (is(route, "GET api/v1/category/(\\d+)/")) {
            JsonObject category = get("categories", id());
            List<JsonObject> subs = subcategories(category);
            return ok(subs.isEmpty() ? listings(List.of(category)) : listings(subs));
        } else if (is(route, "GET api/v1/category-posts/(\\d+)/")) {
            JsonObject category = get("categories", id());
            List<JsonObject> subs = subcategories(category);
            return ok(subs.isEmpty() ? listing(category) : listings(subs));
        } else if (is(route, "GET api/v1/post/(\\d+)/")) {
            JsonObject post = get("posts", id());
            JsonObject o = copy(post, "id", "title", "content", "category_id");
            o.add("siblings", listing(get("categories", post.get("category_id").getAsInt())).get("siblings"));
            JsonArray conversations = new JsonArray();
            for (JsonElement c : arr(post, "conversations")) {
                JsonObject info = copy(get("conversations", c.getAsInt()), "id", "title");
                info.addProperty("url", "api/v1/conversation/" + c.getAsInt() + "/");
                conversations.add(info);
            }
            o.add("conversations", conversations);
            return ok(o);
        } else if (is(route, "GET api/v1/conversation/(\\d+)/")) {
            JsonObject conversation = get("conversations", id());
            JsonObject o = copy(conversation, "title", "audio_url");
            JsonArray users = new JsonArray();
            arr(conversation, "users").forEach(u -> users.add(copy(u.getAsJsonObject(), "id", "name", "image", "audio_id", "audio_url")));
            JsonArray lines = new JsonArray();
            for (JsonElement e : arr(conversation, "chat_list")) {
                JsonObject line = copy(e.getAsJsonObject(), "text", "name", "role");
                for (JsonElement u : users) {
                    if (u.getAsJsonObject().get("id").equals(e.getAsJsonObject().get("user"))) line.add("user", u);
                }
                lines.add(line);
            }
            o.add("users", users);
            o.add("chat_list", lines);
            return ok(o);
        } else if (is(route, "POST api/v1/login/")) {
            JsonObject in = json(body);
            String email = text(in, "email"), password = text(in, "password");
            JsonObject found = find("users", u -> u.get("email").getAsString().equalsIgnoreCase(email)
                    && u.get("password").getAsString().equals(password));
            if (found == null) throw new HttpError(401, "Wrong email or password");
            return ok(profile(found));
        } else if (is(route, "GET api/v1/user/")) {
            return ok(profile(signedIn(user)));
        } else if (is(route, "POST api/v1/user/")) {
            JsonObject in = json(body);
            signedIn(user).addProperty("email", text(in, "email"));
            if (in.has("phone")) user.add("phone", in.get("phone"));
            return ok(profile(user));
        } else if (is(route, "GET api/v1/question/")) {
            List<JsonObject> list = all("questions", x -> (!q.containsKey("topic")
                    || arr(x, "topics").contains(new JsonPrimitive(Integer.parseInt(q.get("topic")))))
                    && x.get("content").getAsString().toLowerCase().contains(q.getOrDefault("search", "").toLowerCase()));
            list.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            int limit = Integer.parseInt(q.getOrDefault("limit", "20")), offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            JsonArray objects = new JsonArray();
            list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())).forEach(x -> objects.add(question(x)));
            JsonObject meta = new JsonObject();
            meta.addProperty("limit", limit);
            meta.addProperty("offset", offset);
            meta.addProperty("total_count", list.size());
            meta.addProperty("next", offset + limit < list.size()
                    ? path + "?" + query.replaceAll("(^|&)offset=[^&]*", "") + "&offset=" + (offset + limit) : null);
            JsonObject page = new JsonObject();
            page.add("meta", meta);
            page.add("objects", objects);
            return ok(page);
        } else if (is(route, "GET api/v1/question/(\\d+)/")) {
            return ok(questionDetail(get("questions", id())));
        } else if (is(route, "POST api/v1/question/")) {
            JsonObject in = json(body);
            JsonObject x = created("questions", signedIn(user), text(in, "content"));
            JsonArray topics = new JsonArray();
            for (JsonElement t : in.has("topics") ? in.getAsJsonArray("topics") : new JsonArray()) {
                topics.add(Integer.parseInt(t.getAsString().replaceAll("^.*?(\\d+)\\D*$", "$1")));
            }
            x.add("topics", topics);
            if (in.has("post_id")) x.addProperty("post_id", in.get("post_id").getAsInt());
            return new Object[]{201, questionDetail(x)};
        } else if (is(route, "PUT api/v1/question/(\\d+)/")) {
            return ok(questionDetail(edited("questions", user, body)));
        } else if (is(route, "POST api/v1/question/delete/(\\d+)/")) {
            JsonObject x = owned("questions", user);
            for (JsonObject a : all("answers", a -> a.get("question_id").equals(x.get("id")))) deleteAnswer(a);
            return deleted("questions", x);
        } else if (is(route, "POST api/v1/answer/")) {
            JsonObject in = json(body);
            JsonObject question = get("questions", Integer.parseInt(text(in, "question")));
            JsonObject a = created("answers", signedIn(user), text(in, "content"));
            a.add("question_id", question.get("id"));
            return new Object[]{201, authored(a, "id", "question_id")};
        } else if (is(route, "PUT api/v1/answer/(\\d+)/")) {
            return ok(authored(edited("answers", user, body), "id", "question_id"));
        } else if (is(route, "POST api/v1/answer/delete/(\\d+)/")) {
            return deleteAnswer(owned("answers", user));
        } else if (is(route, "GET api/v1/comment/")) {
            JsonObject answer = get("answers", Integer.parseInt(q.get("answer_id")));
            JsonArray list = new JsonArray();
            all("comments", c -> c.get("answer_id").equals(answer.get("id"))).forEach(c -> list.add(authored(c, "id", "answer_id")));
            return ok(list);
        } else if (is(route, "POST api/v1/comment/")) {
            JsonObject in = json(body);
            JsonObject answer = get("answers", Integer.parseInt(text(in, "type_id")));
            JsonObject c = created("comments", signedIn(user), text(in, "content"));
            c.add("answer_id", answer.get("id"));
            return new Object[]{201, authored(c, "id", "answer_id")};
        } else if (is(route, "PUT api/v1/comment/(\\d+)/")) {
            return ok(authored(edited("comments", user, body), "id", "answer_id"));
        } else if (is(route, "POST api/v1/comment/delete/(\\d+)/")) {
            return deleted("comments", owned("comments", user));
        } else if (is(route, "POST api/v1/register/(maths|course)/")) {
            JsonObject in = json(body);
            for (String field : new String[]{"name", "email", "mobile_number"}) text(in, field);
            in.addProperty("id", db.getAsJsonArray("registrations").size() + 1);
            in.addProperty("course_type", m.group(1));
            db.getAsJsonArray("registrations").add(in);
            return new Object[]{201, in};
        } else if (is(route, "GET api/v1/topics/")) {
            return ok(topics(signedIn(user)));
        } else if (is(route, "POST api/v1/topics/")) {
            JsonArray subscribed = signedIn(user).getAsJsonArray("topics");
            for (JsonElement t : json(body).getAsJsonArray("topics")) {
                JsonPrimitive topicId = new JsonPrimitive(t.getAsJsonObject().get("id").getAsInt());
                subscribed.remove(topicId);
                if (t.getAsJsonObject().get("subscribed").getAsBoolean()) subscribed.add(topicId);
            }
            return ok(topics(user));
        } else if (is(route, "GET api/v1/notifications/")) {
            JsonArray list = new JsonArray();
            all("notifications", n -> n.get("user_id").equals(signedIn(user).get("user_id")))
                    .forEach(n -> list.add(copy(n, "id", "title", "message", "url", "read", "timestamp")));
            return ok(list);
        } else if (is(route, "GET api/v1/subscription/")) {
            return ok(copy(signedIn(user), "paid"));
        } else if (is(route, "POST api/v1/error-report/")) {
            JsonObject in = json(body);
            text(in, "message");
            db.getAsJsonArray("error_reports").add(in);
            return new Object[]{201, in};
        }
        throw new HttpError(404, "Not found: " + route);
    }

    // ---- the store ----

    private List<JsonObject> all(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = all(table, filter);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject get(String table, int id) {
        JsonObject o = find(table, x -> x.get("id").getAsInt() == id);
        if (o == null) throw new HttpError(404, "No " + table + " item " + id);
        return o;
    }

    private static JsonObject signedIn(JsonObject user) {
        if (user == null) throw new HttpError(401, "Sign in first");
        return user;
    }

    /** The item of the path's id, which only its author may change. */
    private JsonObject owned(String table, JsonObject user) {
        JsonObject o = get(table, id());
        if (!o.get("author_id").equals(signedIn(user).get("user_id"))) throw new HttpError(403, "Not yours");
        return o;
    }

    private JsonObject created(String table, JsonObject user, String content) {
        int id = 1;
        for (JsonElement e : db.getAsJsonArray(table)) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("author_id", user.get("user_id"));
        o.addProperty("date", LocalDate.now().toString());
        o.addProperty("content", content);
        db.getAsJsonArray(table).add(o);
        return o;
    }

    private JsonObject edited(String table, JsonObject user, String body) {
        JsonObject o = owned(table, user);
        o.addProperty("content", text(json(body), "content"));
        return o;
    }

    private Object[] deleted(String table, JsonObject o) {
        db.getAsJsonArray(table).remove(o);
        JsonObject done = new JsonObject();
        done.addProperty("deleted", o.get("id").getAsInt());
        return ok(done);
    }

    private Object[] deleteAnswer(JsonObject answer) {
        db.getAsJsonArray("comments").asList().removeIf(c -> c.getAsJsonObject().get("answer_id").equals(answer.get("id")));
        return deleted("answers", answer);
    }

    private List<JsonObject> subcategories(JsonObject category) {
        return all("categories", c -> category.get("id").equals(c.get("parent")));
    }

    // ---- what the app receives ----

    private static Object[] ok(JsonElement body) {
        return new Object[]{200, body};
    }

    private JsonObject category(JsonObject c) {
        JsonObject o = copy(c, "title", "icon_url");
        o.add("category_id", c.get("id"));
        return o;
    }

    /** A category's posts, in the shape of a post whose siblings they are. */
    private JsonObject listing(JsonObject category) {
        JsonObject o = category(category);
        JsonArray siblings = new JsonArray();
        all("posts", p -> p.get("category_id").equals(category.get("id")))
                .forEach(p -> siblings.add(copy(p, "id", "title", "label_type", "additional_label")));
        o.add("siblings", siblings);
        return o;
    }

    private JsonArray listings(List<JsonObject> categories) {
        JsonArray list = new JsonArray();
        categories.forEach(c -> list.add(listing(c)));
        return list;
    }

    private JsonObject profile(JsonObject user) {
        return copy(user, "user_id", "token", "name", "email", "phone", "mobile", "user_app", "user_image_url");
    }

    /** A question, answer or comment with its author's name and picture. */
    private JsonObject authored(JsonObject x, String... fields) {
        JsonObject o = copy(x, fields);
        JsonObject author = find("users", u -> u.get("user_id").equals(x.get("author_id")));
        o.add("author_id", x.get("author_id"));
        o.add("author_name", author.get("name"));
        o.add("author_image", link(author.get("user_image_url")));
        o.add("date", x.get("date"));
        o.add("content", x.get("content"));
        return o;
    }

    private JsonObject question(JsonObject x) {
        return authored(x, "id");
    }

    private JsonObject questionDetail(JsonObject x) {
        JsonObject o = question(x);
        if (x.has("post_id")) {
            JsonObject post = get("posts", x.get("post_id").getAsInt());
            o.addProperty("connection_text", "Asked on: " + post.get("title").getAsString());
            o.add("post_id", post.get("id"));
            o.add("category_id", post.get("category_id"));
        }
        JsonArray answers = new JsonArray();
        all("answers", a -> a.get("question_id").equals(x.get("id"))).forEach(a -> answers.add(authored(a, "id", "question_id")));
        o.add("answers", answers);
        return o;
    }

    private JsonArray topics(JsonObject user) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("topic_groups")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            for (JsonElement t : group.getAsJsonArray("topic_items")) {
                t.getAsJsonObject().addProperty("subscribed", user.getAsJsonArray("topics").contains(t.getAsJsonObject().get("id")));
            }
            groups.add(group);
        }
        return groups;
    }

    /** The named fields of o; media paths become full URLs on this server. */
    private JsonObject copy(JsonObject o, String... fields) {
        JsonObject c = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) c.add(f, link(o.get(f)));
        }
        return c;
    }

    private JsonElement link(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsString().startsWith("media/") ? new JsonPrimitive(root + e.getAsString()) : e.deepCopy();
    }

    private static JsonArray arr(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** A required, non-empty text field of a request body. */
    private static String text(JsonObject in, String field) {
        if (!in.has(field) || in.get(field).isJsonNull() || in.get(field).getAsString().trim().isEmpty()) {
            throw new HttpError(400, field + " is required");
        }
        return in.get(field).getAsString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
