package nl.jaldatix.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter;

/**
 * A horizontal strip of page images (a Gallery) that lets a cover-flow adapter push late
 * bitmaps into its children.
 */
public class CoverFlow extends Gallery
{
    public CoverFlow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter)
    {
        super.setAdapter(adapter);
        if (adapter instanceof AbstractCoverFlowImageAdapter) {
            ((AbstractCoverFlowImageAdapter) adapter).addAdaptingCoverFlow(this);
        }
    }
}
