// Stand-in for the customised MuPDF viewer's page view (an outside library that can't be had here; its PDF renderer is not rebuilt).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Pages through the views of the core; each view shows its page images (the page thumbnails of the
 * edition folder, a blank page where there is none) with the page's OverlayView modules on top. The
 * shown view's overlay is activated; the page sound of the view left is paused.
 */
public class MuPDFReaderView extends ViewPager {

    private final MuPDFCore mCore;

    public MuPDFReaderView(Context context, MuPDFCore core) {
        super(context);
        mCore = core;
        core.mReaderView = this;
        setAdapter(new PageAdapter());
    }

    public void setDisplayedViewIndex(int index) {
        setCurrentItem(index);
    }

    private class PageAdapter extends PagerAdapter {

        private OverlayView mActiveOverlay;

        @Override
        public int getCount() {
            return mCore.getNumPages();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int page = mCore.viewToPage(position);
            OverlayView overlay = new OverlayView(getContext());
            overlay.setPage(page, mCore);
            // the right half of a spread shows the next page; a page alone leaves it empty
            int shown = overlay.CurrentPageType == OverlayView.PageType.LEFT ? 2 : 1;
            LinearLayout pages = new LinearLayout(getContext());
            for (int i = 0; i < mCore.getDisplayPages(); i++) {
                final ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (i < shown) {
                    image.setBackgroundColor(Color.WHITE);
                    mCore.getMagazineEdition().getPageThumbFromCache(getContext(), page + i, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            image.setImageBitmap(bitmap);
                        }
                    });
                }
                pages.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(pages, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frame.addView(overlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frame.setTag(overlay);
            container.addView(frame);
            return frame;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            final OverlayView overlay = (OverlayView) ((View) object).getTag();
            if (overlay != mActiveOverlay) {
                if (mActiveOverlay != null) {
                    mActiveOverlay.playMediaPlayer(false);
                }
                mActiveOverlay = overlay;
                // after the layout pass, so the overlay knows its size
                overlay.post(new Runnable() {
                    @Override
                    public void run() {
                        overlay.activatePage();
                    }
                });
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            OverlayView overlay = (OverlayView) ((View) object).getTag();
            overlay.sendInCleanupCrew();
            if (overlay == mActiveOverlay) {
                mActiveOverlay = null;
            }
            container.removeView((View) object);
        }
    }
}
