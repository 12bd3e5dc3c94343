// Stand-in for AppLovin MAX, not the SDK: the reward that a rewarded ad gives.
package com.applovin.mediation;

public class MaxReward {
}
