/*
 * Resolves each image entry to its cached file as one frame and shows frame 0. The touch handler
 * measures the horizontal distance from the finger-down point. It turns that distance into a frame
 * offset counted from the frame shown at finger-down. The offset wraps in both directions, so
 * dragging either way keeps turning the object.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * 360° module: the module's images are the frames of a turn; dragging sideways turns the object,
 * one frame per twentieth of the module's width.
 */
public class PDFThreeSixty extends ImageView implements CleanUpListener {

    private final ArrayList<File> mFrames = new ArrayList<File>();
    private int mFrame = 0;
    /**
     * Frame and x position at finger-down; each move is measured from these.
     */
    private int mStartFrame;
    private float mStartX;

    public PDFThreeSixty(Context context) {
        super(context);
    }

    public void initModule(Module module, Context context, OverlayView overlay) {
        for (Image image : module.Images) {
            mFrames.add(new File(overlay.getCachePath(image.Location, module.ID)));
        }
        showFrame(0);
    }

    private void showFrame(int frame) {
        mFrame = frame;
        if (frame < mFrames.size()) {
            // noFade avoids a crossfade, so quick drags swap frames at once.
            Picasso.with(getContext()).load(mFrames.get(frame)).noFade().into(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no frames, touches are not consumed and pass to the parent.
        if (mFrames.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // keep the page pager from taking the drag
            getParent().requestDisallowInterceptTouchEvent(true);
            mStartX = event.getX();
            mStartFrame = mFrame;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Width 400 gives 20 px per step, so a 65 px drag is 3 steps and −65 px is −3, since
            // the int cast truncates toward zero; max(1, …) keeps narrow views from dividing by
            // zero.
            int steps = (int) ((event.getX() - mStartX) / Math.max(1, getWidth() / 20));
            // The double modulo keeps the result non-negative: 10 frames, start 1, steps −3 gives
            // −2 % 10 = −2, then +10 = 8.
            int frame = ((mStartFrame + steps) % mFrames.size() + mFrames.size()) % mFrames.size();
            // Reloads only when the frame actually changes.
            if (frame != mFrame) {
                showFrame(frame);
            }
        }
        return true;
    }

    @Override
    public void sendInCleanupCrew() {
        Picasso.with(getContext()).cancelRequest(this);
    }
}
