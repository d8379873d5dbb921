package abbi.io.abbisdk;

import android.util.Log;

/**
 * Writes error messages to Android's log at error level under one tag for the whole SDK.
 */
public class Logger {
    private static final String TAG = "abbisdk";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
