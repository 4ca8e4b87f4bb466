package com.ee.jaldatix.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.example.nmcore.R;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The cells of an article list (a category, a bundle or search results). It shows the caller's
 * list itself, so pages appended to it appear after notifyDataSetChanged. A click reports the
 * article, its date as the feed shows it and its category.
 */
public class ArticlecontainerNewAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(ArticleDTO article, String catTitle, String category);
    }

    private FragmentActivity activity;
    private List<ArticleDTO> articles;
    private OnItemClickListener listener;

    public ArticlecontainerNewAdapter(FragmentActivity activity, List<ArticleDTO> articles, String categoryTitle, OnItemClickListener listener) {
        this.activity = activity;
        this.articles = articles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return articles.get(position).articleId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.feed_api_item, parent, false);
            convertView.setTag(new ArticleFeedApiAdapter.ViewHolder(convertView));
        }
        final ArticleDTO article = articles.get(position);
        ((ArticleFeedApiAdapter.ViewHolder) convertView.getTag()).bind(activity, article, false);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(article, ArticleFeedApiAdapter.date(activity, article), ArticleFeedApiAdapter.content(article, 8));
            }
        });
        return convertView;
    }
}
