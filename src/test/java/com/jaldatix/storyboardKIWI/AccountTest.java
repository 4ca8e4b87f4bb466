package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Login, account screen, logout, password and member code, as the host screen opens them.
 */
public class AccountTest extends KioskBase {

    static CoreKIWIActivity host() {
        CoreKIWIActivity activity = Robolectric.buildActivity(CoreKIWIActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static DialogFragment shown(CoreKIWIActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String lastAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    /** Types the user and password into the login dialog and presses login. */
    static void login(DialogFragment dialog, String user, String password) {
        ((EditText) dialog.getView().findViewById(R.id.loginINPUT)).setText(user);
        ((EditText) dialog.getView().findViewById(R.id.loginNAME)).setText(password);
        dialog.getView().findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginFailsOnEmptyAndWrongPasswordThenSucceedsAndTellsTheScreens() {
        CoreKIWIActivity activity = host();
        boolean[] told = new boolean[1];
        activity.setOnLoginSuccessListnerForHome(() -> told[0] = true);
        activity.callLogin();
        DialogFragment dialog = shown(activity, "login_dialog");

        login(dialog, "anna@example.nl", "");
        assertEquals(activity.getString(R.string.login_fail_description), lastAlert());

        login(dialog, "anna@example.nl", "fout");
        waitFor(() -> activity.getString(R.string.invalid_data_description).equals(lastAlert()));
        assertFalse(SharedPreferenceManager.loggedIn(activity));

        login(dialog, "anna@example.nl", "geheim1");
        waitFor(() -> told[0]);
        assertTrue(SharedPreferenceManager.loggedIn(activity));
        assertNull(shown(activity, "login_dialog"));
        // the user's detail is kept for the account and article screens
        String userUrl = CoreApiConstants.getLoggedinUrl(CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(activity));
        waitFor(() -> FileUtility.getUserDetailHashmap(activity) != null && FileUtility.getUserDetailHashmap(activity).containsKey(userUrl));
        assertEquals("anna@example.nl", FileUtility.getUserDetailHashmap(activity).get(userUrl).email);
    }

    @Test
    public void forgottenPasswordAndRegisterOpenTheirPages() {
        CoreKIWIActivity activity = host();
        activity.callLogin();
        DialogFragment dialog = shown(activity, "login_dialog");
        dialog.getView().findViewById(R.id.forgot_password).performClick();
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        dialog.getView().findViewById(R.id.registerKIWI).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();

        WebActivity page = Robolectric.buildActivity(WebActivity.class, forgot).setup().get();
        assertEquals(CoreConstant.ArticlesAPI_ForgotPassURL,
                shadowOf((android.webkit.WebView) page.findViewById(com.example.nmcore.R.id.web_view)).getLastLoadedUrl());
        assertEquals(WebActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL, register.getStringExtra("url"));
    }

    @Test
    public void memberCodeGivesTheDeviceItsSubscription() throws Exception {
        CoreKIWIActivity activity = host();
        new MemberCode_Dailog_fragment().show(activity.getSupportFragmentManager(), "login_member_dialog");
        DialogFragment dialog = shown(activity, "login_member_dialog");
        EditText code = dialog.getView().findViewById(R.id.membercode_input);

        code.setText("ONBEKEND");
        dialog.getView().findViewById(R.id.membercode_button).performClick();
        waitFor(() -> activity.getString(R.string.membercode_fail_description).equals(lastAlert()));

        code.setText("SPORTLID-2024");
        dialog.getView().findViewById(R.id.membercode_button).performClick();
        waitFor(() -> shown(activity, "login_member_dialog") == null);
        String subscriptions = com.ee.jaldatix.core.utility.InternetUtility.getServerResponse(CoreApiConstants.getSubscriptionUrl(
                CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(activity)));
        assertTrue(subscriptions, subscriptions.contains("\"ID\":202,\"Title\":\"Sport maand\"") && subscriptions.matches("(?s).*\"ID\":202.*?\"InUse\":true.*"));
    }
}
