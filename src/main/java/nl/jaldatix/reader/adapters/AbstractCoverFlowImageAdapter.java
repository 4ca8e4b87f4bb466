package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import nl.jaldatix.reader.views.CoverFlow;

/**
 * Base adapter of a CoverFlow: each item is an ImageView tagged with its position that shows
 * the bitmap of createBitmap, or the placeholder until that bitmap arrives.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter
{
    private static final int WIDTH_DP = 120;
    private static final int HEIGHT_DP = 160;

    private Bitmap mPlaceHolder;

    public abstract int getCount();

    /**
     * @return the bitmap of this position, or null to show the placeholder for now
     */
    protected abstract Bitmap createBitmap(int position, Bitmap reusableBitmap);

    /**
     * Called by a CoverFlow that this adapter is set on.
     */
    public void addAdaptingCoverFlow(CoverFlow coverFlow)
    {
    }

    /**
     * Makes the blank page shown while a page bitmap loads.
     */
    public void createPlaceHolder(Context context)
    {
        mPlaceHolder = Bitmap.createBitmap(WIDTH_DP, HEIGHT_DP, Bitmap.Config.ARGB_8888);
        mPlaceHolder.eraseColor(Color.LTGRAY);
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        imageView.setLayoutParams(new Gallery.LayoutParams((int) (WIDTH_DP * density), (int) (HEIGHT_DP * density)));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag(position);
        Bitmap bitmap = createBitmap(position, null);
        imageView.setImageBitmap(bitmap != null ? bitmap : mPlaceHolder);
        return imageView;
    }
}
