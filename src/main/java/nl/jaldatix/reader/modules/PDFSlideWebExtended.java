/*
 * Loads the Content URL with JavaScript on and destroys the WebView on cleanup.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.webkit.WebView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Web slide module: shows the web page in the module's Content.
 */
public class PDFSlideWebExtended extends WebView implements CleanUpListener {

    public PDFSlideWebExtended(Context context) {
        super(context);
    }

    public void initModule(Module module, Context context, OverlayView overlay) {
        // Scripts on the module's page need this to run.
        getSettings().setJavaScriptEnabled(true);
        loadUrl(module.Content);
    }

    @Override
    public void sendInCleanupCrew() {
        // After destroy the view must not be used again.
        destroy();
    }
}
