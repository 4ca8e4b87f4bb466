package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.example.KIWI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One switch per push filter (a store). A toggle sets the filter's Enabled flag and reports the
 * state of every filter to the callback, with the filter's Id as StoreID. A row drawn again for
 * the same filter with another state (the master switch set it) reports as a toggle does; a row
 * drawn for another filter (the list loaded or recycled) reports nothing.
 */
public class PushFilterAdapter extends RecyclerView.Adapter<PushFilterAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<MagazineFilterDto> filters;
    private final PushFilterCallback callback;

    public PushFilterAdapter(Context context, ArrayList<MagazineFilterDto> filters, PushFilterCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.filters = filters;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.editites_full_screen_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MagazineFilterDto filter = filters.get(position);
        holder.textView.setText(filter.Name);
        if (holder.filter != filter) {
            holder.aSwitch.setOnCheckedChangeListener(null);
        }
        holder.filter = filter;
        holder.aSwitch.setChecked(filter.Enabled);
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.Enabled = isChecked;
                List<PushFilterDto> states = new ArrayList<>();
                for (MagazineFilterDto f : filters) {
                    PushFilterDto state = new PushFilterDto();
                    state.StoreID = f.Id;
                    state.Enabled = f.Enabled;
                    states.add(state);
                }
                callback.onChecked(states);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        SwitchCompat aSwitch;
        MagazineFilterDto filter;

        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
        }
    }
}
