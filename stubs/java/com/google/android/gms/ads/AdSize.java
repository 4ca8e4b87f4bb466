// Stand-in for Google's Ad Manager ad sizes (an ad service is not rebuilt).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize INVALID = new AdSize();
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
