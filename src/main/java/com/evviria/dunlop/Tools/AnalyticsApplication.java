package com.evviria.dunlop.Tools;

/*
 * The app's Application. Stand-in for the analytics service: no analytics SDK is served here,
 * so each screen view is written to the log instead of being sent.
 */

import android.app.Application;
import android.util.Log;

public class AnalyticsApplication extends Application {

    String TAG = "AnalyticsApplication";

    public void Track_ScreenName(String name) {
        Log.i(TAG, "Screen: " + name);
    }
}
