/*
 * Draws a full circle as the track and a progress arc over it, both as 4dp strokes in resource
 * colors.
 */
package com.jaldatix.storyboardKIWI.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.KIWI.R;

/**
 * A ring that fills clockwise from the top with the download progress (0 to 100).
 */
public class CircleProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp converted to pixels, so 8 px at density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(ContextCompat.getColor(context, R.color.progress_track));
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(stroke);
        bar.setColor(ContextCompat.getColor(context, R.color.progress_bar));
    }

    public void setProgress(int progress) {
        // Stored as given and followed by a redraw; the sweep is worked out in onDraw.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring's outer edge inside the view.
        float inset = track.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, track);
        // A start angle of -90 degrees is the top. Because 360f makes the math float, progress 25
        // sweeps 90 degrees and progress 1 sweeps 3.6 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, bar);
    }
}
