/*
 * Turns the module's image locations into cached file paths once, in initModule, and shows the
 * first one. A tap first reveals a hidden module, and after that either opens the full-screen
 * preview or steps through the images. mIndex is the shared state between showImage and the click
 * handler. sendInCleanupCrew cancels any load still pending.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Image and slide module: shows the module's downloaded images one at a time. A tap shows a
 * waiting module (StartInterval -1), opens a full-screen module's images in PreviewActivity, or
 * else moves a slide on to its next image.
 */
public class PDFSlide extends ImageView implements CleanUpListener {

    private Module mModule;
    /**
     * Local file paths in the order of module.Images; the same list is passed to PreviewActivity.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();
    private int mIndex = 0;

    public PDFSlide(Context context) {
        super(context);
    }

    public void initModule(Module module, Context context, final OverlayView overlay) {
        mModule = module;
        for (Image image : module.Images) {
            // Resolves each image URL, per module ID, to its downloaded file.
            mPaths.add(overlay.getCachePath(image.Location, module.ID));
        }
        showImage(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alpha 0 marks a module still waiting to be shown, so this tap asks the overlay
                // to reveal it instead of acting on the image.
                if (getAlpha() == 0f) {
                    overlay.checkViews(mModule.ID);
                } else if (mModule.IsFullScreen) {
                    // The preview reads the paths from the extra "image_url_list".
                    getContext().startActivity(new Intent(getContext(), PreviewActivity.class).putStringArrayListExtra("image_url_list", mPaths));
                } else if (mPaths.size() > 1) {
                    // Wraps around: with 3 images, index 2 moves to 0.
                    showImage((mIndex + 1) % mPaths.size());
                }
            }
        });
    }

    private void showImage(int index) {
        mIndex = index;
        // Guards a module without images: showImage(0) with no paths loads nothing.
        if (index < mPaths.size()) {
            Picasso.with(getContext()).load(new File(mPaths.get(index))).into(this);
        }
    }

    @Override
    public void sendInCleanupCrew() {
        // Stops a pending load from landing in a view whose page is gone.
        Picasso.with(getContext()).cancelRequest(this);
    }
}
