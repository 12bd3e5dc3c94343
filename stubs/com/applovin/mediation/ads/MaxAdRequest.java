// Stand-in for AppLovin MAX, not the SDK: what its ad classes share. An ad unit fills at the CPM
// in the system property fill.<adUnit>; unset, or below the floor asked in the "jC7Fp" extra, it
// fails with "No fill". Each request is logged and answered on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

class MaxAdRequest {
    static final String TAG = "AppLovinStandIn";

    final String adUnit;
    final Map<String, String> extras = new TreeMap<>();
    final Map<String, Object> localExtras = new TreeMap<>();
    /** The loaded ad, until it is shown or destroyed. */
    MaxAd ad;

    MaxAdRequest(String adUnit) {
        this.adUnit = adUnit;
    }

    void load(MaxAdListener listener, Consumer<MaxAd> afterLoaded) {
        Log.d(TAG, "loadAd " + adUnit + " extras=" + extras + " localExtras=" + localExtras);
        String fill = System.getProperty("fill." + adUnit);
        String floor = extras.get("jC7Fp");
        boolean fills = fill != null && (floor == null || Double.parseDouble(floor) <= Double.parseDouble(fill));
        post(() -> {
            if (!fills) {
                ad = null;
                listener.onAdLoadFailed(adUnit, new MaxError("No fill"));
                return;
            }
            ad = new MaxAd(adUnit, Double.parseDouble(fill));
            listener.onAdLoaded(ad);
            afterLoaded.accept(ad);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
