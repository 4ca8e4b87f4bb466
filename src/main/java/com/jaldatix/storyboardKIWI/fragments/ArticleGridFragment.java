package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The article titles of one category, or of a search.
 */
public class ArticleGridFragment extends Fragment implements Article.OnArticleLoadedListener {

    private final String category;
    private GridView articleGrid;

    public ArticleGridFragment(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        articleGrid = new GridView(getActivity());
        articleGrid.setNumColumns(2);
        Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SERVER, CoreApiConstants.feedApiCall(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreConstant.ArticlesAPI_Count, 0, CoreConstant.UseArticleType.getValue(), category, getActivity()), this);
        return articleGrid;
    }

    public void onSearchQueryInitiated(String query) {
        Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SEARCH, CoreApiConstants.feedApiSearch(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreConstant.ArticlesAPI_Count, 0, CoreConstant.UseArticleType.getValue(), query, getActivity()), this);
    }

    @Override
    public void onArticleLoaded(int response_type, List<ArticleDTO> articles) {
        if (articles == null || getActivity() == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (ArticleDTO article : articles) {
            titles.add(article.articleTitle);
        }
        articleGrid.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
