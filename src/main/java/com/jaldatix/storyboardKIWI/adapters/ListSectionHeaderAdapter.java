package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.example.KIWI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscriptions and products under section headers. The rows are SubscriptionAdapter's rows (with
 * its purchase flow); a header is a plain title.
 */
public class ListSectionHeaderAdapter extends BaseAdapter {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    /**
     * Headers (String) and rows (SubscriptionDto) in list order.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<SubscriptionDto> rows = new ArrayList<>();
    private final SubscriptionAdapter rowAdapter;

    public ListSectionHeaderAdapter(Context context) {
        this.context = context;
        rowAdapter = new SubscriptionAdapter(context, rows, null);
        // A purchase result refreshes the row adapter; the list shows this adapter.
        rowAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addSectionHeaderItem(String title) {
        items.add(title);
        notifyDataSetChanged();
    }

    /**
     * isSubscription tells a subscription (true) from a one-time product (false); both rows show
     * and buy alike.
     */
    public void addSectionRowItem(SubscriptionDto item, boolean isSubscription) {
        items.add(item);
        rows.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof String) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_section_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.section_header_tv)).setText((String) item);
            return convertView;
        }
        return rowAdapter.getView(rows.indexOf(item), convertView, parent);
    }
}
