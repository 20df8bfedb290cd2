package com.cc.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class TaskExecutor {

    public static void runTaskOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
