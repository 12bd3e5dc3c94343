// Stand-in for the AppLovin SDK, not the SDK: its settings; it logs what is set.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    public void setMuted(boolean muted) {
        Log.d("AppLovinStandIn", "setMuted " + muted);
    }
}
