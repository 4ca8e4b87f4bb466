/*
 * A page's article hotspot that turns a tap into an article dialog. Call setEdition and
 * setPageModules before the first tap, because the click reads both fields. initModule only lights
 * the area and installs the click handler. The page's module list is needed so the dialog learns
 * where this article sits among the page's other articles.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.DialogArticle;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Article module: a tap area over an article on the page, briefly lit when the page opens. A tap
 * opens the article whose ID is the module's Content in DialogArticle.
 */
public class PDFArticle extends View implements CleanUpListener {

    /**
     * Alpha 0x80 makes the colour about half transparent, so the page stays visible under the lit
     * area.
     */
    private static final int HIGHLIGHT = 0x803399FF;

    private Edition mEdition;
    private ArrayList<Module> mPageModules;

    public PDFArticle(Context context) {
        super(context);
    }

    public void setEdition(Edition edition) {
        mEdition = edition;
    }

    public void setPageModules(ArrayList<Module> modules) {
        mPageModules = modules;
    }

    public void initModule(final Module module, Context context, final OverlayView overlay) {
        setBackgroundColor(HIGHLIGHT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is trimmed and read as a long, so " 42 " looks up article 42.
                Article article = mEdition.getArticleById(Long.parseLong(module.Content.trim()));
                // An ID the edition does not know makes the tap do nothing.
                if (article == null) {
                    return;
                }
                // Only article modules are kept, in page order, so the index counts articles
                // alone: for [Link, Article A, Slide, Article B], tapping B gives index 1.
                ArrayList<Module> articleModules = new ArrayList<Module>();
                for (Module m : mPageModules) {
                    if (m.ModuleType == Module.ModuleTypes.Article) {
                        articleModules.add(m);
                    }
                }
                DialogArticle dialog = new DialogArticle(getContext());
                dialog.setEdition(mEdition);
                dialog.setModules(articleModules.indexOf(module), articleModules, overlay.getCore());
                dialog.setArticle(article);
                dialog.show();
            }
        });
    }

    /**
     * The view holds no player or bitmap, so there is nothing to free.
     */
    @Override
    public void sendInCleanupCrew() {
    }
}
