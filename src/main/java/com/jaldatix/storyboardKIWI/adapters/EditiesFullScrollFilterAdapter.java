/*
 * Shows a list of filter rows, each with a name and an on/off switch. The switch states live in
 * filtersGInt, a list of 1 or 0 kept at the same indices as filtersG. Binding sets the switch from
 * that list, and toggling writes back into the same list, so the caller reads the user's choices
 * from the shared public field. Row taps, not switch changes, go to the optional
 * ItemClickListener.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;

public class EditiesFullScrollFilterAdapter extends RecyclerView.Adapter<EditiesFullScrollFilterAdapter.ViewHolder> {

    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    /**
     * Must hold at least as many entries as filtersG; a value of 1 shows the switch on and any
     * other value shows it off.
     */
    public ArrayList<Integer> filtersGInt;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    /**
     * The font flag and font list are copied from KIWIConstants when the adapter is created.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private Context context;
    public EditiesFullScrollFilterAdapter(Context context,ArrayList<MagazineFilterDto> filtersG,ArrayList<Integer> filtersGIn) {
        this.context = context;
        this.filtersG = filtersG;
        this.filtersGInt = filtersGIn;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private void textBold(TextView textView) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontsList[1]);
        textView.setTypeface(font);
    }

    /**
     * Uses the first font path in fontsList; the caller checks that the list is not empty.
     */
    private void textRegular(TextView textView) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        textView.setTypeface(font);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        holder.textView.setText(filtersG.get(position).Name);
        // drop the listener of a recycled holder so setChecked does not update its old position
        holder.aSwitch.setOnCheckedChangeListener(null);
        // The old listener has already been removed above, so this setChecked does not fire a
        // write into filtersGInt.
        if(filtersGInt.get(position) == 1)
        {
            holder.aSwitch.setChecked(true);
        }
        else{
            holder.aSwitch.setChecked(false);
        }

        // Writes back at the bind-time index: turning on the switch in row 2 stores 1 at
        // filtersGInt index 2, and turning it off stores 0.
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(holder.aSwitch.isChecked()) {
                    filtersGInt.set(position,1);
                }
                else{
                    filtersGInt.set(position,0);
                }
            }
        });

        // Fonts are applied only when the flag is on and at least one font path exists, which
        // keeps fontsList[0] in range.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(holder.textView);
        }
    }

    @Override
    public int getItemCount() {
        return filtersG.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        SwitchCompat aSwitch;
        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
            // The whole row is clickable, and its tap reports getAdapterPosition to the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(EditiesFullScrollFilterAdapter.ItemClickListener itemClickListener) {
        // Package-private; no click reaches a listener until one is set.
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
