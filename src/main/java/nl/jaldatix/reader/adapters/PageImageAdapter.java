/*
 * Supplies an Edition's page thumbnails to one or more registered CoverFlow views. createBitmap
 * starts an asynchronous thumbnail lookup and returns null at once. When the thumbnail arrives,
 * updateBitmap puts it into the registered cover-flow child ImageView whose tag equals that
 * position. Cover flows must be added through addAdaptingCoverFlow, or arriving thumbnails have no
 * view to go to.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.views.CoverFlow;

public class PageImageAdapter extends AbstractCoverFlowImageAdapter
{
    private final Context mContext;

    private Edition mMagazine;

    private ArrayList<CoverFlow> mAdaptingCoverFlows = new ArrayList<CoverFlow>();

    public PageImageAdapter(Context c)
    {
        mContext = c;
    }

    public synchronized int getCount()
    {
        // The count is zero until setMagazine supplies an edition.
        return mMagazine != null ? mMagazine.NumberOfPages : 0;
    }

    protected Bitmap createBitmap(final int position, Bitmap reusableBitmap)
    {
        if (mMagazine != null)
        {
            mMagazine.getPageThumbFromCache(mContext, position, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {

                @Override
                public void onComplete(Bitmap result)
                {
                    updateBitmap(position, result);
                }
            });
        }

        // No bitmap is returned directly; the image reaches the view later through the listener
        // and updateBitmap.
        return null;
    }

    public void setMagazine(Edition magazine)
    {
        mMagazine = magazine;
        // Notifying lets views re-query getCount for the new edition.
        notifyDataSetChanged();
    }

    public synchronized void updateBitmap(int index, Bitmap result)
    {
        for (CoverFlow coverFlow : mAdaptingCoverFlows)
        {
            final int childCount = coverFlow.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View view = coverFlow.getChildAt(i);

                if (view instanceof ImageView)
                {
                    ImageView imageView = (ImageView) view;
                    // equals compares the tag with the boxed position, so it matches only an
                    // Integer tag equal to index, for example tag 3 for position 3.
                    if (imageView.getTag().equals(index))
                    {
                        imageView.setImageBitmap(result);
                        // The search stops at the first match, so only one view receives the
                        // bitmap even if several cover flows show that position.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void addAdaptingCoverFlow(CoverFlow coverFlow)
    {
        mAdaptingCoverFlows.add(coverFlow);
    }
}
