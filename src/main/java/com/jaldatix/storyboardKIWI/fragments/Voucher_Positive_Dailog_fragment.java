/*
 * Builds a light-themed alert with a fixed title, the voucher's message and a single button that
 * only closes it.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.example.KIWI.R;

/**
 * Tells that a voucher was claimed, with the server's message about what it gave.
 */
public class Voucher_Positive_Dailog_fragment extends DialogFragment {

    /**
     * Null when the fragment is made through the empty constructor, as the framework does when it
     * recreates a fragment.
     */
    private Voucher voucher;

    public Voucher_Positive_Dailog_fragment() {
    }

    public Voucher_Positive_Dailog_fragment(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(getString(R.string.voucher_positive_title));
        // Without a voucher, the dialog shows only the title and the button.
        if (voucher != null) {
            builder.setMessage(voucher.message);
        }
        // A null listener means the button just dismisses the dialog.
        builder.setPositiveButton(getString(R.string.voucher_alert_dialog_positive_button), null);
        return builder.create();
    }
}
