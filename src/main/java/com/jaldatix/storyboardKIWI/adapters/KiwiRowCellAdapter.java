/*
 * Binds a list of magazines into one horizontal row of cover cells. Each bound cell gets a cover
 * loaded by Picasso from a URL built from the magazine id, plus a tag "position,row" on both the
 * cover and the download area. Taps on either view, and the drawing of the read, price and
 * download state, are both handed to the CellClickListner. The adapter itself keeps no download
 * state.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One horizontal row of covers. The cover and the label area carry the tag "item,row", which the
 * listener parses; the listener also sets each cell's label.
 */
public class KiwiRowCellAdapter extends RecyclerView.Adapter<KiwiRowCellAdapter.CellViewHolder> {

    public interface CellClickListner {
        void onCellClicked(View v);

        /**
         * Called on every bind so the listener can set the cell's read label, price text and
         * download image for that magazine. A bound cell passes null for layout and its own view
         * ids as id and imgid.
         */
        void checkDownloadingStatus(MagazineDetailDto magazine, TextView txtRead, TextView txtPrice, ImageView imgDown, LinearLayout layout, LinearLayout llDownload, int id, int imgid);
    }

    private final Context context;
    private final List<MagazineDetailDto> magazines;
    /**
     * Index of this row in the outer list; it becomes the second number of each cell tag.
     */
    private final int rowPosition;
    private final CellClickListner listner;

    public KiwiRowCellAdapter(Context context, List<MagazineDetailDto> magazines, int rowPosition, CellClickListner listner) {
        this.context = context;
        this.magazines = magazines;
        this.rowPosition = rowPosition;
        this.listner = listner;
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must hold all five view ids the holder looks up, since the holder attaches
        // click listeners to the cover and the download area straight away.
        int layout = KIWIConstants.EditiesFragmentOnlyImageCell ? R.layout.horizontal_listview_item_only_image : R.layout.horizontal_listview_item;
        return new CellViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        MagazineDetailDto magazine = magazines.get(position);
        // For example, the third cover in row 1 gets the tag "2,1": cell position first, row
        // second.
        String tag = position + "," + rowPosition;
        holder.cover.setTag(tag);
        holder.llDownload.setTag(tag);
        // For example, id 42 gives imageUrl followed by "?ID=42&W=", the configured cover width,
        // then "&stamp=info".
        String url = CoreConstant.imageUrl + "?ID=" + magazine.id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
        Picasso.with(context).load(url).placeholder(R.drawable.no_image_default).into(holder.cover);
        listner.checkDownloadingStatus(magazine, holder.txtRead, holder.txtPrice, holder.imgDown, null, holder.llDownload,
                holder.txtRead.getId(), holder.imgDown.getId());
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty row rather than failing.
        return magazines == null ? 0 : magazines.size();
    }

    public class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView txtRead;
        final TextView txtPrice;
        final ImageView imgDown;
        final LinearLayout llDownload;

        CellViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.list_item_hlv);
            txtRead = v.findViewById(R.id.hlv_item_text_type);
            txtPrice = v.findViewById(R.id.hlv_item_text_bg);
            imgDown = v.findViewById(R.id.imageview_bg);
            llDownload = v.findViewById(R.id.ll_download_or_not);
            cover.setOnClickListener(this);
            llDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listner.onCellClicked(v);
        }
    }
}
