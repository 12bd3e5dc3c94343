// Stand-in for AppLovin MAX, not the SDK: what its interstitial and rewarded ads share. Showing
// plays the ad through as a user would: displayed, revenue paid, one click, (reward), hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class MaxFullscreenAd {
    final MaxAdRequest request;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    MaxFullscreenAd(String adUnit) {
        request = new MaxAdRequest(adUnit);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        request.extras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        request.localExtras.put(key, value);
    }

    public void loadAd() {
        request.load(listener, ad -> { });
    }

    public boolean isReady() {
        return request.ad != null;
    }

    public void showAd(Activity activity) {
        MaxAd ad = request.ad;
        request.ad = null;
        Log.d(MaxAdRequest.TAG, "showAd " + request.adUnit + (ad == null ? ": not ready" : ""));
        if (ad != null) {
            MaxAdRequest.post(() -> {
                listener.onAdDisplayed(ad);
                revenueListener.onAdRevenuePaid(ad);
                listener.onAdClicked(ad);
                onPlayedThrough(ad);
                listener.onAdHidden(ad);
            });
        }
    }

    /** Between the click and the hide; a rewarded ad gives its reward here. */
    void onPlayedThrough(MaxAd ad) {
    }

    public void destroy() {
        Log.d(MaxAdRequest.TAG, "destroy " + request.adUnit);
        request.ad = null;
    }
}
