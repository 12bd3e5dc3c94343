/*
 * Writes debug messages to android.util.Log under the given tag.
 */
package com.jalvovio.android.mediation.implementation.util;

import android.util.Log;

public class MLADSLog {
    private MLADSLog() {}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
