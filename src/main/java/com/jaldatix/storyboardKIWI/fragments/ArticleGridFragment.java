package com.jaldatix.storyboardKIWI.fragments;

import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;

/**
 * The article grid of one category (its index in CoreConstant.categories) or of a search: the core's
 * category grid, with its paging, ads and article detail.
 */
public class ArticleGridFragment extends ArticleContainerDetailFragment {

    public ArticleGridFragment(String contentTag, boolean isFromSearch) {
        super(contentTag, isFromSearch);
    }
}
