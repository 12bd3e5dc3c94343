// Stand-in for AppLovin MAX, not the SDK: a banner view of one unit, made on the application's
// context. Its revenue is paid when it loads; a tap on a loaded banner gives clicked, expanded
// and collapsed.
package com.applovin.mediation.ads;

import android.app.ActivityThread;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;

public class MaxAdView extends FrameLayout {
    private final MaxAdRequest request;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnit, MaxAdViewConfiguration configuration) {
        super(ActivityThread.currentApplication());
        request = new MaxAdRequest(adUnit);
        Log.d(MaxAdRequest.TAG, "MaxAdView " + adUnit + " " + configuration.adaptiveType);
        setOnClickListener(view -> {
            MaxAd ad = request.ad;
            if (ad != null) {
                listener.onAdClicked(ad);
                listener.onAdExpanded(ad);
                listener.onAdCollapsed(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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
        // Here a revenue listener must be set before loading, or the paid callback throws; MAX
        // does not require one.
        request.load(listener, ad -> revenueListener.onAdRevenuePaid(ad));
    }

    /**
     * This only logs; in MAX it resumes the banner's periodic reloads, while this stub never
     * reloads on its own.
     */
    public void startAutoRefresh() {
        Log.d(MaxAdRequest.TAG, "startAutoRefresh " + request.adUnit);
    }

    public void stopAutoRefresh() {
        Log.d(MaxAdRequest.TAG, "stopAutoRefresh " + request.adUnit + " extras=" + request.extras);
    }

    public void destroy() {
        Log.d(MaxAdRequest.TAG, "destroy " + request.adUnit);
        request.ad = null;
    }
}
