// Stand-in for Google Mobile Ads, not the SDK: the AdMob adapter, the key of its request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
