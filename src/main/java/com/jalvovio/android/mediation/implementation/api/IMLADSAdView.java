package com.jalvovio.android.mediation.implementation.api;

import android.app.Activity;

/**
 * An ad shown as a view inside the host's layout, such as a banner.
 */
public interface IMLADSAdView {
    void setEventListener(IMLADSEventListener eventListener);

    void createNew(Activity activity);

    void destroy();

    void load();

    void onShown();

    void onHidden();

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
