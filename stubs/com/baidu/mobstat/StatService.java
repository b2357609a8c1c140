// Stand-in for the mobile analytics SDK: writes each event to the Android log (tag "StatService")
// instead of sending it anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, context.getClass().getSimpleName() + " event " + eventId + " [" + label + "]");
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.i(TAG, context.getClass().getSimpleName() + " event " + eventId + " [" + label + "] "
                + milliseconds + " ms");
    }
}
