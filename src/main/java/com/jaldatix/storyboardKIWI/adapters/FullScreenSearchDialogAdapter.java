/*
 * Shows search results in one of three modes: articles when isEdities is false, a flat list of
 * editions, or editions grouped under magazine headers when isAdvanced is on. In grouped mode
 * getItemCount rebuilds dataHandler, a flattened list of header and child rows, through
 * getSearchListCount, and onBindViewHolder reads rows from it, so binding depends on the count
 * call that RecyclerView makes first. When CoreConstant.fullScreenIsAdvancedCompromised is set,
 * isAdvanced is reset to false at count, bind and click time. The caller must assign
 * sectionHeaderView and sectionHeaderText before the adapter is used, because both are accessed
 * without a null check. Taps reach the ItemClickListener with either a MagazineSearchDto or an
 * ArticleDTO.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FullScreenSearchDialogAdapter extends RecyclerView.Adapter<FullScreenSearchDialogAdapter.ViewHolder> {

    /**
     * Edition results; in grouped mode, entries with a non-null magazineSearchDto list become a
     * header plus children.
     */
    public ArrayList<MagazineSearchDto> searchlist;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    /**
     * Article results, used only when isEdities is false.
     */
    public ArrayList<ArticleDTO> searchArticleList;

    private Context context;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Chooses between edition results and article results for count, bind and click.
     */
    public boolean isEdities = true;
    /**
     * Set by the caller to turn on grouped mode, and can be reset to false by the compromised
     * flag.
     */
    public boolean isAdvanced = false;
    /**
     * Hidden at the start of every getItemCount and shown again only in grouped mode.
     */
    public LinearLayout sectionHeaderView;
    /**
     * Each bound child row writes its magazineTitle here, so the shared header shows the title of
     * the child bound most recently.
     */
    public TextView sectionHeaderText;
    /**
     * Rebuilt on every getItemCount in grouped mode; its size always equals the count returned.
     */
    ArrayList<DataHandler> dataHandler = new ArrayList<>();

    /**
     * The listener passed here is the one clicks use, and it must be non-null because the click
     * handler calls it unchecked.
     */
    public FullScreenSearchDialogAdapter(Context context, ArrayList<MagazineSearchDto> searchlist,ArrayList<ArticleDTO> searchArticleList, boolean isEditeis, ItemClickListener mClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.searchlist = searchlist;
        this.searchArticleList = searchArticleList;
        this.isEdities = isEditeis;
        this.mClickListener = mClickListener;

    }

    /**
     * The setters only swap references and make no notify call.
     */
    public void setNewSearchList(ArrayList<MagazineSearchDto> searchlist) {
        this.searchlist = searchlist;
    }

    public void setNewSearchArticleList(ArrayList<ArticleDTO> searchArticleList) {
        this.searchArticleList = searchArticleList;
    }

    public void setIsEdities(boolean isEditeis) {
        this.isEdities = isEditeis;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fullscreen_searchdialog, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Holders are recycled, so every bind starts with the item layout visible and the section
        // layout hidden before the mode decides otherwise.
        holder.holder_layout.setVisibility(View.VISIBLE);
        holder.section_layout.setVisibility(View.GONE);
        // When this flag is set, advanced mode is forced off at count, bind and click time.
        if(CoreConstant.fullScreenIsAdvancedCompromised){
            isAdvanced = false;
        }
        // Article mode shows the title plus the first image content that loads.
        if (!isEdities) {
            holder.textView9.setText(searchArticleList.get(position).articleTitle);
            // A recycled holder may still show, or be loading, another article's image.
            Picasso.with(context).cancelRequest(holder.imageView4);
            holder.imageView4.setImageDrawable(null);
            for (ArticleContentDTO contentDTO : searchArticleList.get(position).contentList) {
                // type 3 is image content
                if (contentDTO.isType == 3) {
                    // break stops after the first type-3 item whose load starts without throwing;
                    // if load throws, the loop moves on to the next image item.
                    try {
                        Picasso.with(context).load(contentDTO.content).into(holder.imageView4);
                        break;
                    }catch (Exception e){

                    }
                }
            }
        } else {
            if(isAdvanced) {
                // A header row shows only the section layout with the magazine title, and its item
                // layout stays GONE, so headers cannot be tapped.
                if(dataHandler.get(position).isRoot){
                    holder.section_layout.setVisibility(View.VISIBLE);
                    holder.holder_layout.setVisibility(View.GONE);
                    holder.textView11.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                }
                else{
                    // A child row shows returnContent and the thumbnail URL built from its
                    // editionId with second argument 1.
                    holder.textView9.setText(dataHandler.get(position).magazineSearchDtos.returnContent);
                    String url = CoreApiConstants.getMagazineThumbUrl(dataHandler.get(position).magazineSearchDtos.editionId, 1);
                    Picasso.with(context).load(url).into(holder.imageView4);
                    sectionHeaderText.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                }
            }
            else {
                // Flat mode maps the position straight to searchlist.
                holder.textView9.setText(searchlist.get(position).magazineTitle);
                String url = CoreApiConstants.getMagazineThumbUrl(searchlist.get(position).editionId, 1);
                Picasso.with(context).load(url).into(holder.imageView4);
            }
        }

        // The listener goes on holder_layout, so taps work only on rows where that layout is
        // visible, and it uses the bind-time position.
        holder.holder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdities) {
                    if(CoreConstant.fullScreenIsAdvancedCompromised){
                        isAdvanced = false;
                    }
                    // In grouped mode the tapped child's own MagazineSearchDto from dataHandler is
                    // passed, not its parent entry.
                    if (isAdvanced)
                        mClickListener.onEditiesItemClickd(dataHandler.get(position).magazineSearchDtos, position);
                    else
                        mClickListener.onEditiesItemClickd(searchlist.get(position), position);
                } else {
                    mClickListener.onArticleItemsClickd(searchArticleList.get(position), position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // getItemCount has side effects: it resets the header visibility, applies the compromised
        // flag, and in grouped mode rebuilds dataHandler.
        sectionHeaderView.setVisibility(View.GONE);
        if(CoreConstant.fullScreenIsAdvancedCompromised){
            isAdvanced = false;
        }
        if (isEdities) {
            if (isAdvanced) {
                sectionHeaderView.setVisibility(View.VISIBLE);
                return getSearchListCount();
            }
            else
                return searchlist.size();
        }
        else
            return searchArticleList.size();
    }

    /**
     * Flattens searchlist into header and child rows: an entry A with 2 children and an entry B
     * with a null list give count 3 + 1 = 4 and dataHandler [A header, A1, A2, B], where B is a
     * plain row.
     */
    int getSearchListCount(){
        dataHandler.clear();
        int count = 0;
        for (MagazineSearchDto searchDto : searchlist) {
            if(searchDto.magazineSearchDto != null) {
                // The +1 counts the header row added on the next line.
                count = count + searchDto.magazineSearchDto.size() + 1;
                dataHandler.add(new DataHandler(searchDto,true));
            }
            else {
                count = count + 1;
                dataHandler.add(new DataHandler(searchDto,false));
            }
            // Children follow their header directly, which keeps each dataHandler index matching
            // the position RecyclerView binds.
            if (searchDto.magazineSearchDto != null) {
                for(MagazineSearchDto searchDtos : searchDto.magazineSearchDto){
                    dataHandler.add(new DataHandler(searchDtos,false));
                }
            }
        }
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView4;
        TextView textView9,textView11;
        LinearLayout holder_layout, section_layout;

        ViewHolder(View itemView) {
            super(itemView);
            textView9 = itemView.findViewById(R.id.textView9);
            imageView4 = itemView.findViewById(R.id.imageView4);
            holder_layout = itemView.findViewById(R.id.holder_layout);
            section_layout = itemView.findViewById(R.id.section_layout);
            textView11 = itemView.findViewById(R.id.textView11);

            // Both text views get the first font once per holder, when the flag is on and a font
            // path exists.
            if (fontChangeManual && fontsList.length > 0) {
                textRegular(textView9);
                textRegular(textView11);
            }

        }

        private void textRegular(TextView textView) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
            textView.setTypeface(font);
        }

    }


    /**
     * One flattened row: isRoot marks a group header whose magazineTitle is shown in the section
     * layout.
     */
    class DataHandler{
        MagazineSearchDto magazineSearchDtos;
        boolean isRoot = true;

        public DataHandler(MagazineSearchDto magazineSearchDto,boolean isRoot) {
            this.magazineSearchDtos = magazineSearchDto;
            this.isRoot = isRoot;
        }
    }


    // receives clicks on editions and articles
    public interface ItemClickListener {
        void onEditiesItemClickd(MagazineSearchDto magezine, int position);

        void onArticleItemsClickd(ArticleDTO article, int position);
    }


    /**
     * Replaces the listener given to the constructor; it must not be null when a row is tapped.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
