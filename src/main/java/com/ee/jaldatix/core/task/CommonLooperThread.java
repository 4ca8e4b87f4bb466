package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread with its own Looper. The constructor starts it and returns once mHandler exists, so
 * work can be posted to mHandler right away.
 */
public class CommonLooperThread extends Thread {

    public Handler mHandler;

    public CommonLooperThread() {
        start();
        synchronized (this) {
            while (mHandler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            mHandler = new Handler(Looper.myLooper());
            notifyAll();
        }
        Looper.loop();
    }
}
