/*
 * Wraps an AppLovin MAX banner view in the mediation layer's ad-view interface, optionally getting
 * one Amazon bid before the first MAX load. createNew drops any previous view and builds an
 * adaptive anchored banner sized for the given activity. load then either requests an Amazon bid
 * and passes the response or error to the view as a local extra before loading, or loads the view
 * directly. The class is the view's ad and revenue listener and passes those events on to the
 * event listener on newly started threads. onShown and onHidden switch visibility and auto-refresh
 * on and off.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.jalvovio.android.mediation.implementation.api.IMLADSAdView;
import com.jalvovio.android.mediation.implementation.api.IMLADSEventListener;
import com.unity3d.player.UnityPlayer;

public class MLADSMaxFloorBanner implements IMLADSAdView, MaxAdViewAdListener, MaxAdRevenueListener {
    private final String logTag = this.getClass().getSimpleName();
    private IMLADSEventListener eventListener;

    private String adUnit;
    private String amazonSlot;

    private MaxAdView adView;
    /**
     * Set by setupBannerAd and read by load to pick the Amazon slot size. It is 0 until a view has
     * been created, and 0 selects 320x50.
     */
    private int adHeightInDp;

    /**
     * Set when the Amazon request is issued and never reset, not even by destroy or createNew. So
     * only the first load on this instance goes through Amazon, and later loads reload the view
     * directly.
     */
    private boolean didLoadAmazon;

    public MLADSMaxFloorBanner(String adUnit, String amazonSlot){
        this.adUnit = adUnit;
        this.amazonSlot = amazonSlot;
    }



    // <editor-fold desc="IMLADSAdView">

        @Override
        public void setEventListener(IMLADSEventListener eventListener) {
            this.eventListener = eventListener;
        }

        @Override
        public void createNew(Activity activity) {

            // The old view is released first so that only one view exists. If the guard below
            // fails, adView stays null and later loads have no MAX view to load.
            destroy();

            if (activity != null && adUnit != null && !adUnit.isEmpty()) {
                setupBannerAd(activity);
            }
        }

        @Override
        public void destroy() {
            // After this block adView is null, so repeated destroy calls do nothing.
            if (adView != null) {
                adView.destroy();
                ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
                adView = null;
            }
        }

        @Override
        public void load() {

            if (amazonSlot != null && !amazonSlot.isEmpty() && !didLoadAmazon) {

                // UnityPlayer.currentActivity must be non-null at this point, because its
                // application context is taken without a check.
                DTBAdRequest adLoader = new DTBAdRequest(UnityPlayer.currentActivity.getApplicationContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));

                // Example: an adaptive height of 90 dp requests a 728x90 slot, while a height of
                // 50 dp requests 320x50.
                if (adHeightInDp >= 90) {
                    adLoader.setSizes(new DTBAdSize(728, 90, amazonSlot));
                }
                else {
                    adLoader.setSizes(new DTBAdSize(320, 50, amazonSlot));
                }

                // The flag is set before the asynchronous request starts. A second load made while
                // the bid is still pending therefore takes the else branch and loads the view
                // without Amazon data.
                didLoadAmazon = true;
                adLoader.loadAd(new DTBAdCallback() {
                    // The view is loaded whatever the bid outcome. The null check matters because
                    // destroy may have cleared adView while the bid was in flight.
                    @Override public void onFailure(AdError adError) {
                        if (adView != null) {
                            adView.setLocalExtraParameter("amazon_ad_error", adError);
                            adView.loadAd();
                        }
                    }

                    @Override public void onSuccess(DTBAdResponse adResponse) {
                        if (adView != null) {
                            adView.setLocalExtraParameter("amazon_ad_response", adResponse);
                            adView.loadAd();
                        }
                    }
                });
            }
            else if (adView != null) {
                adView.loadAd();
            }
        }

        @Override
        public void onShown() {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                adView.startAutoRefresh();
            }
        }

        @Override
        public void onHidden() {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                // The extra is set just before refresh stops. onShown restarts refresh but leaves
                // this extra in place.
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                adView.stopAutoRefresh();
            }
        }

    // </editor-fold>


    // <editor-fold desc="Helpers">
    private void setupBannerAd(Activity activity) {
        // The adaptive height in dp is kept for load's size choice and converted to pixels for the
        // layout height. The width matches the parent.
        adHeightInDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int adHeight = AppLovinSdkUtils.dpToPx(activity, adHeightInDp);

        MaxAdViewConfiguration config = MaxAdViewConfiguration.builder()
            .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
            .build();

        adView = new MaxAdView(adUnit, config);
        adView.setListener(this);
        adView.setRevenueListener(this);

        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight));
        adView.setBackgroundColor(Color.TRANSPARENT);
    }

    // </editor-fold>


    // <editor-fold desc="MaxAdRevenueListener">


    @Override
    public void onAdRevenuePaid(MaxAd ad) {

        // Revenue of zero or less is not reported. The double value is narrowed to float and is
        // always labelled USD.
        if (ad.getRevenue() > 0) {

            // Each event is passed on from a new thread, so the listener is not called on the
            // SDK's callback thread and the order across events is not guaranteed.
            new Thread(() -> {
                if (eventListener != null) {
                    eventListener.onPaidEvent((float) ad.getRevenue(), "USD", ad.getNetworkName(), ad.getNetworkPlacement());
                }
            }).start();
        }
    }

    // </editor-fold>


    // <editor-fold desc="MaxAdViewAdListener">


    @Override
    public void onAdLoaded(MaxAd ad) {

        new Thread(() -> {
            if (eventListener != null) {
                // The view itself is passed to the listener. The lambda reads adView when the
                // thread runs, not when the event arrives.
                eventListener.didLoad(ad.getNetworkName(), (float)ad.getRevenue(), "USD", ad.getCreativeId(), adView);
            }
        }).start();
    }


    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

        new Thread(() -> {
            if (eventListener != null) {
                eventListener.didFailToLoad(error.getMessage());
            }
        }).start();
    }


    @Override
    public void onAdDisplayed(MaxAd ad) {
        // no impl
    }


    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // no impl
    }


    @Override
    public void onAdExpanded(MaxAd ad) {

        // Expansion is reported as a presentation.
        new Thread(() -> {
            if (eventListener != null) {
                eventListener.willPresent();
            }
        }).start();
    }


    @Override
    public void onAdCollapsed(MaxAd ad) {

        // Collapse is reported as a dismissal with false; the interstitial reports its dismissals
        // with true.
        new Thread(() -> {
            if (eventListener != null) {
                eventListener.didDismiss(false);
            }
        }).start();
    }


    @Override
    public void onAdHidden(MaxAd ad) {
        // no impl
    }


    @Override
    public void onAdClicked(final MaxAd ad) {

        new Thread(() -> {
            if (eventListener != null) {
                eventListener.onAdClicked((float) ad.getRevenue(), "USD", ad.getNetworkName(), ad.getNetworkPlacement());
            }
        }).start();
    }


    // </editor-fold>


    // <editor-fold desc="ActivityLifecycleCallbacks">


    @Override
    public void onActivityPaused(Activity activity) {
        // no impl
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // no impl
    }


    // </editor-fold>
}
