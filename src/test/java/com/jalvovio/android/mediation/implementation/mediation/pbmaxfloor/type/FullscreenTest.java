/*
 * Loads and shows the max-floor interstitial and rewarded ads against the ad network stubs, which
 * fill a unit at the CPM in the system property fill.<unit> and answer on the main looper. Each
 * test sets those properties, loads, and lets HostListener.settle() deliver the posted answers. It
 * then checks the listener's recorded events and the stubs' log. The properties outlive a test, so
 * each test names its own ad units.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvovio.android.HostListener;
import com.jalvovio.android.mediation.implementation.api.IMLADSAdFullscreen;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallItem;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallPerNetwork;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = HostListener.startHost();
    }

    @Test
    public void interstitialShowsTheWaterfallAdThatLoadsAboveTheMainAd() throws Exception {
        // The main unit fills at 2.0 and the waterfall unit at 3.5; the item's floor of 3.0 is at
        // or under 3.5, so the stub fills both.
        System.setProperty("fill.int-main", "2.0");
        System.setProperty("fill.int-high", "3.5");
        MLADSMaxFloorInterstitial ad = new MLADSMaxFloorInterstitial("int-main", null, items("int-high", 3.0), new ArrayList<>());
        HostListener listener = new HostListener("interstitial", activity);
        ad.setEventListener(listener);
        ad.load(activity);
        HostListener.settle();

        // Revenue is CPM over a thousand, so fills of 2.0 and 3.5 give 0.002 and 0.0035, with the
        // main ad reported first.
        assertEquals(List.of("didLoad(AppLovin, 0.002, USD, creative-int-main, null)", "didLoad(AppLovin, 0.0035, USD, creative-int-high, null)"), listener.calls);
        assertTrue(ad.show(activity));
        HostListener.settle();
        // The higher waterfall ad is the one shown, not the main unit.
        assertTrue(HostListener.logged("AppLovinStandIn").contains("showAd int-high"));
        assertTrue(listener.calls.containsAll(List.of("willPresent()", "didDismiss(true)")));
    }

    @Test
    public void rewardedShowEndsInDidRewardUser() throws Exception {
        System.setProperty("fill.rew-main", "1.0");
        System.setProperty("fill.rew-admob", "2.5");
        ArrayList<MLADSWaterfallPerNetwork> admob = new ArrayList<>(List.of(new MLADSWaterfallPerNetwork("admob", items("rew-admob", 2.0))));
        MLADSMaxFloorRewarded ad = new MLADSMaxFloorRewarded("rew-main", null, new ArrayList<>(), admob);
        HostListener listener = new HostListener("rewarded", activity);
        ad.setEventListener(listener);
        ad.load(activity);
        HostListener.settle();

        assertTrue(ad.show(activity));
        HostListener.settle();
        // The admob item's floor goes out in cents, so 2.0 becomes 200; its fill of 2.5 beats the
        // main ad's 1.0, so the admob ad is shown.
        assertEquals(List.of("load rew-admob rusd=200", "show rew-admob"), HostListener.logged("GoogleAdsStandIn"));
        assertTrue(listener.calls.contains("didRewardUser()"));
    }

    @Test
    public void showFallsBackToTheMainAdAndNeedsAnActivity() throws Exception {
        System.setProperty("fill.fallback-main", "2.0");
        // 2.5 is under the item's 3.0 floor, so that unit gets No fill and only the main ad loads.
        System.setProperty("fill.fallback-high", "2.5");
        MLADSMaxFloorInterstitial ad = new MLADSMaxFloorInterstitial("fallback-main", null, items("fallback-high", 3.0), new ArrayList<>());
        ad.load(activity);
        HostListener.settle();

        // show(null) fails without using up the main ad, which the next call still shows.
        assertFalse(ad.show(null));
        assertTrue(ad.show(activity));
        assertTrue(HostListener.logged("AppLovinStandIn").contains("showAd fallback-main"));
    }

    @Test
    public void mainAdFailureGivesDidFailToLoad() throws Exception {
        // No fill property is set for these units, so the load ends in a single failure.
        MLADSMaxFloorRewarded ad = new MLADSMaxFloorRewarded("unfilled-main", null, items("unfilled-high", 3.0), new ArrayList<>());
        HostListener listener = new HostListener("rewarded", activity);
        ad.setEventListener(listener);
        ad.load(activity);
        HostListener.settle();

        assertEquals(List.of("didFailToLoad(No fill)"), listener.calls);
    }

    @Test
    public void showAndDestroyBeforeAnyLoadDoNothing() {
        for (IMLADSAdFullscreen ad : List.of(new MLADSMaxFloorInterstitial("early-main", null, new ArrayList<>(), new ArrayList<>()),
                new MLADSMaxFloorRewarded("early-main", null, new ArrayList<>(), new ArrayList<>()))) {
            // Nothing is loaded, so show gives false, and destroy must not throw.
            assertFalse(ad.show(activity));
            ad.destroy();
        }
    }

    @Test
    public void aLaterLoadWithoutAnActivityUsesTheStoredOne() throws Exception {
        System.setProperty("fill.stored-main", "1.0");
        ArrayList<MLADSWaterfallPerNetwork> admob = new ArrayList<>(List.of(new MLADSWaterfallPerNetwork("admob", items("stored-admob", 2.0))));
        MLADSMaxFloorRewarded ad = new MLADSMaxFloorRewarded("stored-main", null, new ArrayList<>(), admob);
        HostListener listener = new HostListener("rewarded", activity);
        ad.setEventListener(listener);
        ad.load(activity);
        HostListener.settle();
        // Now the admob item can fill; load(null) has to reach it through the activity kept from
        // the first load.
        System.setProperty("fill.stored-admob", "2.0");
        ad.load(null);
        HostListener.settle();

        assertTrue(listener.calls.contains("didLoad(com.google.ads.mediation.admob.AdMobAdapter, 0.002, USD, source-stored-admob, null)"));
    }

    /**
     * Copies the immutable List.of into the ArrayList that the ad constructors take.
     */
    private static ArrayList<MLADSWaterfallItem> items(String adUnit, double cpmFloor) {
        return new ArrayList<>(List.of(new MLADSWaterfallItem(adUnit, cpmFloor)));
    }
}
