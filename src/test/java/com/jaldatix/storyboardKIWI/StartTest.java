package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.pushnotification.GCMIntentService;
import com.example.KIWI.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends KioskBase {

    @Test
    public void launcherOpensHostWithTabsAndRegistersForPush() {
        Core.getInstance().getCoreSetup().setSetupCompleted(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent host = shadowOf(splash).getNextStartedActivity();
        assertEquals(CoreKIWIActivity.class.getName(), host.getComponent().getClassName());

        CoreKIWIActivity activity = Robolectric.buildActivity(CoreKIWIActivity.class, host).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_home).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_edities).getVisibility());
        assertEquals(true, activity.getColor_match(activity.findViewById(R.id.text_home)));

        // GCM answers the registration through the app's GCMIntentService, which tells the kiosk server.
        runServices(GCMIntentService.class);
        String deviceId = CoreApiConstants.getDeviceId(app);
        waitFor(() -> server.pushRegistration(deviceId) != null);
        assertNotNull(server.pushRegistration(deviceId).get("Key"));
    }
}
