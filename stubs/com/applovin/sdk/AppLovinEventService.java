// Stand-in for the AppLovin SDK, not the SDK: the event service; it logs each tracked event.
package com.applovin.sdk;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppLovinEventService {
    public void trackEvent(String eventName) {
        trackEvent(eventName, new TreeMap<>());
    }

    public void trackEvent(String eventName, Map<String, String> parameters) {
        Log.d("AppLovinStandIn", "trackEvent " + eventName + " " + new TreeMap<>(parameters));
    }
}
