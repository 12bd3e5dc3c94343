package com.jalvovio.android.mediation.implementation.api;

import android.view.View;

/**
 * Events of one ad, as the host (Unity) receives them. The host implements it and hands it to
 * the ad through setEventListener.
 */
public interface IMLADSEventListener {
    void didLoad(String network, float value, String currency, String creativeId, View view);

    void didFailToLoad(String errorMessage);

    void willPresent();

    void didDismiss(boolean isFullscreen);

    void onAdClicked(float revenue, String currency, String network, String placement);

    void onPaidEvent(float revenue, String currency, String network, String placement);

    void didRewardUser();
}
