// Stands in for the kiosk API server: the article feed (dynamic page, feed blocks, lists, read quota).
package kioskserver;

import com.google.gson.*;

import java.io.IOException;
import java.util.*;
import java.util.function.Predicate;

import static kioskserver.KioskServer.*;

final class Articles {

    private static final int UNLIMITED = 1000;
    private static final String[] BLOCK_KEYS = {"ID", "ViewType", "ShowDark", "ShowTitle", "CatID", "ArticleAmount",
            "StartIndex", "Sorting", "StoreID", "ViewAmountPhone", "ViewAmountTablet"};

    private final KioskServer k;

    Articles(KioskServer k) {
        this.k = k;
    }

    /** DynamicPage.ashx?StoreKey=&EditionID=: the blocks of that page (DynamicPageDto). */
    void dynamicPage(KioskServer.Req r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject block : blocks(r.i("EditionID", -1))) out.add(blockJson(block));
        r.json(out);
    }

    /**
     * Feed.ashx?StoreKey=&EditionID=&Page=&DeviceID=: per block {viewData, data}: its settings and
     * its articles of that page (Page 1 starts at the block's StartIndex).
     */
    void feed(KioskServer.Req r) throws IOException {
        int page = Math.max(1, r.i("Page", 1));
        JsonArray out = new JsonArray();
        for (JsonObject block : blocks(r.i("EditionID", -1))) {
            List<JsonObject> found = blockArticles(block);
            int amount = n(block, "ArticleAmount");
            JsonObject entry = new JsonObject();
            entry.add("viewData", blockJson(block));
            entry.add("data", json(slice(found, n(block, "StartIndex") + (page - 1) * amount, amount)));
            out.add(entry);
        }
        r.json(out);
    }

    /**
     * Articles.ashx?StoreKey=&Count=&Start=&Type=&DeviceID= with Category=, Search= (also bundle
     * names), PageConfigID= (a feed block's articles) and/or Home=1; Type=0 keeps only main
     * articles. Newest first, then Start/Count.
     */
    void articles(KioskServer.Req r) throws IOException {
        List<JsonObject> found = new ArrayList<>(k.articles);
        if (!r.p("PageConfigID").isEmpty()) {
            JsonObject block = findBlock(candidate -> n(candidate, "ID") == r.i("PageConfigID", -1));
            found = block == null ? new ArrayList<>() : blockArticles(block);
        } else {
            found.sort(Comparator.comparing((JsonObject a) -> s(a, "Date")).reversed());
        }
        if (r.i("Type", -1) == 0) found.removeIf(a -> !b(a, "Main"));
        String category = r.p("Category");
        if (!category.isEmpty()) found.removeIf(a -> !inCategory(a, category));
        String search = r.p("Search").toLowerCase(Locale.ROOT);
        if (!search.isEmpty()) found.removeIf(a -> !matches(a, search));
        if (r.i("Home", 0) == 1) found.removeIf(a -> !b(a, "Home"));
        int count = r.i("Count", 0);
        r.json(json(slice(found, Math.max(0, r.i("Start", 0)), count > 0 ? count : found.size())));
    }

    /** ArticleQuota.ashx?StoreKey=&DeviceID=: {AvailableMonth, AvailablePermanent, TotalMonth}. */
    void quota(KioskServer.Req r) throws IOException {
        String device = r.device();
        JsonObject o = new JsonObject();
        boolean unlimited = k.unlimitedArticles(device);
        String account = k.account(device);
        int total = unlimited ? UNLIMITED : n(k.kiosk, "MonthlyFreeArticles");
        int used = unlimited ? 0 : k.monthReads.getOrDefault(account, 0);
        o.addProperty("AvailableMonth", Math.max(0, total - used));
        o.addProperty("AvailablePermanent", k.credits.getOrDefault(account, 0));
        o.addProperty("TotalMonth", total);
        r.json(o);
    }

    /**
     * ArticleRead.ashx?StoreKey=&ID=&DeviceID=: marks a read, taking one from the month's free
     * reads, else from the bought credits; answers {ID}, or 403 when nothing is left (or the article
     * is premium and the device has no article subscription).
     */
    void markRead(KioskServer.Req r) throws IOException {
        JsonObject article = KioskServer.byId(k.articles, r.i("ID", -1));
        if (article == null) {
            r.notFound();
            return;
        }
        String device = r.device();
        String account = k.account(device);
        int id = n(article, "ID");
        boolean unlimited = k.unlimitedArticles(device);
        boolean known = k.read.getOrDefault(account, new TreeSet<>()).contains(id);
        boolean allowed = unlimited || known;
        if (!allowed && !b(article, "Premium")) {
            if (k.monthReads.getOrDefault(account, 0) < n(k.kiosk, "MonthlyFreeArticles")) {
                k.monthReads.merge(account, 1, Integer::sum);
                allowed = true;
            } else if (k.credits.getOrDefault(account, 0) > 0) {
                k.credits.merge(account, -1, Integer::sum);
                allowed = true;
            }
        }
        if (!allowed) {
            r.text(403, "text/plain", "no reads left");
            return;
        }
        k.read.computeIfAbsent(account, a -> new TreeSet<>()).add(id);
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        r.json(o);
    }

    // ---- helpers

    private List<JsonObject> blocks(int editionId) {
        for (JsonObject page : k.pages) if (n(page, "EditionID") == editionId) return list(page.get("Blocks"));
        return new ArrayList<>();
    }

    private JsonObject blockJson(JsonObject block) {
        JsonObject o = copy(block, BLOCK_KEYS);
        if (n(block, "CatID") > 0) {
            JsonObject category = new JsonObject();
            category.addProperty("Name", k.categoryName(n(block, "CatID")));
            o.add("CategoryData", category);
        }
        return o;
    }

    /** A block's articles in its Sorting (0 newest, 1 oldest, 2 title A-Z, 3 title Z-A). */
    private List<JsonObject> blockArticles(JsonObject block) {
        List<JsonObject> found = new ArrayList<>();
        int viewType = n(block, "ViewType");
        String category = k.categoryName(n(block, "CatID"));
        for (JsonObject a : k.articles) {
            if (viewType == 4) break;
            if (viewType == 3 ? strings(a, "Bundles").isEmpty() : !category.isEmpty() && !inCategory(a, category)) continue;
            found.add(a);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(a -> s(a, "Date"));
        Comparator<JsonObject> byTitle = Comparator.comparing(a -> s(a, "Title"));
        switch (n(block, "Sorting")) {
            case 1 -> found.sort(byDate);
            case 2 -> found.sort(byTitle);
            case 3 -> found.sort(byTitle.reversed());
            default -> found.sort(byDate.reversed());
        }
        return found;
    }

    private boolean inCategory(JsonObject article, String category) {
        String name = s(article, "Category");
        if (name.equalsIgnoreCase(category)) return true;
        int id = parseInt(category, -1);
        return id > 0 && k.categoryName(id).equalsIgnoreCase(name);
    }

    private static boolean matches(JsonObject a, String text) {
        for (String bundle : strings(a, "Bundles")) if (bundle.equalsIgnoreCase(text)) return true;
        String all = String.join(" ", s(a, "Title"), s(a, "Subtitle"), s(a, "Intro"), s(a, "Body"), s(a, "Author"),
                s(a, "Category"));
        return all.toLowerCase(Locale.ROOT).contains(text);
    }

    private static List<JsonObject> slice(List<JsonObject> items, int start, int count) {
        return start >= items.size() ? new ArrayList<>() : items.subList(start, Math.min(items.size(), start + count));
    }

    private JsonArray json(List<JsonObject> found) {
        JsonArray out = new JsonArray();
        for (JsonObject a : found) out.add(articleJson(a));
        return out;
    }

    /** An article as ArticleDTO reads it: ID, Title and the typed Content fields. */
    private JsonObject articleJson(JsonObject a) {
        JsonObject o = copy(a, "ID", "Title");
        JsonArray content = new JsonArray();
        field(content, 1, "Title", s(a, "Title"));
        field(content, 5, "Subtitle", s(a, "Subtitle"));
        field(content, 6, "Intro", s(a, "Intro"));
        field(content, 2, "Description", s(a, "Body"));
        for (String image : strings(a, "Images")) field(content, 3, "Image", "{content}Images/" + image);
        field(content, 4, "Date", s(a, "Date").replace('T', ' ')); // as DateCalculation reads it: yyyy-MM-dd HH:mm:ss
        field(content, 7, "Author", s(a, "Author"));
        field(content, 8, "Category", s(a, "Category"));
        field(content, 33, "Premium", b(a, "Premium") ? "1" : "0");
        // 44/45: the feed block of the article's category; its ID is the PageConfigID of the related list
        JsonObject related = findBlock(block -> n(block, "CatID") > 0 && k.categoryName(n(block, "CatID")).equalsIgnoreCase(s(a, "Category")));
        if (related != null) {
            field(content, 44, "ContentListID", String.valueOf(n(related, "ID")));
            field(content, 45, "ContentListTitle", s(a, "Category"));
        }
        field(content, 47, "ShareUrl", "{content}Articles/" + n(a, "ID") + ".html");
        o.add("Content", content);
        return o;
    }

    /** The first feed block (of any dynamic page) that passes the test. */
    private JsonObject findBlock(Predicate<JsonObject> test) {
        for (JsonObject page : k.pages)
            for (JsonObject block : list(page.get("Blocks"))) if (test.test(block)) return block;
        return null;
    }

    private static void field(JsonArray content, int type, String name, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("Type", type);
        f.addProperty("FieldName", name);
        f.addProperty("Content", value);
        content.add(f);
    }
}
