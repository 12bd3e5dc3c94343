/*
 * Forwards analytics events and deep links from Unity to the AppLovin SDK. initialize must run
 * first: it gets the SDK instance for the current Unity activity and that instance's event
 * service, and the other methods use both without null checks.
 */
package com.jalvovio.android.applovin;

import android.net.Uri;

import com.applovin.sdk.AppLovinEventService;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinBridge {
    private AppLovinSdk appLovinSdk;
    private AppLovinEventService eventService;

    public void initialize() {
        appLovinSdk = AppLovinSdk.getInstance(UnityPlayer.currentActivity);
        eventService = appLovinSdk.getEventService();
    }

    public void sendEvent(String eventName) {
        eventService.trackEvent(eventName);
    }

    public void sendEvent(String eventName, String properties) {
        Map<String, String> propertiesMap = new HashMap<>();
        try {
            // Each top-level value is read with getString, which turns non-string values into
            // strings. On malformed JSON the stack trace is printed and the event is still tracked
            // with whatever keys were copied before the failure, possibly none.
            JSONObject obj = new JSONObject(properties);
            Iterator<String> keys = obj.keys();
            while ( keys.hasNext() ){
                String key = keys.next();
                propertiesMap.put(key, obj.getString(key));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        eventService.trackEvent(eventName, propertiesMap);
    }

    public void processDeeplink(String url) {
        appLovinSdk.processDeepLink(Uri.parse(url));
    }
}
