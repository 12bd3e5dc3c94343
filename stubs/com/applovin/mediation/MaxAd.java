// Stand-in for AppLovin MAX, not the SDK: a loaded ad of one unit, filled by AppLovin at a CPM
// in USD; its revenue is one impression's share of that CPM.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnit;
    private final double cpm;

    public MaxAd(String adUnit, double cpm) {
        this.adUnit = adUnit;
        this.cpm = cpm;
    }

    public double getRevenue() {
        return cpm / 1000;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getCreativeId() {
        return "creative-" + adUnit;
    }

    public String getNetworkPlacement() {
        return adUnit;
    }
}
