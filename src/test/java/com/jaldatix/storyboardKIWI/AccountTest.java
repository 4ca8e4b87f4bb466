package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Login, account screen, logout, password and member code, as the host screen opens them.
 */
public class AccountTest extends MagazineBase {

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

    static String server(String url) throws Exception {
        return InternetUtility.getServerResponse(url);
    }

    /** Logs the device in at the kiosk, as the login dialog does. */
    static void serverLogin(CoreKIWIActivity activity, String user, String password) throws Exception {
        server(CoreApiConstants.getLoginURL(CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(activity), user, password));
    }

    static boolean inUse(CoreKIWIActivity activity, long subscriptionId) throws Exception {
        for (SubscriptionDto subscription : new Gson().fromJson(server(CoreApiConstants.getSubscriptionUrl(
                CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(activity))), SubscriptionDto[].class)) {
            if (subscription.subscriptionId == subscriptionId) {
                return subscription.isInUse;
            }
        }
        return false;
    }

    /** Types the user and password into the login dialog and presses login. */
    static void login(DialogFragment dialog, String user, String password) {
        ((EditText) dialog.getView().findViewById(R.id.loginINPUT)).setText(user);
        ((EditText) dialog.getView().findViewById(R.id.loginNAME)).setText(password);
        dialog.getView().findViewById(R.id.login_button).performClick();
    }

    /** Opens the account tab and waits for the user's name. */
    static void account(CoreKIWIActivity activity, String user) {
        activity.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView userName = activity.findViewById(R.id.login_username);
        waitFor(() -> activity.getString(R.string.logged_user, user).equals(userName.getText().toString()));
    }

    @Test
    public void loginFailsOnEmptyAndWrongPasswordThenSucceedsAndLogoutClearsIt_screensRefresh() {
        CoreKIWIActivity activity = host();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("homeFragment");
        View homeView = home.getView();
        activity.callLogin();
        DialogFragment dialog = shown(activity, "login_dialog");

        login(dialog, "anna@example.nl", "");
        assertEquals(activity.getString(R.string.login_fail_description), lastAlert());
        login(dialog, "anna@example.nl", "fout");
        waitFor(() -> activity.getString(R.string.invalid_data_description).equals(lastAlert()));
        assertFalse(SharedPreferenceManager.loggedIn(activity));

        login(dialog, "anna@example.nl", "geheim1");
        waitFor(() -> home.getView() != homeView);
        assertNull(shown(activity, "login_dialog"));
        assertTrue(SharedPreferenceManager.loggedIn(Robolectric.buildActivity(CoreKIWIActivity.class).get()));
        // the user's detail is kept for the account and article screens
        String userUrl = CoreApiConstants.getLoggedinUrl(CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(activity));
        waitFor(() -> FileUtility.getUserDetailHashmap(activity) != null && FileUtility.getUserDetailHashmap(activity).containsKey(userUrl));
        assertEquals("anna@example.nl", FileUtility.getUserDetailHashmap(activity).get(userUrl).email);

        activity.findViewById(R.id.tab_edities).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editions = activity.getSupportFragmentManager().findFragmentByTag("editiesFragment");
        CoreConstant.LogoutSetup = true;
        try {
            account(activity, "anna@example.nl");
            activity.findViewById(R.id.logout).performClick();
        } finally {
            CoreConstant.LogoutSetup = false;
        }
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("editiesFragment") != editions
                && activity.getSupportFragmentManager().findFragmentByTag("editiesFragment") != null);
        assertFalse(SharedPreferenceManager.loggedIn(activity));
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("Logout.ashx")));
    }

    @Test
    public void loginFromAMagazineDetailRefreshesItsButton() {
        KIWIConstants.LastAddedDataShow = true;
        try {
            CoreKIWIActivity activity = host();
            View lastAdded = activity.findViewById(R.id.last_add);
            waitFor(() -> labels(lastAdded).size() == 5);
            views(lastAdded, v -> String.valueOf(v.getTag()).matches("1,\\d+")).get(0).performClick();
            waitFor(() -> top(activity).findViewById(R.id.btn_download) != null);
            TextView button = top(activity).findViewById(R.id.btn_download);
            String logIn = activity.getString(R.string.download_login);
            waitFor(() -> logIn.equals(button.getText().toString()));
            button.performClick();
            login(shown(activity, "login_dialog"), "anna@example.nl", "geheim1");
            waitFor(() -> activity.getString(R.string.download).equals(button.getText().toString()));
        } finally {
            KIWIConstants.LastAddedDataShow = false;
        }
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
                shadowOf((WebView) page.findViewById(com.example.nmcore.R.id.web_view)).getLastLoadedUrl());
        assertEquals(WebActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL, register.getStringExtra("url"));
    }

    @Test
    public void accountScreenShowsUserSubscriptionOffersAndLinks() throws Exception {
        CoreKIWIActivity activity = host();
        serverLogin(activity, "anna%40example.nl", "geheim1");
        account(activity, "anna@example.nl");
        assertEquals("Alles-in-een jaar", ((TextView) activity.findViewById(R.id.subscription_title)).getText().toString());
        ViewGroup offers = activity.findViewById(R.id.main_personaloffer);
        waitFor(() -> offers.getChildCount() == 1);
        assertEquals(3, ((ViewGroup) offers.findViewById(R.id.hlv_ll)).getChildCount());

        activity.findViewById(R.id.support).performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(CoreConstant.Support, support.getStringExtra("url"));
    }

    @Test
    public void accountScreenWithTheServerUnreachableOrOfflineDoesNotHang() {
        CoreKIWIActivity activity = host();
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:9/";
        activity.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowAlertDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());

        shadowOf(activity.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        activity.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordFromTheAccountScreen() throws Exception {
        CoreKIWIActivity activity = host();
        serverLogin(activity, "bram%40example.nl", "welkom2");
        account(activity, "bram@example.nl");
        activity.findViewById(R.id.login_change_pass).performClick();
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText current = page.findViewById(R.id.current_password);
        ((EditText) page.findViewById(R.id.new_password)).setText("nieuw3");
        try {
            page.findViewById(R.id.change_password_btn).performClick();
            assertEquals(page.getString(R.string.change_password_empty), lastAlert());
            current.setText("fout");
            page.findViewById(R.id.change_password_btn).performClick();
            waitFor(() -> page.getString(R.string.change_password_failed).equals(lastAlert()));
            current.setText("welkom2");
            page.findViewById(R.id.change_password_btn).performClick();
            waitFor(page::isFinishing);
            assertTrue(server(CoreApiConstants.getLoginURL(CoreConstant.MAIN_STOREKEY, "x", "bram%40example.nl", "nieuw3"))
                    .contains("\"Output\":\"1\""));
        } finally {
            server(CoreApiConstants.getChangePasswordURL(CoreConstant.MAIN_STOREKEY, activity, "nieuw3", "welkom2"));
        }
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
        assertTrue(inUse(activity, 202));
    }
}
