package com.jalvovio.android.mediation.implementation.api;

import android.app.Activity;

/**
 * An ad shown over the whole screen, such as an interstitial or a rewarded ad.
 */
public interface IMLADSAdFullscreen {
    void setEventListener(IMLADSEventListener eventListener);

    void load(Activity activity);

    boolean show(Activity activity);

    void destroy();
}
