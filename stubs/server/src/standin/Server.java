/*
 * Stand-in for the app's backend (http://sales.example/SalesPortal/... and
 * http://portal.example/SalesPortal/..., which can't be had here): a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the app's endpoints from stubs/server/data.json.
 * The app reaches it through the JVM settings http.proxyHost/http.proxyPort, so every host the code
 * names ends here; routes are keyed by the path after "/SalesPortal/services/rest/" (or by the
 * whole path for other URLs). Changes to the data last while the server runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Server {

    public interface Handler {
        /** A JsonObject is sent as JSON, a String as HTML, a byte[] as a PNG image. */
        Object handle(Req r) throws Exception;
    }

    private static final String REST = "/SalesPortal/services/rest/";
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final DateTimeFormatter QUERY_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

    static {
        // One line an area: each registers its own endpoints.
        AccountApi.register();
        VisitsApi.register();
        MainApi.register();
        CartApi.register();
        ProfilesApi.register();
        BossApi.register();
        UnionApi.register();
        MeApi.register();
    }

    public static void route(String key, Handler handler) {
        ROUTES.put(key, handler);
    }

    public JsonObject data;
    /** access token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> last SMS code sent to it */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer http;

    private Server(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port (0: any free one). */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the data file and forgets every access token and SMS code. */
    public synchronized void reset() throws IOException {
        data = readData();
        tokens.clear();
        smsCodes.clear();
    }

    /** The data file as loaded: property standin.data, else stubs/server/data.json. */
    static JsonObject readData() throws IOException {
        String file = System.getProperty("standin.data", "stubs/server/data.json");
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        o.addProperty("msgstr", "");
        return o;
    }

    public static JsonObject fail(String msgstr) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "false");
        o.addProperty("msgstr", msgstr);
        return o;
    }

    // ---- helpers the areas share ----

    /** Success with a message. */
    static JsonObject ok(String msgstr) {
        JsonObject o = ok();
        o.addProperty("msgstr", msgstr);
        return o;
    }

    /** Success with the data. */
    static JsonObject answer(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** The answer when the request has no logged-in user. */
    static JsonObject notLoggedIn() {
        return fail("请先登录");
    }

    /** The param as a JSON object (read as Req.json reads it), or {} when absent. */
    static JsonObject query(Req r, String name) {
        JsonObject q = r.json(name);
        return q != null ? q : new JsonObject();
    }

    /** The field as text, or null when the object or the field is absent or null. */
    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /** The field as a number (a number or numeric text); 0 when absent, null or empty. */
    static double num(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** An amount with two decimals: "12.50". */
    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** A quantity as the app shows it: 10.0 as "10", 2.5 as "2.5". */
    static String qty(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The objects of the array o[key]; none when it is absent. */
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Whether o[key] has the value; a null value matches nothing. */
    static boolean same(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    /** The records of data[key] whose fields have the values (pairs of field, value; null matches none). */
    static List<JsonObject> findAll(Server s, String key, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(s.data, key)) {
            boolean all = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                all &= same(o, fieldValues[i], fieldValues[i + 1]);
            }
            if (all) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first record findAll gives, or null. */
    static JsonObject find(Server s, String key, String... fieldValues) {
        List<JsonObject> found = findAll(s, key, fieldValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Page number (from 1) of the rows, size rows a page; past the end it is empty. */
    static JsonArray page(List<JsonObject> rows, int number, int size) {
        JsonArray out = new JsonArray();
        for (int i = (number - 1) * size; i < rows.size() && i < number * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The day of a data date: "yyyy/MM/dd HH:mm:ss" (orders) or "yyyy-MM-dd" (bills). */
    static LocalDate day(String date) {
        return LocalDate.parse(date.substring(0, 10).replace('/', '-'));
    }

    /** A day as the app sends it in queries: unpadded year-month-day, e.g. 2025-6-1 (2025-06-01 too). */
    static LocalDate queryDay(String date) {
        return LocalDate.parse(date, QUERY_DATE);
    }

    /** The first user whose field has the value, or null. */
    public synchronized JsonObject findUser(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public synchronized void endToken(String token) {
        tokens.remove(token);
    }

    /** Sends a new six-digit code to the phone: it shows in the server's log, as on a phone. */
    public synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public class Req {
        public final Server server = Server.this;
        public final String path;
        private final Map<String, String> params;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The param parsed leniently (JSON, or Java map text "{a=b, c=d}"), or null. */
        public JsonObject json(String name) {
            return lenient(params.get(name));
        }

        /** The access token the request carries, in accessToken or inside token/tokens. */
        String accessToken() {
            for (String name : new String[]{"token", "tokens"}) {
                JsonObject o = json(name);
                if (o != null && o.has("accessToken")) {
                    return o.get("accessToken").getAsString();
                }
            }
            return params.get("accessToken");
        }

        /** The user record of the request's access token, or null. */
        public JsonObject user() {
            synchronized (Server.this) {
                return findUser("userId", tokens.get(accessToken()));
            }
        }
    }

    static JsonObject lenient(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> form(String text, Map<String, String> into) {
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> params = form(uri.getRawQuery(), new HashMap<>());
            // Form-encoded whatever the Content-Type says.
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            int rest = path.indexOf(REST);
            String key = rest >= 0 ? path.substring(rest + REST.length()) : path;
            Handler handler = ROUTES.get(key);
            Req req = new Req(path, params);
            String token = req.accessToken();
            Object answer;
            synchronized (this) {
                if (token != null && !tokens.containsKey(token)) {
                    answer = fail("登录已失效，请重新登录");
                    ((JsonObject) answer).addProperty("code", "999994");
                } else if (handler == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + key).getBytes(StandardCharsets.UTF_8));
                    return;
                } else {
                    answer = handler.handle(req);
                }
            }
            if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the server alone: java standin.Server [port]. */
    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in] listening on 127.0.0.1:" + s.port());
    }
}
