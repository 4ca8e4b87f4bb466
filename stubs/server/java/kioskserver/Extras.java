// Stands in for the kiosk API server: ads and their view counts, push registration and filters, routes.
package kioskserver;

import com.google.gson.*;

import java.io.IOException;
import java.util.*;

import static kioskserver.KioskServer.*;

final class Extras {

    private static final String[] AD_KEYS = {"ID", "Link", "Content", "Position", "Type", "AdSize", "Screen", "Priority",
            "CustomWidth", "CustomHeight", "FilterStoreID", "MaxFrequency"};

    private final KioskServer k;

    Extras(KioskServer k) {
        this.k = k;
    }

    /**
     * Ads.ashx?StoreKey=&Phone=0|1[&screen=][&apppageid=][&category=]: the ads for that device kind
     * (an ad's Device "phone"/"tablet" limits it), narrowed by screen, feed block and category;
     * highest Priority first (AdDTO).
     */
    void ads(KioskServer.Req r) throws IOException {
        String device = r.i("Phone", 0) == 1 ? "phone" : "tablet";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : k.ads) {
            if (!s(ad, "Device").isEmpty() && !s(ad, "Device").equals(device)) continue;
            if (!r.p("screen").isEmpty() && n(ad, "Screen") != r.i("screen", -1)) continue;
            if (!r.p("apppageid").isEmpty() && n(ad, "AppPageID") != r.i("apppageid", -1)) continue;
            if (!r.p("category").isEmpty() && !s(ad, "Category").isEmpty() && !s(ad, "Category").equalsIgnoreCase(r.p("category")))
                continue;
            found.add(ad);
        }
        found.sort(Comparator.comparingInt((JsonObject ad) -> n(ad, "Priority")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject ad : found) out.add(copy(ad, AD_KEYS));
        r.json(out);
    }

    /** AdView.ashx?StoreKey=&ID=&Type=1|2: a view (1) or a click (2) of an ad; answers {ID}. */
    void adView(KioskServer.Req r) throws IOException {
        int id = r.i("ID", -1);
        int type = r.i("Type", 0);
        if (KioskServer.byId(k.ads, id) == null || type < 1 || type > 2) {
            r.notFound();
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        r.json(o);
    }

    /**
     * Push/Register.ashx?AppID=&DeviceID=&DeviceInfo=&PushVariables=&regID=&Key=: stores the device's
     * registration; ServerUtilities.unregister appends "/unregister" to the URL, which removes it.
     */
    void pushRegister(KioskServer.Req r) throws IOException {
        boolean unregister = r.rawQuery.contains("/unregister") || r.path().endsWith("/unregister");
        if (unregister) k.pushRegistrations.remove(r.device());
        else k.pushRegistrations.put(r.device(), new LinkedHashMap<>(r.q));
        JsonObject o = new JsonObject();
        o.addProperty("Status", !unregister);
        r.json(o);
    }

    /**
     * Push/Filter.ashx?DeviceID=&AppID=: GET the device's filters [{Enabled, StoreID}] (every store
     * on until the device posts); POST a JSON array of {Enabled (1/0 or boolean), StoreID} to store them.
     */
    void pushFilter(KioskServer.Req r) throws IOException {
        String key = r.device() + "/" + r.p("AppID");
        if ("POST".equals(r.ex.getRequestMethod())) {
            JsonArray saved = new JsonArray();
            try {
                for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                    JsonObject posted = e.getAsJsonObject();
                    JsonElement enabled = posted.get("Enabled");
                    saved.add(filter(enabled.getAsJsonPrimitive().isBoolean() ? enabled.getAsBoolean() : enabled.getAsInt() == 1,
                            n(posted, "StoreID")));
                }
            } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
                r.text(400, "text/plain", "expected a JSON array of {Enabled, StoreID}");
                return;
            }
            k.pushFilters.put(key, saved);
        }
        JsonArray filters = k.pushFilters.get(key);
        if (filters == null) {
            filters = new JsonArray();
            for (JsonObject st : k.stores) filters.add(filter(true, parseInt(s(st, "StoreID"), 0)));
        }
        r.json(filters);
    }

    private static JsonObject filter(boolean enabled, int storeId) {
        JsonObject o = new JsonObject();
        o.addProperty("Enabled", enabled);
        o.addProperty("StoreID", storeId);
        return o;
    }

    /**
     * Routes.ashx?StoreKey=&ID=: the locations of a route (RouteLocationCategory); the routes
     * themselves come from Categories.ashx?Type=4 (CoreApiConstants.getRouteLocationsUrl).
     */
    void routeLocations(KioskServer.Req r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject route : k.routes)
            if (s(route, "ID").equals(r.p("ID"))) for (JsonObject location : list(route.get("Locations"))) out.add(location);
        r.json(out);
    }
}
