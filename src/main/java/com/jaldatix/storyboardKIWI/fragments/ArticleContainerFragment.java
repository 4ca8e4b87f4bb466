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
 * The article categories as pages, each an ArticleGridFragment; opens at pagerPosition.
 */
public class ArticleContainerFragment extends Fragment {

    private final int pagerPosition;
    private ViewPager pager;
    private FragmentStatePagerAdapter adapter;

    public ArticleContainerFragment(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        pager.setId(R.id.article_pager);
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new ArticleGridFragment(CoreConstant.categories[position]);
            }

            @Override
            public int getCount() {
                return CoreConstant.categories.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CoreConstant.categories[position];
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(pagerPosition);
        return pager;
    }

    public void setPagerPostionTo(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * The category page on screen shows the articles found.
     */
    public void onSearchQueryInitiated(String query) {
        ((ArticleGridFragment) adapter.instantiateItem(pager, pager.getCurrentItem())).onSearchQueryInitiated(query);
    }
}
