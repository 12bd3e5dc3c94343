// Stand-in for Google Mobile Ads, not the SDK: an interstitial ad of one unit.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd(String adUnit, double cpm) {
        super(adUnit, cpm);
    }

    public static void load(Context context, String adUnit, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        request(adUnit, adRequest, InterstitialAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        play(activity, () -> { });
    }
}
