/*
 * Supplies one cell per magazine to a list view, each showing the title and a cover loaded by
 * Picasso. It reads the list it is given and does not change it.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Covers and titles of a store's magazines.
 */
public class MagazineAdapter extends BaseAdapter {

    /**
     * The position of the magazine last opened from the list, or -1 to start at the first one.
     */
    public static int currentCoverFlowPos = -1;

    private final Context context;
    private final List<MagazineDetailDto> magazines;

    public MagazineAdapter(Context context, List<MagazineDetailDto> magazines) {
        this.context = context;
        this.magazines = magazines;
    }

    @Override
    public int getCount() {
        return magazines.size();
    }

    @Override
    public MagazineDetailDto getItem(int position) {
        return magazines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the magazine's own id rather than its position in the list.
        return magazines.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; its title and cover are overwritten below, and the
        // placeholder shows until the new cover loads.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image, parent, false);
        MagazineDetailDto magazine = magazines.get(position);
        ((TextView) view.findViewById(R.id.padding)).setText(magazine.title);
        // This is the same cover URL form as in the row cells: for example, ID 7 gives "?ID=7&W=",
        // the configured width, then "&stamp=info".
        String url = CoreConstant.imageUrl + "?ID=" + magazine.id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
        Picasso.with(context).load(url).placeholder(R.drawable.no_image_default).into((ImageView) view.findViewById(R.id.list_item_hlv));
        return view;
    }
}
