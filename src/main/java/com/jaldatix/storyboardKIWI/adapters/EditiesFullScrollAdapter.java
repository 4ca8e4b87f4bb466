/*
 * Shows a list of MagazineDetailDto entries as cover cells whose label reads a buy price, a
 * download prompt or the last word of the title. onCreateViewHolder inflates
 * horizontal_listview_item_fullscroll. onBindViewHolder writes a provisional price, makes a tap on
 * the cover open MagazineDetailFragmentKIWI through magazine_detail_screen, and then calls
 * setValidText. setValidText loads the thumbnail with Picasso and picks the final label from the
 * entry's price and the KIWIConstants flags. The list is held by reference, and the Context must
 * be a FragmentActivity because a tap casts it to one to reach its fragment manager.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class EditiesFullScrollAdapter extends RecyclerView.Adapter<EditiesFullScrollAdapter.ViewHolder> {

    /**
     * Replaced by the constructor's list, so this initial empty list is only seen if the
     * constructor assignment is skipped; the adapter keeps the caller's list object, not a copy.
     */
    ArrayList<MagazineDetailDto> all_magazine=new ArrayList<MagazineDetailDto>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    /**
     * The context is kept both for inflating and for the FragmentActivity cast in
     * magazine_detail_screen, so passing a non-activity context makes cover taps throw
     * ClassCastException.
     */
    public EditiesFullScrollAdapter(Context context, ArrayList<MagazineDetailDto> all_magazine_new) {
        this.mInflater = LayoutInflater.from(context);
        this.all_magazine = all_magazine_new;
        this.context=context;
    }

    /**
     * Only swaps the reference; no notify call is made here, so the caller has to tell
     * RecyclerView that the data changed before new rows appear.
     */
    public void setNewArrayList(ArrayList<MagazineDetailDto> all_magazine_new)
    {
        this.all_magazine = all_magazine_new;
    }

    @Override
    public EditiesFullScrollAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed only so the layout params of the item root are resolved.
        View view = mInflater.inflate(R.layout.horizontal_listview_item_fullscroll, parent, false);
        EditiesFullScrollAdapter.ViewHolder viewHolder = new EditiesFullScrollAdapter.ViewHolder(view);
        return viewHolder;
    }

    // detdata holds the magazine id and the edition id, separated by a comma
    private void magazine_detail_screen(String detdata){


        // For example "12,345" gives mag_id 12 and edition_id 345; a string with no comma fails at
        // txt[1], and non-numeric parts make Integer.valueOf throw NumberFormatException.
        String[] txt=detdata.split(",");
        String mag_id=txt[0];
        String edition_id=txt[1];
        // The detail fragment is added on top of the container returned by
        // CoreKIWIActivity.getkiwicontent_layout(), not swapped in, so earlier fragments stay in
        // that container underneath it.
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true, Integer.valueOf(mag_id), Integer.valueOf(edition_id)));
        ft.commit();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The view id becomes the adapter position, and setValidText receives that id as its tag
        // argument.
        holder.hlv_item_text_type.setId(position);
        // Provisional text; when the text view exists, setValidText below overwrites it in every
        // branch. The "" + concatenation turns a null price into the text "null".
        holder.hlv_item_text_type.setText("" + all_magazine.get(position).price);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so a tap reads whatever entry currently sits
                // at that index of all_magazine.
                magazine_detail_screen(all_magazine.get(position).detdata);
            }
        });
        // token is false here, so the plain price field is always used, and the cover ImageView
        // doubles as the image target while the background-colour layout is null.
        setValidText(all_magazine.get(position), false, holder.hlv_item_text_type, holder.hlv_item_text_bg, holder.imageView, null, holder.ll_download_or_not, holder.hlv_item_text_type.getId(), position);

    }

    /**
     * Returns early on a null entry; otherwise it fills the cover image and the label, then shows
     * or hides the label container. currentMagaizne.thumbnail and currentMagaizne.title must be
     * non-null, because isEmpty and split are called on them.
     */
    private void setValidText(MagazineDetailDto currentMagaizne, boolean token, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imview_backgroudimage_or_countrytype, LinearLayout ll_backgroudcolor, LinearLayout ll_download_or_not, int tag, int position) {

        if (currentMagaizne == null) {
            return;
        }

        String base_location = CoreConstant.getMagazineFolder(currentMagaizne.id);
        File index_file = new File(base_location + "/index.xml");
        File pdf_file = new File(base_location + "/" + currentMagaizne.id + ".pdf");
        File version_file = new File(base_location + "/version.txt");
        String thumbnail;
        thumbnail = currentMagaizne.thumbnail;


        // A non-empty thumbnail URL loads with no_image_default as placeholder while downloading;
        // an empty one shows that drawable directly.
        if (!thumbnail.isEmpty())
            Picasso.with(context).load(thumbnail).placeholder(R.drawable.no_image_default).into(imview_backgroudimage_or_countrytype);
        else
            Picasso.with(context).load(R.drawable.no_image_default).into(imview_backgroudimage_or_countrytype);


        if (index_file.exists()) {
            if (pdf_file.exists()) {

            } else {

            }
        }


        String price;
        // With token set, CoreConstant.validateAPIPrices selects newPrice over price.
        if (token) {
            if (!CoreConstant.validateAPIPrices) {
                price = currentMagaizne.price;
            } else {
                price = currentMagaizne.newPrice;
            }
            Log.e("FullScrollAdpater","new price: "+currentMagaizne.title);

        } else {
            Log.e("FullScrollAdpater","oldprice: "+currentMagaizne.title);
            price = currentMagaizne.price;
        }
        // checkFree decides between the paid branch (buy label or title word) and the free branch
        // (download label or title word).
        if (!currentMagaizne.checkFree(price)) {
            // Only when both OverridePaidMagzines and CoverMagazineName are on does a paid entry
            // with a non-empty title show a title word; every other paid case shows the buy text
            // with currency at 12sp.
            if (KIWIConstants.OverridePaidMagzines) {
                if (KIWIConstants.CoverMagazineName) {
                    if (currentMagaizne.title.isEmpty()) {
                        if (hlv_item_text_type != null) {
                            hlv_item_text_type.setTextSize(12.0F);
                            hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            Log.e("priceigs", hlv_item_text_type.getText().toString());
                        }
                    } else {
                        // Splits on single spaces and keeps the last word, so the title "Weekly
                        // News June" shows "June".
                        String words[] = currentMagaizne.title.split(" ");
                        if (hlv_item_text_type != null) {
                            hlv_item_text_type.setText(words[words.length - 1]);
                        } else {
                            hlv_item_text_type.setText(words[words.length - 1]);
                        }
                    }
                } else {
                    if (hlv_item_text_type != null) {
                        hlv_item_text_type.setTextSize(12.0F);
                        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        Log.e("priceigs", hlv_item_text_type.getText().toString());
                    }
                }

            } else {
                if (hlv_item_text_type != null) {
                    hlv_item_text_type.setTextSize(12.0F);
                    hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    Log.e("priceigs", hlv_item_text_type.getText().toString());
                }
            }

        } else {

            // For free entries, CoverMagazineName with a non-empty title shows the last title
            // word; otherwise the label is the download string.
            if (KIWIConstants.CoverMagazineName) {

                if (currentMagaizne.title.isEmpty()) {
                    if (hlv_item_text_type != null) {
                        hlv_item_text_type.setText(context.getString(R.string.download));
                    } else {
                        hlv_item_text_type.setText(context.getString(R.string.download));
                    }
                } else {

                    // Same last-word rule as the paid branch: "City Guide Spring" becomes
                    // "Spring".
                    String words[] = currentMagaizne.title.split(" ");
                    if (hlv_item_text_type != null) {
                        hlv_item_text_type.setText(words[words.length - 1]);
                    } else {
                        hlv_item_text_type.setText(words[words.length - 1]);
                    }
                }
            } else {
                if (hlv_item_text_type != null) {
                    hlv_item_text_type.setText(context.getString(R.string.download));
                } else {
                    hlv_item_text_type.setText(context.getString(R.string.download));
                }

            }
        }
        // The container's accessibility description mirrors the final label text, even when the
        // container is hidden below.
        ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());

        // Both branches set visibility because recycled holders keep whatever state the previous
        // bind left.
        if (KIWIConstants.EditiesFragmentOnlyImageCell) {
            ll_download_or_not.setVisibility(View.GONE);
        } else {
            ll_download_or_not.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return all_magazine.size();
    }


    /**
     * Caches the cell's views once per holder and hides the label container at creation when
     * EditiesFragmentOnlyImageCell is on; onClick forwards the current adapter position to
     * mClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView hlv_item_text_type, hlv_item_text_bg;
        ImageView imageview_bg;
        LinearLayout ll_download_or_not;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = (TextView) itemView.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_bg = (TextView) itemView.findViewById(R.id.hlv_item_text_bg);
            imageview_bg = (ImageView) itemView.findViewById(R.id.imageview_bg);
            ll_download_or_not = (LinearLayout) itemView.findViewById(R.id.ll_download_or_not);
            if (KIWIConstants.EditiesFragmentOnlyImageCell) {
                ll_download_or_not.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Package-private; the listener stays null until this is called, and onClick checks for
        // that.
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
