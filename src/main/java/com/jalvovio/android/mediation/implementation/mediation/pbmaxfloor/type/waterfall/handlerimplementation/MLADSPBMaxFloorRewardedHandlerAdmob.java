/*
 * Wraps one AdMob rewarded ad as a waterfall ad handler: it loads with an optional floor passed as
 * a network extra, shows the ad, and reports load, show, dismissal, reward, click and paid events
 * to one registered callback. The handler keeps no bid price of its own: its value is worked out
 * from the floor it asked for. Full-screen events share one callback object and are relayed on new
 * threads. The loaded-ad state is written by the load callback and read and cleared by show and
 * the full-screen callbacks.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorAdHandler;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorHandlerCallback;
import com.jalvovio.android.mediation.implementation.util.MLADSLog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MLADSPBMaxFloorRewardedHandlerAdmob implements IMLADSMaxFloorAdHandler
{
  private static final String NETWORK_ID = "admob";

  private String logTag;
  private String adUnit;
  private String adapterName;
  private String creativeId;
  private String placementId;
  /**
   * Value derived from the requested floor, not from the ad's actual price.
   */
  private double adValue;
  private boolean isLoaded;
  private boolean isLoading;

  /**
   * Floor of the latest request in cents; the load callback reads it to set adValue.
   */
  private long minFloorPriceInCents;

  private RewardedAd rewardedAd;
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
    this.logTag = this.getClass().getSimpleName() + "(" + adUnit + ")";
  }

  @Override
  public boolean show(final Activity activity)
  {
    // Marks the ad as consumed at once, so the next load requests a new one.
    this.isLoaded = false;

    // rewardedAd stays set while the ad is on screen. It is cleared on dismissal or show failure,
    // not here.
    if (rewardedAd != null)
    {
      activity.runOnUiThread(() -> {
        rewardedAd.show(activity, new OnUserEarnedRewardListener()
        {
          @Override
          public void onUserEarnedReward(RewardItem rewardItem)
          {
            // The reward reaches the callback only through this listener, which is passed to each
            // show call.
            if (callback != null)
              callback.onRewardUser(MLADSPBMaxFloorRewardedHandlerAdmob.this);
          }
        });
      });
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
  public void loadWithMinFloor(final Activity activity, double minFloor)
  {
    // A loaded ad is reused and reported again until it is shown. A shown ad is single-use, so a
    // new one is requested even while it is still on screen.
    if (this.rewardedAd != null && this.isLoaded)
    {
      if (this.callback != null)
        this.callback.onAdReceived(this);

      return;
    }

    if (isLoading)  return;
    // Checked after the loaded and loading tests, so an empty ad unit silently does nothing.
    if (adUnit == null || adUnit.isEmpty()) return;

    // Rounded to whole cents, e.g. a floor of 1.234 gives 123 and one of 0.005 gives 1.
    this.minFloorPriceInCents = Math.round(100.0 * minFloor);
    AdRequest adRequest;
    if (minFloor > 0)
    {
      Bundle extras = new Bundle();
      // The cent value is sent as a string in the AdMob network extras; a floor of zero or less
      // sends a plain request with no extras.
      extras.putString("rusd", this.minFloorPriceInCents + "");
      adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }
    else
    {
      adRequest = new AdRequest.Builder().build();
    }

    this.isLoading = true;
    RewardedAd.load(activity, this.adUnit, adRequest, new RewardedAdLoadCallback()
    {
      @Override
      public void onAdLoaded(RewardedAd ad)
      {
        Log.d("MLADSMaxFloor", "AdMob rewarded LOADED");
        rewardedAd = ad;
        isLoaded = true;
        isLoading = false;
        // Converts cents back to dollars and then to a per-impression value, e.g. 150 cents gives
        // 0.0015, which getCpmFloor turns back into 1.5.
        adValue = (minFloorPriceInCents / 100.0) / 1000.0;
        adapterName = "";
        creativeId = "";
        // The placement id is never filled in by this handler, so callbacks always receive an
        // empty string.
        placementId = "";

        // Can block this callback until the UI thread has read the response info; a null result
        // leaves the adapter name and creative id empty.
        ResponseInfo responseInfo = getResponseInfo(activity);
        if (responseInfo != null)
        {
          adapterName = responseInfo.getMediationAdapterClassName();
          AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
          if (adapterResponseInfo != null)
          {
            creativeId = adapterResponseInfo.getAdSourceInstanceId();
          }
        }
        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);

        // Paid value comes in micros and is converted to units, e.g. 1500000 micros gives 1.5 in
        // the reported currency.
        rewardedAd.setOnPaidEventListener(value -> {
          if (callback != null)
            callback.onAdPaid(MLADSPBMaxFloorRewardedHandlerAdmob.this, (float) (value.getValueMicros() / 1000000.0), value.getCurrencyCode(), adapterName, placementId);
        });

        if (callback != null) callback.onAdReceived(MLADSPBMaxFloorRewardedHandlerAdmob.this);
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError)
      {
        isLoading = false;
        adValue = 0.0D;

        if (callback != null)
          callback.onAdFailed(MLADSPBMaxFloorRewardedHandlerAdmob.this, loadAdError.getMessage());
      }
    });
  }

  @Override
  public void destroy()
  {
    this.isLoaded = false;
    this.adValue = 0.0D;

    if (rewardedAd != null)
    {
      // Only drops the reference; the AdMob ad gets no destroy call here.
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
    // Gives back the requested floor, e.g. adValue 0.0015 gives 1.5.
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

  /**
   * One instance is attached to every loaded ad. Each event is relayed on a new thread, so the
   * callback never runs on the thread that delivered the event.
   */
  private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback()
  {
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
      // A failed show drops the ad and its value, and the caller is told through a dismissal.
      rewardedAd = null;
      adValue = 0.0D;

      new Thread(() -> {
        if (callback != null) callback.onAdDismissed(MLADSPBMaxFloorRewardedHandlerAdmob.this);
      }).start();
    }

    @Override
    public void onAdShowedFullScreenContent()
    {
      Log.d("MLADSMaxFloor", "AdMob rewarded SHOWN");
      new Thread(() -> {
        if (callback != null) callback.onAdPresented(MLADSPBMaxFloorRewardedHandlerAdmob.this);
      }).start();
    }

    @Override
    public void onAdDismissedFullScreenContent()
    {
      // An ad that loaded while this one was on screen is kept, with its value.
      if (!isLoaded)
        rewardedAd = null;

      new Thread(() -> {
        if (callback != null) callback.onAdDismissed(MLADSPBMaxFloorRewardedHandlerAdmob.this);
        // isLoaded is read again on the worker thread, so the value of an ad that finished loading
        // in the meantime is kept.
        if (!isLoaded)
          adValue = 0.0D;
      }).start();
    }

    @Override
    public void onAdClicked()
    {
      Log.d("MLADSMaxFloor", "Admob interstial CLICKED");

      new Thread(() -> {
        // The click reports the floor-derived adValue, not an actual price.
        if (callback != null) callback.onAdClicked(MLADSPBMaxFloorRewardedHandlerAdmob.this, (float) adValue, "USD", adapterName, placementId);
      }).start();
    }

    @Override
    public void onAdImpression()
    {
    }
  };

  // Reads the response info on the UI thread and waits for the result.
  public ResponseInfo getResponseInfo(Activity activity)
  {
    FutureTask<ResponseInfo> futureTask = new FutureTask<>(() -> {
      return rewardedAd.getResponseInfo();
    });

    // On the UI thread the task runs at once; from any other thread it is posted and the get below
    // waits for it.
    activity.runOnUiThread(futureTask);

    try
    {
      return futureTask.get();
    }
    catch (InterruptedException | ExecutionException e)
    {
      MLADSLog.d(logTag, "ERROR: " + e.getMessage());
      e.printStackTrace();
    }

    // Reached when the wait is interrupted or the task throws; the caller then keeps its empty
    // defaults.
    return null;
  }
}
