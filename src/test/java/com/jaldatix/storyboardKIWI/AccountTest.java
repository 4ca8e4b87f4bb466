/*
 * Robolectric tests of the account flows that the host activity opens: the login dialog with its
 * failures and success, and logout. They also cover the account tab's user, subscription and
 * personal offers, changing the password, the member code, and the push filter dialog saved on the
 * kiosk. Tests drive the real views and wait on alert text, fragment tags, stored files or the
 * local server's request counts. Some then check the server's state directly by fetching its URLs
 * with InternetUtility. KIWIConstants and CoreConstant switches are set only around a host
 * creation or a single step, with try/finally or the @After method, so later tests start with them
 * off.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.PushFilterFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Login, account screen, logout, password and member code, as the host screen opens them.
 */
public class AccountTest extends MagazineBase {

    /** Opens the account tab and waits for the user's name. */
    private static void account(CoreKIWIActivity activity, String user) {
        activity.findViewById(R.id.tab_service).performClick();
        // Running the main looper commits the account screen that the tab click queued.
        shadowOf(Looper.getMainLooper()).idle();
        TextView userName = activity.findViewById(R.id.login_username);
        // The name label is filled after the user detail loads, so the wait compares it with the
        // logged_user string formatted for this user.
        waitFor(() -> activity.getString(R.string.logged_user, user).equals(userName.getText().toString()));
    }

    @Test
    public void loginFailsOnEmptyAndWrongPasswordThenSucceedsAndLogoutClearsIt_editionsRefresh() {
        CoreKIWIActivity activity = host();
        send(activity, "login");
        DialogFragment dialog = (DialogFragment) tagged(activity, "login_dialog");

        logIn(dialog, "anna@example.nl", "");
        // An empty password is refused before any request, so the alert can be checked without
        // waiting.
        assertEquals(activity.getString(R.string.login_fail_description), lastAlert());
        logIn(dialog, "anna@example.nl", "fout");
        // A wrong password is refused only once the server answers, so this alert needs a wait.
        waitFor(() -> activity.getString(R.string.invalid_data_description).equals(lastAlert()));
        assertFalse(SharedPreferenceManager.loggedIn(activity));

        logIn(dialog, "anna@example.nl", "geheim1");
        waitFor(() -> tagged(activity, "login_dialog") == null);
        // A newly built activity also reads as logged in, so the login state is kept in shared
        // preferences and not in this activity.
        assertTrue(SharedPreferenceManager.loggedIn(Robolectric.buildActivity(CoreKIWIActivity.class).get()));
        // the user's detail is kept for the account and article screens
        String userUrl = CoreApiConstants.getLoggedinUrl(CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(activity));
        waitFor(() -> FileUtility.getUserDetailHashmap(activity) != null && FileUtility.getUserDetailHashmap(activity).containsKey(userUrl));
        assertEquals("anna@example.nl", FileUtility.getUserDetailHashmap(activity).get(userUrl).email);

        activity.findViewById(R.id.tab_edities).performClick();
        // Reference to the current editions fragment, kept so that a replacement after logout can
        // be detected.
        Fragment editions = tagged(activity, "editiesFragment");
        // LogoutSetup is on only for opening the account screen and clicking logout. The finally
        // block turns it off even if the wait fails.
        CoreConstant.LogoutSetup = true;
        try {
            account(activity, "anna@example.nl");
            activity.findViewById(R.id.logout).performClick();
        } finally {
            CoreConstant.LogoutSetup = false;
        }
        // The editions fragment is replaced by a new one, so logout refreshes the editions.
        waitFor(() -> tagged(activity, "editiesFragment") != editions && tagged(activity, "editiesFragment") != null);
        assertFalse(SharedPreferenceManager.loggedIn(activity));
        // Logout sends exactly one Logout request to the server.
        waitFor(() -> requests("Logout.ashx") == 1);
    }

    @Test
    public void forgottenPasswordAndRegisterOpenTheirPages() {
        CoreKIWIActivity activity = host();
        send(activity, "login");
        DialogFragment dialog = (DialogFragment) tagged(activity, "login_dialog");
        dialog.getView().findViewById(R.id.forgot_password).performClick();
        assertEquals(CoreConstant.ArticlesAPI_ForgotPassURL, loaded(next(activity, WebActivity.class)));
        dialog.getView().findViewById(R.id.registerKIWI).performClick();
        // Register passes its page in the url extra of the started WebActivity.
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL, started(activity, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void accountScreenShowsUserSubscriptionOffersAndLinks() throws Exception {
        CoreKIWIActivity activity = host();
        logIn("anna@example.nl", "geheim1");
        account(activity, "anna@example.nl");
        assertEquals("Alles-in-een jaar", text(top(activity), R.id.subscription_title));
        ViewGroup offers = activity.findViewById(R.id.main_personaloffer);
        // Once the offers load, the container holds a single strip.
        waitFor(() -> offers.getChildCount() == 1);
        // This user's strip shows three offers.
        assertEquals(3, ((ViewGroup) offers.findViewById(R.id.hlv_ll)).getChildCount());

        activity.findViewById(R.id.support).performClick();
        assertEquals(CoreConstant.Support, started(activity, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void moreOnTheOffersStripShowsTheRestOfThePersonalOffers() throws Exception {
        CoreKIWIActivity activity = host();
        logIn("cees@example.nl", "lezen3");
        account(activity, "cees@example.nl");
        ViewGroup offers = activity.findViewById(R.id.main_personaloffer);
        waitFor(() -> offers.getChildCount() == 1);
        ViewGroup strip = offers.findViewById(R.id.hlv_ll);
        assertEquals(8, strip.getChildCount()); // seven of the nine offers and the more cell
        // The more cell reveals the rest of the personal offers.
        offers.findViewById(R.id.listview_item_more).performClick();
        assertEquals(9, strip.getChildCount());
        // After the click the more cell's label is empty.
        assertEquals("", text(offers, R.id.listview_item_more));
    }

    @Test
    public void offerPricesThatArriveAfterTheAccountScreenLeftStillLabelItsCellsInCustomFonts() throws Exception {
        CoreKIWIActivity activity = host();
        logIn("anna@example.nl", "geheim1");
        // The font switches are on only while the account screen is built, which is when its offer
        // cells get their fonts.
        KIWIConstants.FontChangeCore = true;
        KIWIConstants.FontsListCore = new String[]{"fonts/OpenSans-Regular.ttf"};
        try {
            account(activity, "anna@example.nl");
        } finally {
            KIWIConstants.FontChangeCore = false;
            KIWIConstants.FontsListCore = new String[0];
        }
        ViewGroup offers = activity.findViewById(R.id.main_personaloffer);
        waitFor(() -> offers.getChildCount() == 1);
        // The account screen is left for the home tab before any price arrives.
        activity.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the subscription covers all three offers: the kiosk prices them free
        runServices(GetPriceService.class);
        // Each of the three cells must show Download even though its screen is no longer on
        // display.
        waitFor(() -> views(offers, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Download")).size() == 3);
    }

    @Test
    public void accountScreenWithTheServerUnreachableOrOfflineDoesNotHang() {
        CoreKIWIActivity activity = host();
        // Nothing listens on port 9 of the loopback address, so the account load fails.
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:9/";
        activity.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowAlertDialog.getLatestDialog();
        // The progress dialog shown on opening must close once the load has failed.
        waitFor(() -> !progress.isShowing());

        goOffline();
        activity.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While offline, the account tab shows no progress dialog.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordFromTheAccountScreen() throws Exception {
        CoreKIWIActivity activity = host();
        logIn("bram@example.nl", "welkom2");
        account(activity, "bram@example.nl");
        activity.findViewById(R.id.login_change_pass).performClick();
        RegisterActivity page = next(activity, RegisterActivity.class);
        EditText current = page.findViewById(R.id.current_password);
        ((EditText) page.findViewById(R.id.new_password)).setText("nieuw3");
        page.findViewById(R.id.change_password_btn).performClick();
        // An empty current password is refused before any request.
        assertEquals(page.getString(R.string.change_password_empty), lastAlert());
        current.setText("fout");
        page.findViewById(R.id.change_password_btn).performClick();
        // A wrong current password is refused only after the server answers.
        waitFor(() -> page.getString(R.string.change_password_failed).equals(lastAlert()));
        current.setText("welkom2");
        page.findViewById(R.id.change_password_btn).performClick();
        // A successful change finishes the page.
        waitFor(page::isFinishing);
        // Logging in with the new password, with the at sign of the address URL-encoded as %40,
        // checks the server now accepts it.
        assertTrue(InternetUtility.getServerResponse(CoreApiConstants.getLoginURL(CoreConstant.MAIN_STOREKEY, "x", "bram%40example.nl", "nieuw3"))
                .contains("\"Output\":\"1\""));
    }

    @Test
    public void memberCodeTabGivesTheDeviceItsSubscription() throws Exception {
        // The member tab exists only if this switch is on while the host is built. It is turned
        // off again right after.
        KIWIConstants.memberloginShow = true;
        CoreKIWIActivity activity;
        try {
            activity = host();
        } finally {
            KIWIConstants.memberloginShow = false;
        }
        activity.findViewById(R.id.tab_memberlogin).performClick();
        DialogFragment dialog = (DialogFragment) tagged(activity, "login_member_dialog");
        EditText code = dialog.getView().findViewById(R.id.membercode_input);

        code.setText("ONBEKEND");
        dialog.getView().findViewById(R.id.membercode_button).performClick();
        // An unknown code gets the failure alert after the server answers.
        waitFor(() -> activity.getString(R.string.membercode_fail_description).equals(lastAlert()));
        code.setText("SPORTLID-2024");
        dialog.getView().findViewById(R.id.membercode_button).performClick();
        waitFor(() -> tagged(activity, "login_member_dialog") == null);
        // The valid code gives the device the subscription checked here.
        assertTrue(subscribed(202));
    }

    /** The host with the account screen's push filter on, once the stores (a filter each) are known. */
    private static CoreKIWIActivity pushFilterHost() {
        KIWIConstants.service_push_filter = true;
        CoreKIWIActivity activity = host();
        // The dialog builds one switch for each store, so the host is not returned until the
        // stores are known.
        waitFor(() -> FileUtility.getStores(activity) != null);
        return activity;
    }

    @After
    public void pushFilterOff() {
        KIWIConstants.service_push_filter = false;
    }

    /** The push filters the kiosk holds for this device. */
    private String savedFilters() throws Exception {
        // The server's saved filters for this device and push app, returned as JSON.
        return InternetUtility.getServerResponse(CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(app), CoreConstant.pushAppID));
    }

    /** Opens the push filter dialog from the account screen, one switch a store, with the device's filters loaded. */
    private static View pushFilters(CoreKIWIActivity activity) {
        activity.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.push_filter).performClick();
        PushFilterFragment filters = (PushFilterFragment) tagged(activity, "push_filter");
        // The device's filters are loaded into apiArray before the rows are read.
        waitFor(() -> filters.apiArray.size() == 3);
        View dialog = filters.getView();
        // Laying out the list creates its rows, so exactly three can be counted.
        assertEquals(3, laidOut(dialog).getChildCount());
        return dialog;
    }

    /** Lays out the dialog's list of switches, which draws its rows. */
    private static RecyclerView laidOut(View dialog) {
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // A RecyclerView has no child views until it is measured and laid out, so a fixed 480 by
        // 800 size is forced here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static boolean on(View dialog, int row) {
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        return ((CompoundButton) list.getChildAt(row).findViewById(R.id.switch2)).isChecked();
    }

    @Test
    public void pushFilterSwitchedOffIsSavedOnTheServerAndLoadedAgain() throws Exception {
        CoreKIWIActivity activity = pushFilterHost();
        View dialog = pushFilters(activity);
        // With every store enabled, the master switch opens checked.
        assertTrue(((CompoundButton) dialog.findViewById(R.id.sw)).isChecked());
        ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.switch2).performClick();
        dialog.findViewById(R.id.save).performClick();
        // Two filter requests: the load when the dialog opened and the save.
        waitFor(() -> requests("Push/Filter.ashx") == 2);
        // Only store 12 is saved as disabled, and stores 11 and 13 stay enabled.
        assertEquals("[{\"Enabled\":true,\"StoreID\":11},{\"Enabled\":false,\"StoreID\":12},{\"Enabled\":true,\"StoreID\":13}]", savedFilters());

        dialog = pushFilters(activity);
        // With one store off, the master switch reopens unchecked while each row keeps its own
        // state.
        assertFalse(((CompoundButton) dialog.findViewById(R.id.sw)).isChecked());
        assertTrue(on(dialog, 0));
        assertFalse(on(dialog, 1));
    }

    @Test
    public void pushFilterMasterSwitchIsSavedAndAnUntouchedDialogSavesNothing() throws Exception {
        CoreKIWIActivity activity = pushFilterHost();
        // Saving a dialog nobody touched must send nothing.
        pushFilters(activity).findViewById(R.id.save).performClick();
        View dialog = pushFilters(activity);
        // Turning the master switch off rebinds the rows, so the list is laid out again before
        // saving.
        dialog.findViewById(R.id.sw).performClick();
        laidOut(dialog);
        dialog.findViewById(R.id.save).performClick();
        waitFor(() -> requests("POST /Push/Filter.ashx") == 1);
        // Three filter requests in all: two loads and one POST. So the untouched save sent
        // nothing.
        assertEquals(3, requests("/Push/Filter.ashx"));
        // The master switch turned every store off.
        assertEquals("[{\"Enabled\":false,\"StoreID\":11},{\"Enabled\":false,\"StoreID\":12},{\"Enabled\":false,\"StoreID\":13}]", savedFilters());
    }
}
