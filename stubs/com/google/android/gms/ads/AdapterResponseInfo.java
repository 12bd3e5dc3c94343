// Stand-in for Google Mobile Ads, not the SDK: the ad source that filled a request.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceInstanceId;

    public AdapterResponseInfo(String adSourceInstanceId) {
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }
}
