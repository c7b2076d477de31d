// Stand-in for the Flurry analytics SDK (not served on Maven Central): logs calls, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {}

    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "onEndSession");
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.d("FlurryAgent", "logEvent " + event + " " + params);
    }
}
