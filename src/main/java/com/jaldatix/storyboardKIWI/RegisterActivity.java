/*
 * Lets a logged-in user change their password. onCreate wires a close button, sets an optional
 * title colour from the "textcolor" extra, and makes the change button call changePassword.
 * changePassword checks that both trimmed fields are filled and that the network is available. It
 * then builds a change-password URL from the core's main store key and both values, and hands it
 * to Subscription for loading. The answer brings a toast and closes the page on success, or shows
 * an alert otherwise; it is ignored once the activity is finishing.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

/**
 * The change-password page (extra loadWebUrl "change_pass", title in the extra textcolor): the
 * logged-in user's current and new password go to the server.
 */
public class RegisterActivity extends FragmentActivity {

    private EditText currentPassword, newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Button close = (Button) findViewById(R.id.register_close_btn);
        LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) close.getLayoutParams();
        // The close button's placement comes from KIWIConstants rather than the layout XML; the
        // edited params are set back on the view so the new gravity takes effect.
        closeParams.gravity = KIWIConstants.RegisterActivityCloseButtonGravity;
        close.setLayoutParams(closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 0 is the default for a missing extra and means the layout's own title colour is kept.
        int textColor = getIntent().getIntExtra("textcolor", 0);
        if (textColor != 0) {
            ((TextView) findViewById(R.id.register_title)).setTextColor(textColor);
        }
        currentPassword = (EditText) findViewById(R.id.current_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        findViewById(R.id.change_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        String current = currentPassword.getText().toString().trim();
        String changed = newPassword.getText().toString().trim();
        // Trimming first makes input of only spaces count as empty: "  " becomes "" and shows the
        // empty-field alert before any network check.
        if (current.length() == 0 || changed.length() == 0) {
            CommonUtility.showAlert(this, getString(R.string.change_password), getString(R.string.change_password_empty));
        } else if (!InternetUtility.isInternetAvailable(this)) {
            CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        } else {
            // The URL carries the trimmed current and new passwords together with the core setup's
            // main store key. It is built only after both checks pass.
            String url = CoreApiConstants.getChangePasswordURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    this, current, changed);
            Subscription.startLoadingChangePassword(url, new Subscription.OnChangePasswordListener() {
                @Override
                public void onChangePasswordLoaded(LoginDto loginDto) {
                    // The answer can arrive after the user has closed the page; skipping it then
                    // avoids showing a toast or alert for a finishing activity.
                    if (isFinishing()) {
                        return;
                    }
                    // Only an output of exactly "1" counts as success. A null answer or any other
                    // output, such as "0", shows the failure alert and keeps the page open so the
                    // user can try again.
                    if (loginDto != null && "1".equals(loginDto.output)) {
                        CommonUtility.showToast(RegisterActivity.this, getString(R.string.change_password_done));
                        finish();
                    } else {
                        CommonUtility.showAlert(RegisterActivity.this, getString(R.string.change_password),
                                getString(R.string.change_password_failed));
                    }
                }
            });
        }
    }
}
