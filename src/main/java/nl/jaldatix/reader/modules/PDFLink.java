package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Link module: an invisible tap area. A tap opens the link in the module's Content (a web
 * address, mail or phone link), or, when Content is a number, goes to that page of the reader.
 */
public class PDFLink extends View implements CleanUpListener {

    public PDFLink(Context context) {
        super(context);
    }

    public void initModule(final Module module, Context context, final OverlayView overlay) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = module.Content.trim();
                if (link.matches("\\d+")) {
                    overlay.gotoPage(Integer.parseInt(link));
                } else {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
    }

    @Override
    public void sendInCleanupCrew() {
    }
}
