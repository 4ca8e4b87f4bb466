/*
 * Shows the shared download queue as rows, redrawn from scratch once a second while the fragment
 * is resumed. The refresher redraws and reposts itself on a main-thread handler. onResume starts
 * it and onPause removes it, so nothing runs while the screen is hidden.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;

import java.util.List;

/**
 * The download queue: the running download with its progress, the waiting ones and the failed
 * ones. The list is refreshed every second while it shows.
 */
public class DownloadManagerFragment extends DialogFragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout list;
    private TextView empty;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            showQueue();
            // Reposting itself makes a one-second loop; its only stop is removeCallbacks in
            // onPause.
            handler.postDelayed(this, 1000);
        }
    };

    public DownloadManagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_manager_fragment, container, false);
        list = view.findViewById(R.id.download_manager_list);
        empty = view.findViewById(R.id.download_manager_empty);
        view.findViewById(R.id.download_manager_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the first refresh at once instead of waiting a second.
        refresher.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refresher);
    }

    private void showQueue() {
        // Every row is rebuilt on each tick, so the list follows the queue's current state.
        list.removeAllViews();
        List<QueueSystem> queue = QueueHandler.shared.getQueue();
        for (int i = 0; i < queue.size(); i++) {
            // Only the first queue entry is treated as running and shows the percentage, such as
            // "45%"; every later entry shows the waiting text.
            String status = i == 0 ? QueueHandler.shared.getDownloadManagerPercentage() + "%" : getString(R.string.download_manager_waiting);
            addRow(queue.get(i), status);
        }
        // Failed downloads are listed after the queue, so an empty queue with failures still shows
        // rows.
        for (QueueSystem failed : QueueHandler.shared.getFailedDownloadsList()) {
            addRow(failed, getString(R.string.downloading_failed));
        }
        // The empty message shows only when neither the queue nor the failed list produced a row.
        empty.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addRow(QueueSystem entry, String status) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.download_manager_row, list, false);
        ((TextView) row.findViewById(R.id.download_row_title)).setText(entry.magazineDetailDto.title);
        ((TextView) row.findViewById(R.id.download_row_status)).setText(status);
        list.addView(row);
    }
}
