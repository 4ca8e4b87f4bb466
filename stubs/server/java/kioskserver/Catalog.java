// Stands in for the kiosk API server: stores, categories, magazines, prices, search, vouchers, covers.
package kioskserver;

import com.google.gson.*;

import java.io.IOException;
import java.util.*;

import static kioskserver.KioskServer.*;

final class Catalog {

    private final KioskServer k;

    Catalog(KioskServer k) {
        this.k = k;
    }

    /** Stores.ashx?StoreKey=: the kiosk's stores. */
    void stores(KioskServer.Req r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject st : k.stores) out.add(copy(st, "StoreID", "StoreKey", "Title", "Thumbnail"));
        r.json(out);
    }

    /**
     * Categories.ashx?StoreKey=&Type=[&Simple=1]: the categories of a type (1 editions, 2 articles,
     * 4 routes, 5 bundles) as {ID, Name, Enabled} (routes {ID, Name, Image}); Simple=1 gives the
     * names of the other types.
     */
    void categories(KioskServer.Req r) throws IOException {
        int type = r.i("Type", 0);
        JsonArray out = new JsonArray();
        if (type == 4) {
            for (JsonObject route : k.routes)
                out.add(copy(route, "ID", "Name", "Image"));
        } else {
            for (JsonObject c : k.categories) {
                if (!ints(c, "Types").contains(type)) continue;
                if (r.i("Simple", 0) == 1) {
                    out.add(s(c, "Name"));
                } else {
                    JsonObject o = copy(c, "ID", "Name");
                    o.addProperty("Enabled", true);
                    out.add(o);
                }
            }
        }
        r.json(out);
    }

    /**
     * Magazines.ashx?StoreKey=[&Category=name|id][&List=latest|personal&DeviceID=]: a store's
     * magazines, newest first; "latest" the newest of the kiosk, "personal" the logged-in user's offers.
     */
    void magazines(KioskServer.Req r) throws IOException {
        List<JsonObject> found = k.magazinesOf(r.p("StoreKey"));
        found.sort(Comparator.comparing((JsonObject m) -> s(m, "Added")).reversed());
        String listKind = r.p("List");
        if (listKind.equalsIgnoreCase("latest")) {
            found = found.subList(0, Math.min(found.size(), n(k.kiosk, "LatestCount")));
        } else if (listKind.equalsIgnoreCase("personal")) {
            JsonObject user = k.user(r.device());
            List<Integer> offers = user == null ? List.of() : ints(user, "PersonalOffers");
            found.removeIf(m -> !offers.contains(n(m, "ID")));
        }
        String category = r.p("Category");
        if (!category.isEmpty()) found.removeIf(m -> !inCategory(m, category));
        JsonArray out = new JsonArray();
        for (JsonObject m : found) out.add(magazineJson(m));
        r.json(out);
    }

    private boolean inCategory(JsonObject magazine, String category) {
        for (int id : ints(magazine, "Categories"))
            if (k.categoryName(id).equalsIgnoreCase(category) || String.valueOf(id).equals(category)) return true;
        return false;
    }

    /** A magazine as MagazineDetailDto reads it (also the ten keys of the search-by-id answer). */
    JsonObject magazineJson(JsonObject m) {
        int id = n(m, "ID");
        JsonObject o = copy(m, "ID", "Title", "Description", "Publisher", "StoreKitIdentifier", "Price", "Categories",
                "Version", "PromoUrl");
        o.addProperty("Status", isFree(m) ? 2 : 1);
        o.addProperty("NumberOfPages", n(m, "Pages"));
        o.addProperty("Thumbnail", "{content}Magazines/" + id + "/thumb_1.jpg");
        o.addProperty("PublicationDate", s(m, "Added"));
        int rank = 0;
        for (JsonObject other : k.magazines) if (s(other, "Added").compareTo(s(m, "Added")) <= 0) rank++;
        o.addProperty("OrderBy", rank);
        return o;
    }

    private static boolean isFree(JsonObject m) {
        return Double.parseDouble(s(m, "Price")) == 0;
    }

    /**
     * Price.ashx?StoreKey=&ID=&DeviceID=: a bare number as text: 0 free (or owned, or covered), -1
     * login or subscription needed, else the price.
     */
    void price(KioskServer.Req r) throws IOException {
        JsonObject m = k.magazine(r.i("ID", -1));
        if (m == null) {
            r.notFound();
            return;
        }
        String device = r.device();
        String answer = s(m, "Price");
        if (k.owned.getOrDefault(device, new TreeSet<>()).contains(n(m, "ID")) || k.subscriptionCovers(device, m)
                || (answer.equals("-1") && s(m, "Access").equals("login") && k.user(device) != null)) {
            answer = "0";
        }
        r.text(200, "text/plain; charset=utf-8", answer);
    }

    /**
     * Search.ashx?StoreKey=&DeviceID=&ID=: one magazine ({} when unknown).
     * Search.ashx?StoreKey=&DeviceID=&Search=text: per edition that matches, {EditionID, Title,
     * StoreName, PageNumber, Content} of its first hit and all hits under "Results".
     */
    void search(KioskServer.Req r) throws IOException {
        if (!r.p("ID").isEmpty()) {
            JsonObject m = k.magazine(r.i("ID", -1));
            r.json(m == null ? new JsonObject() : magazineJson(m));
            return;
        }
        String text = r.p("Search").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        if (text.isEmpty()) {
            r.json(out);
            return;
        }
        for (JsonObject m : k.magazinesOf(r.p("StoreKey"))) {
            JsonArray hits = new JsonArray();
            if ((s(m, "Title") + " " + s(m, "Description")).toLowerCase(Locale.ROOT).contains(text))
                hits.add(hit(m, 1, s(m, "Description")));
            for (JsonObject a : list(m.get("Articles")))
                if ((s(a, "Title") + " " + s(a, "Subtitle") + " " + s(a, "Body")).toLowerCase(Locale.ROOT).contains(text))
                    hits.add(hit(m, n(a, "Page"), s(a, "Title")));
            if (hits.size() == 0) continue;
            JsonObject edition = hits.get(0).getAsJsonObject().deepCopy();
            JsonObject st = k.store(s(m, "StoreKey"));
            edition.addProperty("StoreName", st == null ? "" : s(st, "Title"));
            edition.add("Results", hits);
            out.add(edition);
        }
        r.json(out);
    }

    private static JsonObject hit(JsonObject m, int page, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("EditionID", n(m, "ID"));
        o.addProperty("Title", s(m, "Title"));
        o.addProperty("PageNumber", page);
        o.addProperty("Content", content.replaceAll("<[^>]+>", ""));
        return o;
    }

    /** TableOfContents.ashx?ID=: the edition's articles as {PageNumber (0-based, as the reader's PAGE), Title}, by page. */
    void tableOfContents(KioskServer.Req r) throws IOException {
        JsonObject m = k.magazine(r.i("ID", -1));
        if (m == null) {
            r.notFound();
            return;
        }
        List<JsonObject> found = new ArrayList<>(list(m.get("Articles")));
        found.sort(Comparator.comparingInt(a -> n(a, "Page")));
        JsonArray out = new JsonArray();
        for (JsonObject a : found) {
            JsonObject o = new JsonObject();
            o.addProperty("PageNumber", n(a, "Page") - 1);
            o.addProperty("Title", s(a, "Title"));
            out.add(o);
        }
        r.json(out);
    }

    /** Download.ashx?ID=&DeviceID=[&Purchased=1]: a finished download; Purchased=1 registers the purchase. */
    void download(KioskServer.Req r) throws IOException {
        JsonObject m = k.magazine(r.i("ID", -1));
        if (m == null) {
            r.notFound();
            return;
        }
        int id = n(m, "ID");
        if (r.i("Purchased", 0) == 1) k.owned.computeIfAbsent(r.device(), d -> new TreeSet<>()).add(id);
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        r.json(o);
    }

    /**
     * Voucher.ashx?StoreKey=&DeviceID=&MagazineID=: whether an unused voucher exists for it.
     * Voucher.ashx?StoreKey=&DeviceID=&Code=: claims the voucher once; its magazines become the device's.
     */
    void voucher(KioskServer.Req r) throws IOException {
        JsonObject answer = new JsonObject();
        if (r.q.containsKey("Code")) {
            JsonObject v = null;
            for (JsonObject candidate : k.vouchers) if (s(candidate, "Code").equalsIgnoreCase(r.p("Code"))) v = candidate;
            boolean valid = v != null && !r.p("Code").isEmpty() && !b(v, "Used");
            String message = v == null || r.p("Code").isEmpty() ? "Onbekende vouchercode" : "Deze voucher is al gebruikt";
            if (valid) {
                v.addProperty("Used", true);
                List<String> titles = new ArrayList<>();
                for (int id : ints(v, "MagazineIDs")) {
                    k.owned.computeIfAbsent(r.device(), d -> new TreeSet<>()).add(id);
                    if (k.magazine(id) != null) titles.add(s(k.magazine(id), "Title"));
                }
                message = "Voucher geldig voor: " + String.join(", ", titles);
            }
            answer.addProperty("Valid", valid);
            answer.addProperty("Message", message);
        } else {
            int magazineId = r.i("MagazineID", -1);
            boolean valid = false;
            for (JsonObject v : k.vouchers) valid |= !b(v, "Used") && ints(v, "MagazineIDs").contains(magazineId);
            answer.addProperty("Valid", valid);
            answer.addProperty("Message", valid ? "Voor deze editie kan een voucher worden ingewisseld" : "");
        }
        r.json(answer);
    }

    /** Image.ashx?ID=&W=[&stamp=info]: the cover of a magazine, W pixels wide (PNG bytes). */
    void image(KioskServer.Req r) throws IOException {
        JsonObject m = k.magazine(r.i("ID", -1));
        if (m == null) {
            r.notFound();
            return;
        }
        int width = Math.max(16, Math.min(1200, r.i("W", 300)));
        r.bytes(200, "image/png", Media.png(width, width * 4 / 3, "cover" + n(m, "ID"), !r.p("stamp").isEmpty()));
    }
}
