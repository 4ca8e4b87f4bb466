/*
 * Binds one feed block into feed_api_item rows, using either its articles or, when the viewType
 * field is 3, a list of bundle names. The field is fixed per adapter, so getItemCount, binding and
 * clicks all pick the same source. The static helpers content and date read typed fields of an
 * ArticleDTO. The list and related-article adapters share these helpers and also reuse this
 * ViewHolder.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.DateCalculation;
import com.example.nmcore.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * The articles of one feed block. A bundle block (view type 3) lists the bundle names instead,
 * and a click reports the bundle's index in that list as the category; an article click reports
 * the article with its category and its date as the feed shows it.
 */
public class ArticleFeedApiAdapter extends RecyclerView.Adapter<ArticleFeedApiAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String categoryName, String date);
    }

    private FragmentActivity activity;
    private List<ArticleDTO> articles;
    private int viewType;
    private boolean showDark;
    private RecyclerView recyclerView;
    private List<String> bundles;
    private OnItemClickListener listener;

    public ArticleFeedApiAdapter(FragmentActivity activity, List<ArticleDTO> articles, int viewType, String categoryName, boolean showDark,
                                 RecyclerView recyclerView, int blockIndex, OnItemClickListener listener) {
        // Passes null bundles, so an adapter made this way with viewType 3 shows no rows.
        this(activity, articles, viewType, categoryName, showDark, recyclerView, blockIndex, null, listener);
    }

    public ArticleFeedApiAdapter(FragmentActivity activity, List<ArticleDTO> articles, int viewType, String categoryName, boolean showDark,
                                 RecyclerView recyclerView, int blockIndex, List<String> bundles, OnItemClickListener listener) {
        this.activity = activity;
        this.articles = articles;
        this.viewType = viewType;
        this.showDark = showDark;
        this.recyclerView = recyclerView;
        this.bundles = bundles;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.feed_api_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position is looked up when it is tapped, so it matches the list even
                // after rows are recycled.
                int position = recyclerView.getChildAdapterPosition(v);
                if (viewType == 3) {
                    // The two string slots carry other values here: the index as text takes the
                    // category slot and the bundle name takes the date slot. Tapping the third
                    // bundle gives (null, "2", its name).
                    listener.onItemClick(null, String.valueOf(position), bundles.get(position));
                } else {
                    ArticleDTO article = articles.get(position);
                    // The category is the article's type 8 field, which may be null, and the date
                    // is formatted the way the row shows it.
                    listener.onItemClick(article, content(article, 8), date(activity, article));
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (viewType == 3) {
            holder.bindBundle(bundles.get(position));
        } else {
            holder.bind(activity, articles.get(position), showDark);
        }
    }

    @Override
    public int getItemCount() {
        if (viewType == 3) {
            // A missing bundle list counts as zero rows rather than failing.
            return bundles == null ? 0 : bundles.size();
        }
        return articles.size();
    }

    /**
     * The content of the article's first field of this type (ArticleContentDTO.isType), or null.
     */
    static String content(ArticleDTO article, int type) {
        for (ArticleContentDTO field : article.contentList) {
            // Only the first matching field is used; later fields of the same type are ignored.
            if (field.isType == type) {
                return field.content;
            }
        }
        return null;
    }

    /**
     * The article's date (type 4) relative to now, as the feed shows it.
     */
    static String date(Context context, ArticleDTO article) {
        String date = content(article, 4);
        // An article with no type 4 field gets an empty string and skips DateCalculation.
        return date == null ? "" : new DateCalculation(context).dateCalculator(date);
    }

    /**
     * One row of feed_api_item: the article's thumbnail, premium mark, title and date.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, premium;
        final TextView title, date;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.article_item_image);
            premium = view.findViewById(R.id.article_item_premium);
            title = view.findViewById(R.id.article_item_title);
            date = view.findViewById(R.id.article_item_date);
        }

        void bind(Context context, ArticleDTO article, boolean showDark) {
            image.setVisibility(View.VISIBLE);
            // The default is set first because rows are recycled: without it, an article with no
            // image would keep showing the previous row's picture.
            image.setImageResource(R.drawable.no_image_default);
            String imageUrl = content(article, 3);
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // The thumbnail name is derived from the type 3 value, e.g. img1 becomes
                // img1_thumb.jpg.
                ImageLoader.getInstance().displayImage(imageUrl + "_thumb.jpg", image);
            }
            // The premium mark shows only when the type 33 field is exactly "1"; a missing field
            // hides it.
            premium.setVisibility("1".equals(content(article, 33)) ? View.VISIBLE : View.GONE);
            title.setText(article.articleTitle);
            date.setText(date(context, article));
            itemView.setBackgroundColor(showDark ? Color.BLACK : Color.WHITE);
            title.setTextColor(showDark ? Color.WHITE : ContextCompat.getColor(context, R.color.feed_title_color));
        }

        void bindBundle(String name) {
            // Bundle rows show only the name: the image and premium mark are hidden and the date
            // is blanked.
            image.setVisibility(View.GONE);
            premium.setVisibility(View.GONE);
            title.setText(name);
            date.setText("");
        }
    }
}
