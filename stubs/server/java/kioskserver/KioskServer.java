// Stands in for the kiosk API server (the real one can't be had): serves what CoreApiConstants builds, from data/*.json.
package kioskserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

/**
 * The kiosk API on 127.0.0.1 (a free port): requests under {@link #baseUrl()}, edition files and
 * images under {@link #contentBaseUrl()}. Answers are computed from the data folder and from the
 * request; per-device state (login, reads, purchases, vouchers, push) lives in memory. Requests
 * are handled one at a time, so the state needs no locking.
 */
public final class KioskServer {

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    JsonObject kiosk;
    List<JsonObject> stores, categories, magazines, articles, pages, users, subscriptions, products,
            vouchers, routes, ads;

    // per-device state
    final Map<String, JsonObject> loggedIn = new HashMap<>();
    final Map<String, Set<Integer>> deviceSubscriptions = new HashMap<>(), owned = new HashMap<>(), read = new HashMap<>();
    final Map<String, Integer> monthReads = new HashMap<>(), credits = new HashMap<>();
    final Map<String, String> orders = new HashMap<>();
    final Map<String, Map<String, String>> pushRegistrations = new HashMap<>();
    final Map<String, JsonArray> pushFilters = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();

    private final HttpServer http;

    private KioskServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Catalog catalog = new Catalog(this);
        on("/Stores.ashx", catalog::stores);
        on("/Categories.ashx", catalog::categories);
        on("/Magazines.ashx", catalog::magazines);
        on("/Price.ashx", catalog::price);
        on("/Search.ashx", catalog::search);
        on("/TableOfContents.ashx", catalog::tableOfContents);
        on("/Download.ashx", catalog::download);
        on("/Voucher.ashx", catalog::voucher);
        on("/Image.ashx", catalog::image);
        Articles feed = new Articles(this);
        on("/DynamicPage.ashx", feed::dynamicPage);
        on("/Feed.ashx", feed::feed);
        on("/Articles.ashx", feed::articles);
        on("/ArticleQuota.ashx", feed::quota);
        on("/ArticleRead.ashx", feed::markRead);
        Accounts accounts = new Accounts(this);
        on("/Login.ashx", accounts::login);
        on("/Logout.ashx", accounts::logout);
        on("/User.ashx", accounts::user);
        on("/Subscriptions.ashx", accounts::subscriptions);
        on("/Products.ashx", accounts::products);
        on("/Subscribe.ashx", accounts::subscribe);
        on("/Password.ashx", accounts::password);
        on("/MemberCode.ashx", accounts::memberCode);
        Extras extras = new Extras(this);
        on("/Ads.ashx", extras::ads);
        on("/AdView.ashx", extras::adView);
        on("/Push/Register.ashx", extras::pushRegister);
        on("/Push/Filter.ashx", extras::pushFilter);
        on("/Routes.ashx", extras::routeLocations);
        on("/content/", new Content(this)::serve);
        http.start();
    }

    /** Starts a server on a free port, reading the JSON files of dataDir. */
    public static KioskServer start(File dataDir) {
        try {
            return new KioskServer(dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Back to the data folder's state: the data read again, no per-device state, an empty request log. */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map<?, ?> state : List.of(loggedIn, deviceSubscriptions, owned, read, monthReads, credits, orders,
                pushRegistrations, pushFilters)) state.clear();
        requestLog.clear();
    }

    private void load() throws IOException {
        kiosk = read(dataDir, "kiosk.json").getAsJsonObject();
        stores = list(read(dataDir, "stores.json"));
        categories = list(read(dataDir, "categories.json"));
        magazines = list(read(dataDir, "magazines.json"));
        articles = list(read(dataDir, "articles.json"));
        pages = list(read(dataDir, "pages.json"));
        users = list(read(dataDir, "users.json"));
        JsonObject shop = read(dataDir, "subscriptions.json").getAsJsonObject();
        subscriptions = list(shop.get("Subscriptions"));
        products = list(shop.get("Products"));
        vouchers = list(read(dataDir, "vouchers.json"));
        routes = list(read(dataDir, "routes.json"));
        ads = list(read(dataDir, "ads.json"));
    }

    /** "http://127.0.0.1:port/": the value for CoreConstant.API_BASE_KIOSK. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The value for CoreConstant.API_BASE_MAGAZINE_CONTENT. */
    public String contentBaseUrl() {
        return baseUrl() + "content/";
    }

    /** The value for CoreConstant.imageUrl. */
    public String imageUrl() {
        return baseUrl() + "Image.ashx";
    }

    /** Every request served so far, as "METHOD /path?query" (POST bodies appended after a space). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** The query parameters of a device's last push registration, or null. */
    public synchronized Map<String, String> pushRegistration(String deviceId) {
        return pushRegistrations.get(deviceId);
    }

    // ---- plumbing

    interface Handler {
        void handle(Req r) throws IOException;
    }

    /** One request: its case-insensitive query parameters and the means to answer it. */
    final class Req {
        final HttpExchange ex;
        final Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String rawQuery;
        String body = "";

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            if ("POST".equals(ex.getRequestMethod()))
                body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String p(String key) {
            String v = q.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int fallback) {
            return parseInt(p(key), fallback);
        }

        String device() {
            return p("DeviceID");
        }

        String path() {
            return ex.getRequestURI().getPath();
        }

        void json(JsonElement answer) throws IOException {
            text(200, "application/json; charset=utf-8", gson.toJson(answer));
        }

        /** Text answers get the "{content}" placeholder of the data filled in. */
        void text(int status, String type, String text) throws IOException {
            bytes(status, type, text.replace("{content}", contentBaseUrl()).getBytes(StandardCharsets.UTF_8));
        }

        void bytes(int status, String type, byte[] data) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }

        void notFound() throws IOException {
            text(404, "text/plain", "not found");
        }
    }

    private void on(String path, Handler handler) {
        http.createContext(path, ex -> {
            try {
                synchronized (this) {
                    Req r = new Req(ex);
                    requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI() + (r.body.isEmpty() ? "" : " " + r.body));
                    handler.handle(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ex.sendResponseHeaders(500, -1);
                } catch (IOException ignored) {
                    // headers were already sent
                }
            } finally {
                ex.close();
            }
        });
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonElement read(File dir, String name) throws IOException {
        try (Reader in = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    // ---- data access

    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray())
            for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** A copy holding only the given keys (those present). */
    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    static JsonObject byId(List<JsonObject> items, int id) {
        for (JsonObject o : items) if (n(o, "ID") == id) return o;
        return null;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    JsonObject magazine(int id) {
        return byId(magazines, id);
    }

    String categoryName(int id) {
        JsonObject c = byId(categories, id);
        return c == null ? "" : s(c, "Name");
    }

    JsonObject store(String storeKey) {
        for (JsonObject st : stores) if (s(st, "StoreKey").equalsIgnoreCase(storeKey)) return st;
        return null;
    }

    /** The magazines of a store; the main key (or any key naming no store) gives the whole kiosk. */
    List<JsonObject> magazinesOf(String storeKey) {
        JsonObject st = store(storeKey);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : magazines)
            if (st == null || s(m, "StoreKey").equalsIgnoreCase(storeKey)) out.add(m);
        return out;
    }

    // ---- accounts

    JsonObject user(String device) {
        return loggedIn.get(device);
    }

    /** Reads and article credits count per account: the logged-in user, else the device. */
    String account(String device) {
        JsonObject u = user(device);
        return u == null ? "device:" + device : "user:" + n(u, "UserID");
    }

    Set<Integer> subscriptionIds(String device) {
        Set<Integer> ids = new TreeSet<>(deviceSubscriptions.getOrDefault(device, Collections.emptySet()));
        JsonObject u = user(device);
        if (u != null) ids.addAll(ints(u, "Subscriptions"));
        return ids;
    }

    boolean unlimitedArticles(String device) {
        for (int id : subscriptionIds(device)) {
            JsonObject sub = byId(subscriptions, id);
            if (sub != null && b(sub, "Articles")) return true;
        }
        return false;
    }

    boolean subscriptionCovers(String device, JsonObject magazine) {
        for (int id : subscriptionIds(device)) {
            JsonObject sub = byId(subscriptions, id);
            if (sub != null && strings(sub, "Stores").contains(s(magazine, "StoreKey"))) return true;
        }
        return false;
    }

    /** Grants a subscription to the device and, when someone is logged in, to that user. */
    void grantSubscription(String device, int id) {
        deviceSubscriptions.computeIfAbsent(device, k -> new TreeSet<>()).add(id);
        JsonObject u = user(device);
        if (u != null && !ints(u, "Subscriptions").contains(id)) {
            if (!u.has("Subscriptions")) u.add("Subscriptions", new JsonArray());
            u.getAsJsonArray("Subscriptions").add(id);
        }
    }

    static JsonObject loginAnswer(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("Output", ok ? "1" : "0");
        o.addProperty("Status", ok);
        return o;
    }
}
