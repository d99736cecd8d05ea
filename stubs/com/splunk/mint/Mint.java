// Stand-in for the Splunk Mint crash reporter: no reporting service here, so it logs.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "session started");
    }

    public static void logExceptionMessage(String key, String value, Exception exception) {
        Log.e("Mint", key + " " + value, exception);
    }
}
