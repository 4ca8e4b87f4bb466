/*
 * Shows a vertical list of rows, each with a title from stores and a nested horizontal
 * RecyclerView of cells. The cells of row n come from dictionary under the key n written as a
 * decimal string ("0", "1", ...), and each bind creates a KiwiRowCellAdapter for them that shares
 * one CellClickListner. The row count follows dictionary.size(), not stores.size(), so stores
 * needs an entry for every counted position. setKiwiRowAdapter replaces both sources and redraws.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.List;
import java.util.Map;

public class KiwiRowAdapter extends RecyclerView.Adapter<KiwiRowAdapter.KiwiRowAdapterViewHolder> {
    /**
     * Read by position for row titles; it must be at least as long as the dictionary's size.
     */
    List<StoreDto> stores;
    Context context;
    KiwiRowCellAdapter.CellClickListner listner;
    /**
     * Font settings come from CoreConstant, and the title text views get the font once per holder.
     */
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;
    /**
     * Keys are row positions as strings, for example "0" holds the cells of the first row.
     */
    Map<String, List<MagazineDetailDto>> dictionary;
    public KiwiRowAdapter(List<StoreDto> stores, Context context, Map<String, List<MagazineDetailDto>> dictionary, KiwiRowCellAdapter.CellClickListner listner)
    {
        this.stores = stores;
        this.context = context;
        this.dictionary = dictionary;
        this.listner = listner;
    }

    /**
     * Unlike a plain field swap, this notifies RecyclerView, so every visible row is rebound with
     * the new lists.
     */
    public void setKiwiRowAdapter(List<StoreDto> stores, Map<String, List<MagazineDetailDto>> dictionary)
    {
        this.stores = stores;
        this.dictionary = dictionary;
        notifyDataSetChanged();
    }
    @Override
    public KiwiRowAdapter.KiwiRowAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_listview_item_recyclerview, parent, false);
        KiwiRowAdapter.KiwiRowAdapterViewHolder vh = new KiwiRowAdapter.KiwiRowAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(KiwiRowAdapter.KiwiRowAdapterViewHolder holder, int position) {
        holder.txttitle.setText(stores.get(position).storeTitle);
        Log.e("KiwiRowAdapter", "onBindViewHolder: "+stores.get(position).storeTitle );
        // When the flag is on and the custom string is not blank after trimming, it replaces the
        // store title on every bound row.
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && !context.getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
            holder.txttitle.setText(context.getResources().getString(R.string.custome_editites_first_row_string));
        }

        // A row with no dictionary entry hides its title; the null list is still handed to the
        // cell adapter below.
        if (dictionary.get(""+position) == null)
        {
            holder.txttitle.setVisibility(View.GONE);
        }
        else{
            holder.txttitle.setVisibility(View.VISIBLE);
        }

        // Each bind builds a fresh cell adapter and a fresh horizontal LinearLayoutManager, so a
        // recycled holder never keeps the cells of a previous row.
        KiwiRowCellAdapter adapter = new KiwiRowCellAdapter(context, dictionary.get(""+position), position, listner);
        holder.recyclerview.setHasFixedSize(true);
        holder.recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.recyclerview.setAdapter(adapter);
    }


    @Override
    public int getItemCount() {
        Log.d("Errorinloading", "MultiLoader");
        // With keys "0", "1" and "2" this returns 3, and rows 0 to 2 read stores at those same
        // indices.
        return dictionary.size();
    }

    public class KiwiRowAdapterViewHolder extends RecyclerView.ViewHolder
    {
        TextView txttitle;
        TextView txtmore;
        RecyclerView recyclerview;
        LinearLayout hlv_ll;

        public KiwiRowAdapterViewHolder(View v)
        {
            super(v);
            txttitle = v.findViewById(R.id.listview_item_title);
            txtmore  = v.findViewById(R.id.listview_item_more);
            recyclerview = v.findViewById(R.id.recyclerview);
            hlv_ll = v.findViewById(R.id.hlv_ll);

            // Fonts are set once at creation, guarded so fontsList[0] exists.
            if (fontChangeManual && fontsList.length > 0) {
                textRegular(txttitle);
                textRegular(txtmore);
            }
        }
    }
    /**
     * Uses the first path in fontsList as an asset font.
     */
    private void textRegular(TextView textView) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        textView.setTypeface(font);
    }
}
