/*
 * Wraps one AppLovin MAX rewarded ad as a waterfall handler. loadWithMinFloor creates the ad on
 * first use and sends the floor as an extra parameter. On the first load with an Amazon slot, it
 * asks APS for a bid and starts the MAX load only when that bid answers. MAX load, display,
 * revenue, click, reward and hide events update isLoaded, isLoading, adValue and the loaded ad's
 * details, then go to the registered callback when one is set. destroy releases the ad, and the
 * next load creates it again.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation;

import android.app.Activity;
import android.util.Log;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorAdHandler;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorHandlerCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Rewarded handler built on a MaxRewardedAd. It listens for its own load, show and revenue
 * events and passes them to the registered callback, which may be null.
 */
public class MLADSPBMaxFloorRewardedHandlerApplovin implements IMLADSMaxFloorAdHandler, MaxRewardedAdListener, MaxAdRevenueListener
{
  private static final String NETWORK_ID = "applovin";

  private String logTag;
  private String adUnit;
  private String amazonSlot;
  private String adapterName;
  private String creativeId;
  private String placementId;
  /**
   * Revenue of one impression in USD from the last loaded ad; it is zero after a failed load, a
   * failed or finished display, or destroy.
   */
  private double adValue;
  private boolean isLoaded;
  /**
   * True from the start of a load until MAX reports its result; while it is set, further loads
   * return without a new request.
   */
  private boolean isLoading;
  /**
   * Set once the APS bid request is sent and never cleared here, so APS is asked for a bid only on
   * this instance's first load with a slot; later loads go to MAX directly.
   */
  private boolean didLoadAmazon;

  private MaxRewardedAd rewardedAd;
  private IMLADSMaxFloorHandlerCallback callback;

  @Override
  public String getNetworkId()
  {
    return NETWORK_ID;
  }

  @Override
  public void initialize(String adUnit, String amazonSlot)
  {
    this.adUnit = adUnit;
    this.amazonSlot = amazonSlot;
    this.logTag = this.getClass().getSimpleName() + "(" + adUnit + ")";
  }

  @Override
  public boolean show(final Activity activity)
  {
    // Cleared before the check, so after any show call, even one returning false, isLoaded stays
    // false until the next successful load.
    this.isLoaded = false;

    if (rewardedAd != null && rewardedAd.isReady())
    {
      activity.runOnUiThread(() -> rewardedAd.showAd(activity));
      // True only means the show was posted to the UI thread; a failure to display arrives later
      // through onAdDisplayFailed.
      return true;
    }

    return false;
  }

  @Override
  public void load(Activity activity)
  {
    this.loadWithMinFloor(activity, 0.0D);
  }

  @Override
  public void loadWithMinFloor(Activity activity, double minFloor)
  {
    if (rewardedAd == null) this.setupRewarded(activity);
    // no ad unit configured, nothing to load
    if (rewardedAd == null) return;

    if (rewardedAd.isReady())
    {
      // An ad that is already ready is reported as received again, without a new request.
      if (callback != null) callback.onAdReceived(this);
      return;
    }
    // A request is already in flight, and its result will reach the callback.
    if (isLoading) return;

    rewardedAd.setExtraParameter("disable_auto_retries", "true");
    // A floor of zero or less sends no floor parameter, and clears one an earlier load set. A
    // floor of 1.5 is sent as "1.5".
    if (minFloor > 0)
    {
      rewardedAd.setExtraParameter("jC7Fp", minFloor + "");
    }
    else
    {
      rewardedAd.setExtraParameter("jC7Fp", null);
    }

    // Set before either path, so a call made while the APS bid is pending also returns at the
    // isLoading check.
    this.isLoading = true;
    AppLovinSdk.getInstance(activity).getSettings().setMuted(true);

    if (this.amazonSlot != null && !this.amazonSlot.isEmpty() && !this.didLoadAmazon)
    {
      DTBAdRequest loader = new DTBAdRequest(UnityPlayer.currentActivity.getApplicationContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
      loader.setSizes(new DTBAdSize.DTBVideo(320, 480, this.amazonSlot));
      loader.loadAd(new DTBAdCallback()
      {
        @Override
        public void onFailure(AdError adError)
        {
          // The handler was destroyed while the bid was pending, so no MAX load is started.
          if (rewardedAd == null) return;

          // Either outcome of the bid starts the MAX load, with the error or the bid response
          // attached as a local extra.
          rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
          rewardedAd.loadAd();
        }

        @Override
        public void onSuccess(DTBAdResponse dtbAdResponse)
        {
          if (rewardedAd == null) return;

          rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
          rewardedAd.loadAd();
        }
      });
      this.didLoadAmazon = true;
    }
    else
    {
      rewardedAd.loadAd();
    }
  }

  @Override
  public void destroy()
  {
    this.isLoaded = false;
    this.adValue = 0.0D;

    if (rewardedAd != null)
    {
      rewardedAd.destroy();
      rewardedAd = null;
    }
  }

  @Override
  public boolean isLoaded()
  {
    return isLoaded;
  }

  @Override
  public double getAdValue()
  {
    return adValue;
  }

  @Override
  public double getCpmFloor()
  {
    // CPM is one impression's revenue times 1000, so an adValue of 0.0025 gives 2.5.
    return adValue * 1000.0f;
  }

  @Override
  public String getAdapterName()
  {
    return adapterName;
  }

  @Override
  public String getCreativeId()
  {
    return creativeId;
  }

  @Override
  public String getPlacementId()
  {
    return placementId;
  }


  @Override
  public void registerCallback(IMLADSMaxFloorHandlerCallback callback)
  {
    this.callback = callback;
  }

  private void setupRewarded(Activity activity)
  {
    if (adUnit != null && !adUnit.isEmpty())
    {
      rewardedAd = MaxRewardedAd.getInstance(adUnit);
      rewardedAd.setListener(this);
      rewardedAd.setRevenueListener(this);
    }
  }

  @Override
  public void onAdRevenuePaid(MaxAd maxAd)
  {
    if (maxAd.getRevenue() > 0 && callback != null)
    {
      // Only positive revenue reaches this line; it is narrowed to float and reported as USD.
      callback.onAdPaid(this, (float) maxAd.getRevenue(), "USD", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
    }
  }

  @Override
  public void onAdLoaded(MaxAd maxAd)
  {
    Log.d("MLADSMaxFloor", "AppLovin rewarded LOADED");
    this.isLoaded = true;
    this.isLoading = false;
    adapterName = maxAd.getNetworkName();
    creativeId = maxAd.getCreativeId();
    adValue = maxAd.getRevenue();
    placementId = maxAd.getNetworkPlacement();

    // The fields are set before the callback, so the getters already give the new ad's values.
    if (callback != null) callback.onAdReceived(this);
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError maxError)
  {
    isLoaded = false;
    isLoading = false;
    adValue = 0;

    if (callback != null) callback.onAdFailed(this, maxError.getMessage());
  }

  @Override
  public void onAdDisplayed(MaxAd maxAd)
  {
    Log.d("MLADSMaxFloor", "AppLovin rewarded SHOWN");
    if (callback != null) callback.onAdPresented(this);
  }

  @Override
  public void onAdHidden(MaxAd maxAd)
  {
    if (callback != null) callback.onAdDismissed(this);
    // adValue is cleared only after the dismiss callback, so that callback can still read the
    // shown ad's value.
    this.adValue = 0;
  }

  @Override
  public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError)
  {
    this.isLoaded = false;
    this.adValue = 0.0;
    // A display failure is reported as a dismissal; the callback gets no separate failure event.
    if (callback != null) callback.onAdDismissed(this);
  }

  @Override
  public void onAdClicked(MaxAd maxAd)
  {
    Log.d("MLADSMaxFloor", "AppLovin rewarded CLICKED");
    if (callback != null) callback.onAdClicked(this, (float) maxAd.getRevenue(), "USD", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
  }

  @Override
  public void onUserRewarded(MaxAd maxAd, MaxReward maxReward)
  {
    if (callback != null) callback.onRewardUser(this);
  }
}
