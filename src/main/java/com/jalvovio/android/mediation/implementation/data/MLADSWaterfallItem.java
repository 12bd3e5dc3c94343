package com.jalvovio.android.mediation.implementation.data;

/**
 * One waterfall entry: an ad unit and its floor, a CPM in USD like getCpmFloor().
 */
public class MLADSWaterfallItem {
    public String adUnit;
    public double cpmFloor;

    public MLADSWaterfallItem(String adUnit, double cpmFloor) {
        this.adUnit = adUnit;
        this.cpmFloor = cpmFloor;
    }
}
