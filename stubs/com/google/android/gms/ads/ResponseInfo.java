// Stand-in for Google Mobile Ads, not the SDK: which adapter and source filled a request.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String mediationAdapterClassName, AdapterResponseInfo loadedAdapterResponseInfo) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
