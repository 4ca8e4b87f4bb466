package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.example.nmreaderlib.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * One image per page: an http(s) URL is loaded from the net, anything else as a local file, and
 * the entry "no_image" shows the no-image picture. Full screen (the preview) fits each image in
 * the page; in an article it fills the page.
 */
public class ArticleImageAdapter extends PagerAdapter
{
    private final Context mContext;
    private final ArrayList<String> mImageUrls;
    private final boolean mFullScreen;

    public ArticleImageAdapter(Context context, ArrayList<String> imageUrls, boolean fullScreen)
    {
        mContext = context;
        mImageUrls = imageUrls;
        mFullScreen = fullScreen;
    }

    @Override
    public int getCount()
    {
        return mImageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(mFullScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        String url = mImageUrls.get(position);
        if (url.equals("no_image")) {
            imageView.setImageResource(R.drawable.no_image_default);
        } else if (url.startsWith("http")) {
            Picasso.with(mContext).load(url).into(imageView);
        } else {
            Picasso.with(mContext).load(new File(url)).into(imageView);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
