// Stand-in for Google Mobile Ads, not the SDK: a rewarded ad of one unit.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private RewardedAd(String adUnit, double cpm) {
        super(adUnit, cpm);
    }

    public static void load(Context context, String adUnit, AdRequest adRequest, RewardedAdLoadCallback callback) {
        request(adUnit, adRequest, RewardedAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Rewards every show, unlike the SDK, which rewards only when the user earns it.
        play(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
