// Stand-in for AppLovin MAX, not the SDK: an interstitial ad of one unit.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnit) {
        super(adUnit);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
