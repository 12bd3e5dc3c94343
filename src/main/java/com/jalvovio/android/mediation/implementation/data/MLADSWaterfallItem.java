package com.jalvovio.android.mediation.implementation.data;

/**
 * One waterfall entry: an ad unit and its floor, a CPM in USD like getCmpFloor().
 */
public class MLADSWaterfallItem {
    public String adUnit;
    public double cmpFloor;

    public MLADSWaterfallItem(String adUnit, double cmpFloor) {
        this.adUnit = adUnit;
        this.cmpFloor = cmpFloor;
    }
}
