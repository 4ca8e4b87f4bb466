package nl.jaldatix.reader.modules;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Text module: shows the module's Content (HTML allowed). A text that waits for a click
 * (StartInterval -1) appears when its area is tapped.
 */
public class PDFText extends TextView implements CleanUpListener {

    public PDFText(Context context) {
        super(context);
    }

    public void initModule(final Module module, Context context, final OverlayView overlay) {
        setText(Html.fromHtml(module.Content));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAlpha() == 0f) {
                    overlay.checkViews(module.ID);
                }
            }
        });
    }

    @Override
    public void sendInCleanupCrew() {
    }
}
