// Stands in for the kiosk's content server: edition files (index.xml, articles.txt, PDFs, thumbnails) and images.
package kioskserver;

import com.google.gson.*;

import java.io.IOException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static kioskserver.KioskServer.*;

final class Content {

    private static final Pattern EDITION_FILE = Pattern.compile("Magazines/(\\d+)/(.+)");
    private static final Pattern PAGE_IMAGE = Pattern.compile("(thumb|background)_(\\d+)\\.(jpg|png)");
    private static final Pattern IMAGE = Pattern.compile(".+\\.(jpe?g|png|gif)", Pattern.CASE_INSENSITIVE);

    private final KioskServer k;

    Content(KioskServer k) {
        this.k = k;
    }

    /**
     * content/Magazines/&lt;id&gt;/ index.xml, articles.txt, &lt;id&gt;.pdf, preview_&lt;id&gt;.pdf,
     * thumb_&lt;n&gt;.jpg, background_&lt;n&gt;.jpg and module images; content/Articles/&lt;id&gt;.html (share
     * page); content/Media/&lt;name&gt;.wav (audio); any other image path gets a generated picture.
     */
    void serve(KioskServer.Req r) throws IOException {
        String path = r.path().substring("/content/".length());
        Matcher edition = EDITION_FILE.matcher(path);
        if (edition.matches()) {
            JsonObject m = k.magazine(Integer.parseInt(edition.group(1)));
            if (m != null) editionFile(r, m, edition.group(2));
            else r.notFound();
        } else if (path.matches("Articles/\\d+\\.html")) {
            int id = Integer.parseInt(path.replaceAll("\\D", ""));
            JsonObject a = KioskServer.byId(k.articles, id);
            for (JsonObject m : k.magazines) if (a == null) a = KioskServer.byId(list(m.get("Articles")), id);
            if (a == null) r.notFound();
            else r.text(200, "text/html; charset=utf-8", "<html><head><title>" + xml(s(a, "Title")) + "</title></head><body><h1>"
                    + xml(s(a, "Title")) + "</h1>" + s(a, "Intro") + s(a, "Body") + "</body></html>");
        } else if (path.startsWith("Media/") && path.matches(".+\\.(wav|mp3)")) {
            r.bytes(200, "audio/wav", Media.wav(path));
        } else if (IMAGE.matcher(path).matches()) {
            boolean banner = path.toLowerCase().contains("banner");
            r.bytes(200, "image/png", Media.png(banner ? 800 : 640, banner ? 300 : 360, path, false));
        } else {
            r.notFound();
        }
    }

    private void editionFile(KioskServer.Req r, JsonObject m, String file) throws IOException {
        int id = n(m, "ID");
        int pages = n(m, "Pages");
        Matcher page = PAGE_IMAGE.matcher(file);
        if (file.equals("index.xml")) {
            r.text(200, "application/xml; charset=utf-8", indexXml(m));
        } else if (file.equals("articles.txt")) {
            r.json(readerArticles(m));
        } else if (file.equals(id + ".pdf") || file.equals("preview_" + id + ".pdf")) {
            int count = file.startsWith("preview_") ? Math.min(pages, n(k.kiosk, "PreviewPages")) : pages;
            List<String> lines = new ArrayList<>();
            for (int p = 1; p <= count; p++) lines.add(s(m, "Title") + " - " + pageTitle(m, p) + " (" + p + "/" + pages + ")");
            r.bytes(200, "application/pdf", Media.pdf(lines));
        } else if (page.matches()) {
            int number = Integer.parseInt(page.group(2));
            boolean thumb = page.group(1).equals("thumb");
            if (number < 1 || number > pages) r.notFound();
            else r.bytes(200, "image/png", Media.png(thumb ? 240 : 384, thumb ? 320 : 512, "cover" + id + "/" + number, false));
        } else if (IMAGE.matcher(file).matches()) {
            r.bytes(200, "image/png", Media.png(480, 360, id + "/" + file, false));
        } else {
            r.notFound();
        }
    }

    private static String pageTitle(JsonObject m, int page) {
        if (page == 1) return s(m, "Title");
        for (JsonObject a : list(m.get("Articles"))) if (n(a, "Page") == page) return s(a, "Title");
        return "Pagina " + page;
    }

    /** The edition XML as ParseEdition and DownloadService walk it: ID, Title, Version, Pages/Page/Modules/Module. */
    private String indexXml(JsonObject m) {
        int id = n(m, "ID");
        String base = "{content}Magazines/" + id + "/";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Edition>");
        tag(x, "ID", id).tag(x, "Title", s(m, "Title")).tag(x, "Version", n(m, "Version"));
        x.append("<Pages>");
        List<JsonObject> modules = list(m.get("Modules"));
        List<JsonObject> articles = list(m.get("Articles"));
        for (int p = 1; p <= n(m, "Pages"); p++) {
            x.append("\n<Page>");
            tag(x, "ID", p).tag(x, "Title", pageTitle(m, p)).tag(x, "Thumbnail", base + "thumb_" + p + ".jpg")
                    .tag(x, "Background", base + "background_" + p + ".jpg").tag(x, "AllowRotation", true)
                    .tag(x, "AllowMenu", true).tag(x, "AllowDesignPreview", false).tag(x, "OrderBy", p);
            x.append("<Modules>");
            for (int i = 0; i < modules.size(); i++)
                if (n(modules.get(i), "Page") == p) module(x, modules.get(i), id * 1000 + i + 1, base);
            for (int i = 0; i < articles.size(); i++) {
                JsonObject a = articles.get(i);
                if (n(a, "Page") != p) continue;
                JsonObject articleModule = new JsonObject();
                articleModule.addProperty("ModuleType", 16);
                articleModule.addProperty("Title", s(a, "Title"));
                articleModule.addProperty("Content", String.valueOf(n(a, "ID")));
                articleModule.addProperty("Top", 640);
                articleModule.addProperty("Left", 64);
                articleModule.addProperty("Width", 640);
                articleModule.addProperty("Height", 320);
                module(x, articleModule, id * 1000 + 500 + i, base);
            }
            x.append("</Modules></Page>");
        }
        return x.append("\n</Pages></Edition>\n").toString();
    }

    /** One Module; its images are files under the edition's modules/ folder. */
    private void module(StringBuilder x, JsonObject mod, int moduleId, String base) {
        x.append("\n<Module>");
        tag(x, "ID", moduleId).tag(x, "Title", s(mod, "Title")).tag(x, "Content", s(mod, "Content"))
                .tag(x, "ModuleType", n(mod, "ModuleType")).tag(x, "Top", n(mod, "Top")).tag(x, "Left", n(mod, "Left"))
                .tag(x, "Width", n(mod, "Width")).tag(x, "Height", n(mod, "Height"))
                .tag(x, "IsFullScreen", b(mod, "IsFullScreen")).tag(x, "IsDescription", b(mod, "IsDescription"));
        List<String> images = strings(mod, "Images");
        if (!images.isEmpty()) {
            x.append("<Images>");
            for (int i = 0; i < images.size(); i++) {
                x.append("<Image>");
                tag(x, "Location", base + "modules/" + images.get(i)).tag(x, "Description", s(mod, "Title") + " " + (i + 1));
                x.append("</Image>");
            }
            x.append("</Images>");
        }
        x.append("<Animation>");
        tag(x, "StartInterval", mod.has("StartInterval") ? n(mod, "StartInterval") : 0)
                .tag(x, "Duration", mod.has("Duration") ? n(mod, "Duration") : 400)
                .tag(x, "AnimationType", mod.has("AnimationType") ? n(mod, "AnimationType") : 1)
                .tag(x, "Position", n(mod, "Position"));
        x.append("</Animation></Module>");
    }

    private Content tag(StringBuilder x, String name, Object value) {
        x.append('<').append(name).append('>').append(xml(String.valueOf(value))).append("</").append(name).append('>');
        return this;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** articles.txt: the edition's articles as the reader's Article reads them (lower-case "content"). */
    private JsonArray readerArticles(JsonObject m) {
        int id = n(m, "ID");
        List<Integer> categories = KioskServer.ints(m, "Categories");
        String category = categories.isEmpty() ? "" : k.categoryName(categories.get(0));
        JsonArray out = new JsonArray();
        for (JsonObject a : list(m.get("Articles"))) {
            int articleId = n(a, "ID");
            JsonObject o = new JsonObject();
            o.addProperty("ID", articleId);
            o.addProperty("Title", s(a, "Title"));
            o.addProperty("EditionID", id);
            JsonArray content = new JsonArray();
            field(content, articleId, 1, "Title", s(a, "Title"));
            field(content, articleId, 5, "Subtitle", s(a, "Subtitle"));
            field(content, articleId, 2, "Story", s(a, "Body"));
            field(content, articleId, 3, "Image", "{content}Magazines/" + id + "/art_" + articleId + ".jpg");
            field(content, articleId, 4, "Date", s(m, "Added") + "T08:00:00");
            field(content, articleId, 7, "Author", s(a, "Author"));
            field(content, articleId, 8, "Category", category);
            field(content, articleId, 47, "ShareUrl", "{content}Articles/" + articleId + ".html");
            o.add("content", content);
            out.add(o);
        }
        return out;
    }

    private static void field(JsonArray content, int articleId, int type, String name, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("isDefault", type == 1);
        f.addProperty("isType", type);
        f.addProperty("FieldName", name);
        f.addProperty("Content", value);
        f.addProperty("InternalID", articleId);
        f.addProperty("FeedID", 0);
        f.addProperty("ID", (long) articleId * 100 + type);
        content.add(f);
    }
}
