/*
 * Lists related articles in feed_api_item rows drawn by ArticleFeedApiAdapter's ViewHolder, always
 * in the light style. A tap hands the listener the article, its feed-style date, its position and
 * the fragmentId given at construction, and the listener decides where the detail screen opens.
 */
package com.ee.jaldatix.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nmcore.R;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The related articles under an article; a click reports the article, its date as the feed shows
 * it, its position and the container the detail screens open in.
 */
public class RelatedArticleAdapter extends RecyclerView.Adapter<ArticleFeedApiAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ArticleDTO dto, String date, int position, int fragmentId);
    }

    private FragmentActivity activity;
    private List<ArticleDTO> items;
    /**
     * Only passed on to the listener with each click.
     */
    private int fragmentId;
    private OnItemClickListener listener;

    public RelatedArticleAdapter(FragmentActivity activity, List<ArticleDTO> items, int fragmentId, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.fragmentId = fragmentId;
        this.listener = listener;
    }

    @Override
    public ArticleFeedApiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.feed_api_item, parent, false);
        final ArticleFeedApiAdapter.ViewHolder holder = new ArticleFeedApiAdapter.ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind time, so the index still matches
                // items if rows shift.
                int position = holder.getAdapterPosition();
                ArticleDTO article = items.get(position);
                listener.onItemClick(article, ArticleFeedApiAdapter.date(activity, article), position, fragmentId);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ArticleFeedApiAdapter.ViewHolder holder, int position) {
        // showDark is always false here, so related rows keep the white background.
        holder.bind(activity, items.get(position), false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
