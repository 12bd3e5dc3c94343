// Stand-in for AppLovin MAX, not the SDK: revenue paid for an impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
