/*
 * Stacks a SeekBar over a row of labels. setIntervals builds the labels and sets the seekbar range
 * from them, and the other methods pass straight through to the seekbar.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A SeekBar with one step per interval and the interval labels in a row beneath it.
 */
public class SeekbarIntervals extends LinearLayout
{
    private final SeekBar mSeekBar;
    private final LinearLayout mLabels;

    public SeekbarIntervals(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Vertical orientation puts the label row beneath the seekbar.
        setOrientation(VERTICAL);
        mSeekBar = new SeekBar(context);
        mLabels = new LinearLayout(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLabels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The seekbar gets one position per label: four labels give progress 0..3.
     */
    public void setIntervals(List<String> intervals)
    {
        // Old labels are dropped, so calling setIntervals again replaces the row rather than
        // extending it.
        mLabels.removeAllViews();
        for (String interval : intervals) {
            TextView label = new TextView(getContext());
            label.setText(interval);
            label.setGravity(Gravity.CENTER);
            // Zero width with weight 1 gives each label an equal share of the row.
            mLabels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Progress runs from 0 to size − 1, so progress n lines up with the nth label.
        mSeekBar.setMax(intervals.size() - 1);
    }

    public void setProgress(int progress)
    {
        mSeekBar.setProgress(progress);
    }

    public int getProgress()
    {
        return mSeekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }
}
