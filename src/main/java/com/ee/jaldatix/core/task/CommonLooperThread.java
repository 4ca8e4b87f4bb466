package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread with its own Looper. Once it has been started and run has prepared the looper, work
 * can be posted to mHandler.
 */
public class CommonLooperThread extends Thread {

    public volatile Handler mHandler;

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler(Looper.myLooper());
        Looper.loop();
    }
}
