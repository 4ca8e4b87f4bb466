package nl.jaldatix.tagmanager;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the app's screen and button events to the analytics Tracker. There is one Tracker for
 * the whole app; the application hands out the same one through getTracker().
 */
public class TagManagerUtil
{
    private static final Tracker sTracker = new Tracker();

    public static Tracker getTracker()
    {
        return sTracker;
    }

    public static void pushScreen(Context context, String screenName, String label)
    {
        sTracker.setScreenName(screenName);
        sTracker.send(new HitBuilders.EventBuilder().setCategory("screen").setAction(screenName).setLabel(label).build());
    }

    public static void pushButton(Context context, String buttonName, String label)
    {
        sTracker.send(new HitBuilders.EventBuilder().setCategory("button").setAction(buttonName).setLabel(label).build());
    }
}
