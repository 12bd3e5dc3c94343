// Stand-in for Amazon APS, not the APS SDK: a bid request. It bids at the CPM in the system
// property bid.<slot> of its first size and fails when that is unset; the answer comes on the
// main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Log.d("AmazonApsStandIn", "loadAd for " + networkInfo.network + " sizes=" + Arrays.toString(sizes));
        String slot = sizes.length > 0 ? sizes[0].slotUUID : null;
        String bid = System.getProperty("bid." + slot);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bid == null) {
                callback.onFailure(new AdError("No bid for " + slot));
            } else {
                callback.onSuccess(new DTBAdResponse(slot, Double.parseDouble(bid)));
            }
        });
    }
}
