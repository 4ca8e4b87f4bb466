/*
 * Drives the host screen against the local kiosk to check the subscriptions list, the subscribe
 * and voucher dialogs of a magazine detail, and the rate dialog. Each purchase goes through
 * PlayBillingStandIn, whose paid switch is static, so a test that sets it puts it back in a
 * finally. Outcomes are checked on screen, through alerts and view visibilities, and at the kiosk,
 * through subscribed and the per-device request counts. Two tests hold the kiosk's answers back,
 * by queueing AsyncTasks or by holding the server's lock, so that a dialog can close before its
 * answer arrives.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.vending.billing.PlayBillingStandIn;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Subscriptions and products, purchases over the billing stand-in, vouchers and the rate dialog.
 */
@Config(qualifiers = "h1000dp")
public class PurchaseTest extends MagazineBase {

    /** The row of the list whose title is title. */
    private static View row(ListView list, String title) {
        // Each row is built afresh with a null convertView. Rows without a subscription_title_tv,
        // such as the two headers, fail the null check and are skipped, so only titled rows can
        // match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView titleView = row.findViewById(R.id.subscription_title_tv);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return row;
            }
        }
        // Failing with the title, rather than returning null, makes a missing row show up by name
        // instead of as a later NullPointerException.
        throw new AssertionError("no row " + title);
    }

    /**
     * Needs an alert to have been shown, or getLatestAlertDialog gives null; idling afterwards
     * lets the button's dismissal and callbacks run before the next check.
     */
    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsSubscriptionInUseAndProductsAndAPurchaseWithoutAVerifiedSignatureIsRefused() throws Exception {
        CoreKIWIActivity activity = host();
        // a member code gives this device (and no user) the sport subscription
        InternetUtility.getServerResponse(CoreApiConstants.getMemberCodeURL(CoreConstant.MAIN_STOREKEY, activity, "SPORTLID-2024"));
        send(activity, "subscriber");
        // Six entries: the subscriptions header at 0, two subscriptions at 1 and 2, the purchases
        // header at 3 and two products at 4 and 5, which is why getView(3) is read as a header.
        ListView list = loaded(activity.findViewById(R.id.product_lv), 6);
        assertEquals(activity.getString(R.string.choose_sub), ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // The subscription the member code gave shows its check mark and hides its button, while
        // one not in use has no check mark at all.
        assertEquals(View.VISIBLE, row(list, "Sport maand").findViewById(R.id.check_iv).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Sport maand").findViewById(R.id.subscribe_btn).getVisibility());
        assertEquals(View.GONE, row(list, "Alles-in-een jaar").findViewById(R.id.check_iv).getVisibility());
        assertEquals(activity.getString(R.string.choose_purchase), ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());

        // unpaid: the stand-in answers cancelled, nothing is registered
        row(list, "Alles-in-een jaar").findViewById(R.id.subscribe_btn).performClick();
        assertEquals(activity.getString(R.string.try_again_message), lastAlert());
        pressOk();
        assertFalse(subscribed(201));

        // paid, but the purchase data carries no signature that the store's key verifies: refused too
        PlayBillingStandIn.setPurchasesPaid(true);
        try {
            row(list, "Alles-in-een jaar").findViewById(R.id.subscribe_btn).performClick();
        } finally {
            PlayBillingStandIn.setPurchasesPaid(false);
        }
        assertEquals(activity.getString(R.string.try_again_message), lastAlert());
        pressOk();
        // No Subscribe.ashx request from this device shows that the refusal came before the app
        // ever told the kiosk of the purchase.
        assertEquals(0, requests("Subscribe.ashx"));
        assertFalse(subscribed(201));
    }

    @Test
    public void subscribeButtonOfAMagazineOpensTheSubscriptionsWhereUnpaidGrantsNothing() throws Exception {
        CoreKIWIActivity activity = host();
        openDetail(activity, editions(activity), "0,2").findViewById(R.id.btn_subscribe).performClick();
        assertTrue(tagged(activity, "subscribe_dialog") != null);
        ViewGroup rows = activity.findViewById(R.id.ll_login_subscription);
        // The offers arrive by request, so the test waits for both rows before tapping the second
        // one, whose subscription is 202.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.btn_login_subscription).performClick();
        assertEquals(activity.getString(R.string.try_again_message), lastAlert());
        pressOk();
        assertFalse(subscribed(202));
        activity.findViewById(R.id.x_close).performClick();
        assertNull(tagged(activity, "subscribe_dialog"));
    }

    @Test
    public void aSubscribeDialogClosedBeforeItsOffersArriveDropsThem() {
        CoreKIWIActivity activity = host();
        View detail = openDetail(activity, editions(activity), "0,2");
        List<Runnable> tasks = new ArrayList<>();
        // Queued runnables run only when the test calls them, in the order they were queued, so
        // the first one is the user's detail request.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add); // the dialog's requests wait for the test
        detail.findViewById(R.id.btn_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tasks.remove(0).run(); // the user's detail arrives and its progress dialog goes
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.x_close).performClick();
        assertNull(tagged(activity, "subscribe_dialog"));
        // The offers are delivered after the dialog is gone; the test passes only if that delivery
        // throws nothing, and the count shows the request did reach the kiosk.
        tasks.forEach(Runnable::run); // then the offers
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests("Subscriptions.ashx"));
    }

    @Test
    public void voucherLinkOfAMagazineRefusesEmptyUnknownAndUnreachableCodesAndClaimsAValidOne() {
        CoreKIWIActivity activity = host();
        View detail = openDetail(activity, editions(activity), "0,2"), link = detail.findViewById(R.id.textView16);
        // The link and the title are filled in by a request, so the test waits for both before it
        // taps the link.
        waitFor(() -> link.getVisibility() == View.VISIBLE && text(detail, R.id.title_tv).equals("Op Reis zomer"));
        link.performClick();
        DialogFragment dialog = (DialogFragment) tagged(activity, "login_dialog");
        TextView code = dialog.getView().findViewById(R.id.loginINPUT);
        View claim = dialog.getView().findViewById(R.id.login_button);
        String refused = activity.getString(R.string.voucher_alert_dialog_sub_title);

        // An empty code is refused without a round trip, since the alert is checked at once; the
        // later codes need waitFor.
        claim.performClick();
        assertEquals(refused, lastAlert());
        // Clearing the last alert keeps the next waitFor from matching the refusal already shown.
        ShadowAlertDialog.reset();
        code.setText("ONBEKEND");
        claim.performClick();
        waitFor(() -> refused.equals(lastAlert()));
        ShadowAlertDialog.reset();
        // Points the app at a local address where no kiosk answers; if the test fails before the
        // next line, KioskBase's Before still resets the base URL for the next test.
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:9/";
        claim.performClick();
        waitFor(() -> refused.equals(lastAlert()));
        CoreConstant.API_BASE_KIOSK = server.baseUrl();

        code.setText("REIS-108");
        claim.performClick();
        // the detail tells what the voucher gave
        waitFor(() -> tagged(activity, "login_dialog") instanceof Voucher_Positive_Dailog_fragment);
        // After a valid claim, the login_dialog tag holds the positive voucher fragment in place
        // of the code dialog.
        AlertDialog given = (AlertDialog) ((DialogFragment) tagged(activity, "login_dialog")).getDialog();
        assertEquals("Voucher geldig voor: Op Reis zomer", shadowOf(given).getMessage().toString());
        // and shows the edition again, now the device's
        waitFor(() -> activity.getString(R.string.download).equals(text(top(activity), R.id.btn_download)));
    }

    /** Runs the answers of the requests the app started as AsyncTasks: one started now runs after them. */
    private static void tasksAnswered() {
        // A one-element array lets the lambda set the flag; because this task is started last, its
        // answer comes after those of the tasks already started.
        boolean[] done = {false};
        new CommonAsyncTask("", response -> done[0] = true).execute();
        waitFor(() -> done[0]);
    }

    @Test
    public void aVoucherDialogClosedBeforeItsRefusalArrivesShowsNothing() {
        CoreKIWIActivity activity = host();
        View detail = openDetail(activity, editions(activity), "0,2"), link = detail.findViewById(R.id.textView16);
        waitFor(() -> link.getVisibility() == View.VISIBLE && text(detail, R.id.title_tv).equals("Op Reis zomer"));
        link.performClick();
        View dialog = ((DialogFragment) tagged(activity, "login_dialog")).getView();
        ((TextView) dialog.findViewById(R.id.loginINPUT)).setText("ONBEKEND");
        // While the test holds the server's lock, the kiosk holds back its answer to the claim, so
        // backing out and closing both happen before any refusal can arrive.
        synchronized (server) { // the kiosk answers the claim once the user has backed out of it and closed the dialog
            dialog.findViewById(R.id.login_button).performClick();
            ShadowDialog.getLatestDialog().onBackPressed();
            dialog.findViewById(R.id.login_close_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertNull(tagged(activity, "login_dialog"));
        ShadowAlertDialog.reset();
        // The alerts are cleared first, so any refusal shown for the late answer would be the
        // latest alert; the count confirms the claim was sent.
        tasksAnswered();
        assertEquals(1, requests("Code=ONBEKEND"));
        assertNull(lastAlert());
    }

    @Test
    public void rateDialogLikeOpensThanksAndCloseDismisses() {
        // The flag is read when the host is created, and the finally clears it so hosts in other
        // tests show no rate dialog.
        KIWIConstants.RateShow = true;
        CoreKIWIActivity activity;
        try {
            activity = host(); // the host shows it on its first creation
        } finally {
            KIWIConstants.RateShow = false;
        }
        DialogFragment dialog = (DialogFragment) tagged(activity, "rate_dialog");
        View thanks = dialog.getView().findViewById(R.id.expand_view);
        dialog.getView().findViewById(R.id.dislike).performClick();
        assertEquals(View.GONE, thanks.getVisibility());
        dialog.getView().findViewById(R.id.like).performClick();
        assertEquals(View.VISIBLE, thanks.getVisibility());
        // Once liked, the like button stops being clickable, so it cannot be pressed a second
        // time.
        assertFalse(dialog.getView().findViewById(R.id.like).isClickable());
        dialog.getView().findViewById(R.id.rate_close_btn).performClick();
        assertNull(tagged(activity, "rate_dialog"));
    }
}
