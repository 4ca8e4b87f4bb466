/*
 * Shows a dialog with a code field, a close button and a submit button. Submit trims the code,
 * builds the member-code URL for the main store and this activity, and hands it to
 * Subscription.memberCodeThread. The callback parses the reply into a LoginDto. Only an output of
 * "1" counts as success, which shows a toast and dismisses. An empty code, a reply that is not
 * JSON, or any other output shows the failure alert and leaves the dialog open.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;

import org.json.JSONException;

/**
 * Redeems a member code: the server gives the device the code's subscription. A wrong or empty
 * code is told and the dialog stays open.
 */
public class MemberCode_Dailog_fragment extends DialogFragment {

    /**
     * Kept from onCreateDialog so the click handlers and the network callback can dismiss it.
     */
    private Dialog dialog;

    public MemberCode_Dailog_fragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, so this runs in
        // onCreateDialog, ahead of onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog no longer dismisses it, so a code being typed is not lost by a
        // stray touch.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.membercode_dialog_fragment, container, false);
        final EditText codeInput = (EditText) view.findViewById(R.id.membercode_input);
        view.findViewById(R.id.membercode_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.membercode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, and surrounding spaces are
                // never sent to the server.
                String code = codeInput.getText().toString().trim();
                if (code.length() == 0) {
                    showFailure();
                } else {
                    String url = CoreApiConstants.getMemberCodeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            getActivity(), code);
                    Subscription.memberCodeThread(url, new Subscription.OnMemberCodeInListener() {
                        @Override
                        public void onMemberCodeIn(String result) {
                            // The reply can arrive after the dialog is gone; without an activity,
                            // getString and the alerts would throw, so the result is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            // Stays null when parsing throws, which then falls into the failure
                            // branch.
                            LoginDto answer = null;
                            try {
                                answer = Subscription.parseLoginData(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Putting the constant first also handles a null output, which counts
                            // as failure.
                            if (answer != null && "1".equals(answer.output)) {
                                CommonUtility.showToast(getActivity(), getString(R.string.membercode_success));
                                dialog.dismiss();
                            } else {
                                showFailure();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    private void showFailure() {
        CommonUtility.showAlert(getActivity(), getString(R.string.membercode_fail_title), getString(R.string.membercode_fail_description));
    }
}
