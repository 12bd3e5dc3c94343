// Stand-in for Google Mobile Ads, not the SDK: what its interstitial and rewarded ads share. An
// ad unit fills at the CPM in the system property fill.<adUnit>; unset, or below the floor asked
// in the AdMob "rusd" extra (cents), it fails with "No fill". Each request is logged and answered
// on the main looper. Showing plays the ad through: shown, impression, paid, clicked, (reward),
// dismissed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.function.BiFunction;
import java.util.function.Consumer;

public abstract class StandInFullScreenAd {
    private static final String TAG = "GoogleAdsStandIn";

    private final String adUnit;
    private final double cpm;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected StandInFullScreenAd(String adUnit, double cpm) {
        this.adUnit = adUnit;
        this.cpm = cpm;
    }

    protected static <T> void request(String adUnit, AdRequest adRequest, BiFunction<String, Double, T> newAd, Consumer<T> onLoaded, Consumer<LoadAdError> onFailed) {
        Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        String floorCents = extras == null ? null : extras.getString("rusd");
        Log.d(TAG, "load " + adUnit + " rusd=" + floorCents);
        String fill = System.getProperty("fill." + adUnit);
        boolean fills = fill != null && (floorCents == null || Double.parseDouble(floorCents) / 100 <= Double.parseDouble(fill));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                onLoaded.accept(newAd.apply(adUnit, Double.parseDouble(fill)));
            } else {
                onFailed.accept(new LoadAdError("No fill"));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(AdMobAdapter.class.getName(), new AdapterResponseInfo("source-" + adUnit));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    protected void play(Activity activity, Runnable reward) {
        Log.d(TAG, "show " + adUnit);
        new Handler(Looper.getMainLooper()).post(() -> {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
            // A CPM in USD is 1000 impressions, so one impression pays cpm / 1000 USD.
            onPaidEventListener.onPaidEvent(new AdValue(Math.round(cpm * 1000), "USD"));
            fullScreenContentCallback.onAdClicked();
            reward.run();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
