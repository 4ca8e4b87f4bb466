/*
 * Hosts MagazineDetailFragmentKIWI inside a dialog and, on dismiss, reports whether the magazine's
 * downloaded state changed while the dialog was open. The state is read when the view is created
 * and again at dismissal. Both reads look the magazine up by id among the downloaded magazines.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;

/**
 * A magazine's detail screen as a dialog (tablets). On dismiss the listener hears whether the
 * magazine was downloaded meanwhile.
 */
public class MagazineDetailDialogFragment extends DialogFragment {

    public interface OnMagazineDetailDialogDismiss {
        void onMagazineDetailDialogDismiss(boolean ifUpdated);
    }

    private MagazineDetailDto magazine;
    private OnMagazineDetailDialogDismiss listener;
    private boolean downloadedAtStart;

    public MagazineDetailDialogFragment(MagazineDetailDto magazine, OnMagazineDetailDialogDismiss listener) {
        this.magazine = magazine;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_magazine_container, container, false);
        // Read before the child fragment is added, so a download finished inside the dialog shows
        // up as a difference at dismissal.
        downloadedAtStart = isDownloaded();
        // The child is added only on first creation, because after a restore the child fragment
        // manager brings the child back itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.core_container_fl, new MagazineDetailFragmentKIWI(magazine, true)).commit();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // True when the state flipped either way: not downloaded at start and downloaded now
            // gives true, and so does a removal during the dialog.
            listener.onMagazineDetailDialogDismiss(isDownloaded() != downloadedAtStart);
        }
    }

    private boolean isDownloaded() {
        return FileUtility.getDownloadedMagazineById(getActivity(), String.valueOf(magazine.id)) != null;
    }
}
