/*
 * Collects a voucher code in a borderless dialog and claims it through
 * Magazine.startLoadingVouchers, with a progress dialog shown while the request runs. A blank
 * entry gets an alert instead of a request. A voucher reported positive closes the dialog and goes
 * to the listener set through setOnVoucherPositiveClaimListner; any other result gets the same
 * alert as a blank entry. The dialog field is filled in onCreateDialog, which the DialogFragment
 * lifecycle runs before onCreateView, so the close button and the load callback can both dismiss
 * it. The window size is set in onActivityCreated, once the dialog window exists.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.example.KIWI.R;

public class Voucher_Dailog_fragment extends DialogFragment {


    /**
     * Holds the dialog made in onCreateDialog; the close button and a positive claim both dismiss
     * through it.
     */
    private Dialog dialog;

    /**
     * Optional receiver of a positive claim; while it is null, a positive voucher only closes the
     * dialog.
     */
    VoucherPositiveClaimListner listner;

    /**
     * Replaced on each showProgressDialog call, so hideProgressDialog only reaches the latest one.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.voucher_dialog_fragment, container,
                false);
        ImageView loginCloseImge = (ImageView) rootview.findViewById(R.id.login_close_btn);
        loginCloseImge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final CustomFontEditTextView voucher_code_input = (CustomFontEditTextView) rootview.findViewById(R.id.loginINPUT);


        CustomFontButtonView submmit_btn = (CustomFontButtonView) rootview.findViewById(R.id.login_button);
        submmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Surrounding spaces are dropped, both for the blank check and for the code passed
                // on below.
                if (voucher_code_input.getText().toString().trim().equals("")) {


                    showNegativeDialog();
                } else {

                    claimVocherCode(voucher_code_input.getText().toString().trim());
                }

            }
        });


        return rootview;
    }


    /**
     * Builds the alert shown for both a blank code and a failed or negative claim. From Lollipop
     * on it uses the light device-default dialog theme, and on earlier versions the plain builder.
     * Its single button only closes the alert itself.
     */
    private void showNegativeDialog() {

        AlertDialog.Builder alertDialogBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);

        } else {

            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }

        alertDialogBuilder.setTitle(getActivity().getString(R.string.voucher_alert_dialog_title));
        alertDialogBuilder.setMessage(getActivity().getString(R.string.voucher_alert_dialog_sub_title));
        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.voucher_alert_dialog_positive_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                    }
                });


        alertDialogBuilder.show();
    }


    /**
     * Tapping outside does not close this progress dialog, so it stays until the load callback
     * hides it; the back key is not blocked here.
     */
    void showProgressDialog() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no progress dialog was made yet or when it is already closed.
     */
    void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Shows progress, then builds the claim URL from the core setup's variable-store key, the
     * context and the code. It passes that URL with a callback to Magazine.startLoadingVouchers,
     * and the callback hides the progress dialog whatever the outcome.
     */
    void claimVocherCode(String code) {
        showProgressDialog();

        Magazine.startLoadingVouchers(CoreApiConstants.getClaimVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getContext(), code), new Magazine.OnVoucherLoadListner() {
            @Override
            public void onVoucherLoaded(Voucher voucher) {
                hideProgressDialog();

                // On success this dialog closes before the listener runs; on failure it stays open
                // so another code can be entered, and a dialog closed meanwhile shows nothing.
                if (voucher != null && voucher.isVaucherIsPositive()) {

                    dialog.dismiss();
                    if (listner != null) {

                        listner.OnPositiveButtonClicked(voucher);
                    }
                } else if (getActivity() != null) {
                    showNegativeDialog();

                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the framework's dialog so the close button and the claim callback can reach it.
        this.dialog = super.onCreateDialog(savedInstanceState);


        // Window features must be requested before content is set on the window, so the title bar
        // is dropped here, before the view is attached.
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        // The keyboard stays hidden when the dialog opens, until the input field is tapped.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.setCanceledOnTouchOutside(false);
        return this.dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On large or extra-large screens the window is 400dp wide, e.g. 800px at density 2.0;
        // elsewhere it spans the full width. The height always wraps the content.
        Window window = this.getDialog().getWindow();
        this.getDialog().setCanceledOnTouchOutside(false);
        window.getAttributes();
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }


    /**
     * Set this before a claim completes; a listener set afterwards misses that claim.
     */
    void setOnVoucherPositiveClaimListner(VoucherPositiveClaimListner listner) {
        this.listner = listner;


    }


    interface VoucherPositiveClaimListner {

        void OnPositiveButtonClicked(Voucher voucher);

    }
}
