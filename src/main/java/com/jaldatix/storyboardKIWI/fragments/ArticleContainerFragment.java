package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;

/**
 * The article categories as pages, each an ArticleGridFragment; opens at pagerPosition. The pages are the
 * categories known when the screen is built (the list is replaced when it loads).
 */
public class ArticleContainerFragment extends Fragment {

    private final int pagerPosition;
    private ViewPager pager;

    public ArticleContainerFragment(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        pager.setId(R.id.article_pager);
        final int pageCount = CoreConstant.categories.length;
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new ArticleGridFragment(String.valueOf(position), false);
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
        pager.setCurrentItem(pagerPosition);
        return pager;
    }

    public void setPagerPostionTo(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Shows the articles found over the pages.
     */
    public void onSearchQueryInitiated(String query) {
        new ArticleGridFragment(query, true).show(getChildFragmentManager(), "article_search");
    }
}
