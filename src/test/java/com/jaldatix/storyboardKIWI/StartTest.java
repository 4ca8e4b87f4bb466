/*
 * Robolectric tests of the launch path and of push messaging. The splash hands over to the host
 * with its tabs, and the host asks for the permissions that routes need. Its back stack returns to
 * the home screen, and an incoming push message is both broadcast inside the app and shown as a
 * notification. Tests that switch on CoreConstant.isRouteEnabled switch it off again in a finally
 * block, so a failed assertion cannot leave it on for later tests.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.pushnotification.GCMIntentService;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends KioskBase {

    @Test
    public void launcherOpensHostWithTabsAndRegistersForPush() {
        // Marking setup as not completed makes this launch go through setup again, instead of
        // relying on state an earlier test left behind.
        Core.getInstance().getCoreSetup().setSetupCompleted(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The host must be the activity the splash started next, built from that very intent.
        CoreKIWIActivity activity = next(splash, CoreKIWIActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_home).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_edities).getVisibility());
        assertEquals(true, activity.getColor_match(activity.findViewById(R.id.text_home)));

        // GCM answers the registration through the app's GCMIntentService, which tells the kiosk server.
        runServices(GCMIntentService.class);
        // The registration is looked up on the local server under the device id the app reports.
        // waitFor polls because the service delivers it only after some time.
        String deviceId = CoreApiConstants.getDeviceId(app);
        waitFor(() -> server.pushRegistration(deviceId) != null);
        // A registration that arrived without a Key value fails here.
        assertNotNull(server.pushRegistration(deviceId).get("Key"));
    }

    @Test
    public void hostAsksForTheDeniedLocationThatRoutesNeed() {
        CoreConstant.isRouteEnabled = true;
        try {
            // With route support on, the host's last request must use the utility's request code
            // and ask for fine location alone.
            ShadowActivity.PermissionsRequest request = shadowOf(host()).getLastRequestedPermission();
            assertEquals(PermissionsUtility.PERMISSION_REQUEST_CODE, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        } finally {
            // Reset even when an assertion fails, so later tests start with routes off.
            CoreConstant.isRouteEnabled = false;
        }
    }

    @Test
    public void aDeniedStorageIsADenialWhenRoutesAskOnlyForStorage() {
        CoreConstant.isRouteEnabled = true;
        try {
            // Location is granted and both storage permissions are denied, so the host's request
            // must hold exactly the two storage permissions, write before read.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            CoreKIWIActivity host = host();
            String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
            // A partial answer, write granted and read denied, must be reported as false.
            assertFalse(new PermissionsUtility(host).onRequestPermissionsResult(PermissionsUtility.PERMISSION_REQUEST_CODE, asked,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        } finally {
            CoreConstant.isRouteEnabled = false;
        }
    }

    @Test
    public void popFragmentGoesBackFromAScreenTheHostAddedToItsBackStack() {
        CoreKIWIActivity host = host();
        host.findViewById(R.id.tab_service).performClick();
        // Idling the main looper runs any work the click posted, such as a fragment transaction,
        // before the content is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(host) instanceof Login_FullScreenFragement);
        // popFragment must undo the entry the tab added, so the pane shows the home screen again
        // once the second idle has run.
        host.popFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(host) instanceof HomeFragment);
    }

    @Test
    public void pushMessageIsBroadcastAndNotifiedAndItsTapOpensTheApp() {
        // GCM hands the message to the app's receiver, which starts its GCMIntentService.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("custom", "1").putExtra("title", "KIWI").putExtra("alert", "Nieuwe editie"));
        // Idling delivers the broadcast before the queued services are run.
        shadowOf(Looper.getMainLooper()).idle();
        runServices(GCMIntentService.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Only a count of exactly one posted notification ends the wait.
        waitFor(() -> shadowOf(notifications).size() == 1);

        // The in-app broadcast is picked by its action out of every broadcast sent, the incoming
        // one included. get() throws if none matched.
        Intent received = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> PushController.INTENT_ACTION.equals(i.getAction())).findFirst().get();
        assertEquals("Nieuwe editie", received.getStringExtra(PushController.EXTRA_MESSAGE));
        // The broadcast must be limited to the app's own package.
        assertEquals(app.getPackageName(), received.getPackage());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("KIWI", shadowOf(shown).getContentTitle());
        assertEquals("Nieuwe editie", shadowOf(shown).getContentText());
        // The notification's pending intent must relaunch the app through the splash screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }
}
