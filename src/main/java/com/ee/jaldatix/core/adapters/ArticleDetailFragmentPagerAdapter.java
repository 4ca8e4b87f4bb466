/*
 * Builds a fresh article page fragment for each index of the article list it is given, and shares
 * the pager, date, flag and page-change listener with every page. getItem copies fragmentId and
 * the only-view-pager fragment into each page as it is created. The caller therefore sets them on
 * the adapter before pages are made, and pages built earlier keep the old values. setPrimaryItem
 * records the page the pager settles on.
 */
package com.ee.jaldatix.core.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentWithViewPager;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleDTO;

/**
 * One page per article of the list for the paging reader. Only the page on screen is resumed, so
 * only that article is checked against the reading quota and marked read. notifyDataSetChanged
 * builds the pages anew (after a font-size change).
 */
public class ArticleDetailFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public int fragmentId;
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;
    private ArrayList<ArticleDTO> articles;
    private ViewPager pager;
    private boolean isfromactivity;
    private String date;
    private ArticleFeedDetailFragmentWithViewPager.onPageChangedListner listener;
    private ArticleFeedDetailFragmentWithViewPager currentFragment;

    public ArticleDetailFragmentPagerAdapter(FragmentManager fm, ArrayList<ArticleDTO> articles, ViewPager pager, boolean isfromactivity,
                                             String date, ArticleFeedDetailFragmentWithViewPager.onPageChangedListner listener) {
        // Only the current page is moved to the resumed state; the neighbours the pager keeps
        // alive stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.articles = articles;
        this.pager = pager;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ArticleFeedDetailFragmentWithViewPager page = new ArticleFeedDetailFragmentWithViewPager(articles.get(position), isfromactivity, date, pager, listener);
        page.fragmentId = fragmentId;
        page.articleFeedDetailFragmentOnlyViewPager = articleFeedDetailFragmentOnlyViewPager;
        return page;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages
        // instead of reusing them.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only makes ArticleFeedDetailFragmentWithViewPager pages;
        // until the pager first calls this, getCurrentFragment returns null.
        currentFragment = (ArticleFeedDetailFragmentWithViewPager) object;
    }

    /**
     * The page on screen.
     */
    public ArticleFeedDetailFragmentWithViewPager getCurrentFragment() {
        return currentFragment;
    }
}
