// Stand-in for the AppLovin SDK, not the SDK: one instance, its settings and event service, and
// deep links, which it logs.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinEventService eventService = new AppLovinEventService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }

    public void processDeepLink(Uri uri) {
        Log.d("AppLovinStandIn", "processDeepLink scheme=" + uri.getScheme() + " host=" + uri.getHost() + " query=" + uri.getQuery());
    }
}
