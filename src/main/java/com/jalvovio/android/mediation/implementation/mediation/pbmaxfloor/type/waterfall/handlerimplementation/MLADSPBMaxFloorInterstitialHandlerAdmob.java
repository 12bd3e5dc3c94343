/*
 * Loads and shows one Google Mobile Ads interstitial for the max-floor waterfall, sending a
 * minimum CPM floor with the request and reporting results through one registered callback. load
 * asks for no floor. loadWithMinFloor converts the floor to cents, sends it as a network extra,
 * and on success derives the ad's per-impression value from that floor. isLoaded and isLoading
 * guard against duplicate requests, and show clears isLoaded so a new ad can be requested while
 * the shown one is on screen. Full-screen and click events reach the callback on new background
 * threads; paid events and load results are forwarded on the thread that delivers them.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorAdHandler;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorHandlerCallback;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MLADSPBMaxFloorInterstitialHandlerAdmob implements IMLADSMaxFloorAdHandler {
    private static final String NETWORK_ID = "admob";

    // Base Data
    private IMLADSMaxFloorHandlerCallback callback;
    private String adUnit;
    private String logTag;

    /**
     * The current ad; it can stay set while isLoaded is false, from a show until dismissal.
     */
    private InterstitialAd interstitialAd;
    private String adapterName;
    private String creativeId;
    private String placementId;
    /**
     * Value of one impression in dollars, derived from the requested floor and not from the ad
     * response.
     */
    private double adValue;

    private long minFloorPriceInCents;

    /**
     * isLoading blocks a second request while one is in flight; isLoaded is true from a successful
     * load until show or destroy.
     */
    private boolean isLoading;
    private boolean isLoaded;

    @Override
    public String getNetworkId() {
        return NETWORK_ID;
    }

    @Override
    public void initialize(String adUnit, String amazonSlot) {
        this.adUnit = adUnit;

        logTag = this.getClass().getSimpleName() + "(" + adUnit + ")";
    }

    /**
     * isLoaded is cleared before showing, so the next load requests a new ad. The result is true
     * once the show is posted to the UI thread, before the ad is actually on screen.
     */
    @Override
    public boolean show(Activity activity) {
        // Set as not loaded when showing
        isLoaded = false;

        if (interstitialAd != null) {
            activity.runOnUiThread(() -> interstitialAd.show(activity));
            return true;
        }

        return false;
    }

    @Override
    public void load(Activity activity) {
        // A floor of 0 sends no floor extra, and the loaded ad's value is then 0.
        loadWithMinFloor(activity, 0);
    }

    @Override
    public void loadWithMinFloor(Activity activity, double minFloor) {
        // A loaded ad is re-reported synchronously and a load in flight is left alone. A missing
        // ad unit returns with no failure callback. An ad that was shown is single-use, so a new
        // one is requested even while it is still on screen.
        if (interstitialAd != null && isLoaded) {
            // Already loaded
            if (callback != null) {
                callback.onAdReceived(this);
            }
            return;
        } else if (isLoading) {
            // Already trying to load
            return;
        } else if (adUnit == null || adUnit.isEmpty()) {
            // No ad unit, not loaded
            return;
        }

        // The dollar CPM floor is rounded to whole cents: 1.234 becomes 123, and 0.004 becomes 0.
        minFloorPriceInCents = Math.round(minFloor * 100);

        AdRequest adRequest;
        // Only a positive floor is sent, as a string of cents under the rusd key.
        if (minFloor > 0) {
            // Set the minimum floor by bundle
            Bundle bundle = new Bundle();
            bundle.putString("rusd", minFloorPriceInCents + "");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            // Default
            adRequest = new AdRequest.Builder().build();
        }

        // Set before the request so that a second call returns early; each load callback clears
        // it.
        isLoading = true;
        InterstitialAd.load(activity, adUnit, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the previous ad reference is left as is, but its value is zeroed.
                isLoading      = false;
                adValue        = 0.0d;

                if (callback != null) {
                    callback.onAdFailed(MLADSPBMaxFloorInterstitialHandlerAdmob.this, loadAdError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d("MLADSMaxFloor", "AdMob interstitial LOADED");
                interstitialAd = ad;
                isLoaded        = true;
                isLoading       = false;
                // Value of one impression in dollars. Example: 123 cents gives a 1.23 CPM, which
                // is 0.00123 per impression. getCpmFloor multiplies this back to 1.23.
                adValue = (minFloorPriceInCents / 100d) / 1000;
                adapterName = "";
                creativeId = "";
                // placementId is set to empty here and nowhere else, so clicks and paid events
                // report an empty placement.
                placementId = "";

                // Response info is read through the UI thread; if it is null, the adapter name and
                // creative id stay empty.
                ResponseInfo responseInfo = getResponseInfo(activity);
                if (responseInfo != null) {
                    adapterName = responseInfo.getMediationAdapterClassName();

                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    if (adapterResponseInfo != null) {
                        creativeId = adapterResponseInfo.getAdSourceInstanceId();
                    }
                }

                // Event listeners are attached before the load is reported to the callback.
                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                interstitialAd.setOnPaidEventListener(value -> {
                    if (callback != null) {
                        // Micros are converted to dollars: 1,500,000 micros gives 1.5.
                        callback.onAdPaid(MLADSPBMaxFloorInterstitialHandlerAdmob.this, (float) (value.getValueMicros()/1000000.0), value.getCurrencyCode(), adapterName, placementId);
                    }
                });

                if (callback != null) {
                    callback.onAdReceived(MLADSPBMaxFloorInterstitialHandlerAdmob.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Clears the ad and its value; the registered callback stays, so the handler can be loaded
        // again.
        isLoaded = false;
        adValue = 0.0;

        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public double getAdValue() {
        return adValue;
    }

    @Override
    public double getCpmFloor() {
        // Value in CPM
        return adValue*1000;
    }

    @Override
    public String getAdapterName() {
        return this.adapterName;
    }

    @Override
    public String getCreativeId() {
        return this.creativeId;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public void registerCallback(IMLADSMaxFloorHandlerCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared by every ad this handler loads; it reads the current fields, not values captured at
     * load time.
     */
    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failed show drops the ad and its value and is reported as a dismissal, so callers
            // see the same end state as a closed ad.
            interstitialAd = null;
            adValue = 0.0d;

            // Ad failed to show - dismissed
            new Thread(() -> {
                if (callback != null) {
                    callback.onAdDismissed(MLADSPBMaxFloorInterstitialHandlerAdmob.this);
                }
            }).start();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d("MLADSMaxFloor", "AdMob interstitial SHOWN");
            new Thread(() -> {
                if (callback != null) {
                    // Ad showed
                    callback.onAdPresented(MLADSPBMaxFloorInterstitialHandlerAdmob.this);
                }
            }).start();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // An ad that loaded while this one was on screen is kept, with its value.
            if (!isLoaded) {
                interstitialAd = null;
            }

            // Ad dismissed
            new Thread(() -> {
                if (callback != null) {
                    callback.onAdDismissed(MLADSPBMaxFloorInterstitialHandlerAdmob.this);
                }

                // Runs after the callback on the background thread, so the callback still sees the
                // shown ad's value.
                if (!isLoaded) {
                    adValue = 0.0d;
                }
            }).start();
        }

        @Override
        public void onAdClicked() {
            Log.d("MLADSMaxFloor", "Admob interstitial CLICKED");
            new Thread(() -> {
                if (callback != null) {
                    // Ad is clicked/open by the user
                    callback.onAdClicked(MLADSPBMaxFloorInterstitialHandlerAdmob.this, (float) adValue, "USD", adapterName, placementId);
                }
            }).start();
        }

        @Override
        public void onAdImpression() {}
    };

    /**
     * Blocks until the UI thread has read the response info. When called on the UI thread,
     * runOnUiThread runs the task at once, so get returns without waiting. If interstitialAd is
     * null the read fails inside the task and null is returned.
     */
    public ResponseInfo getResponseInfo(Activity activity) {
        FutureTask<ResponseInfo> futureTask = new FutureTask<ResponseInfo>(new Callable<ResponseInfo>() {
            @Override
            public ResponseInfo call() {
                return interstitialAd.getResponseInfo();
            }
        });

        activity.runOnUiThread(futureTask);
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
}
