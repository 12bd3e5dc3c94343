// Stand-in for Google Mobile Ads, not the SDK: the reward that a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
