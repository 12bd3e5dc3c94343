package com.jalvovio.android.mediation.implementation.data;

import java.util.ArrayList;

/**
 * The waterfall items of one network other than the main one.
 */
public class MLADSWaterfallPerNetwork {
    public String network;
    public ArrayList<MLADSWaterfallItem> waterfall;

    public MLADSWaterfallPerNetwork(String network, ArrayList<MLADSWaterfallItem> waterfall) {
        this.network = network;
        this.waterfall = waterfall;
    }
}
