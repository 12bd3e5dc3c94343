// Stand-in for Google Mobile Ads, not the SDK: revenue paid for an impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
