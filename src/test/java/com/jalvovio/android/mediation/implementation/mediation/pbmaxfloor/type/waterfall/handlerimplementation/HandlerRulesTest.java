/*
 * Checks what the AdMob and AppLovin handlers send to the network stubs and what they report back.
 * The stubs' log lines are read after HostListener.settle() has run the posted answers. Fill and
 * bid CPMs come from the system properties fill.<unit> and bid.<slot>, each named for its own
 * test.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvovio.android.HostListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = HostListener.startHost();
    }

    @Test
    public void admobSendsTheFloorInCentsOnlyAboveZeroAndValuesTheAdByIt() throws Exception {
        System.setProperty("fill.admob-floor", "2.0");
        System.setProperty("fill.admob-plain", "2.0");
        MLADSPBMaxFloorInterstitialHandlerAdmob floored = new MLADSPBMaxFloorInterstitialHandlerAdmob();
        floored.initialize("admob-floor", null);
        floored.loadWithMinFloor(activity, 1.235);
        MLADSPBMaxFloorRewardedHandlerAdmob plain = new MLADSPBMaxFloorRewardedHandlerAdmob();
        plain.initialize("admob-plain", null);
        plain.load(activity);
        HostListener.settle();

        // 1.235 goes out as 124 cents, and the handler then reports 1.24 as its floor; a plain
        // load sends no floor, and its ad is valued at 0.0.
        assertEquals(List.of("load admob-floor rusd=124", "load admob-plain rusd=null"), HostListener.logged("GoogleAdsStandIn"));
        assertEquals(1.24, floored.getCpmFloor(), 1e-9);
        assertTrue(plain.isLoaded());
        assertEquals(0.0, plain.getAdValue(), 0.0);
    }

    @Test
    public void admobAsksForANewAdWhileTheShownOneIsStillOnScreen() throws Exception {
        System.setProperty("fill.admob-again", "2.0");
        MLADSPBMaxFloorInterstitialHandlerAdmob handler = new MLADSPBMaxFloorInterstitialHandlerAdmob();
        handler.initialize("admob-again", null);
        handler.load(activity);
        HostListener.settle();
        assertTrue(handler.show(activity));
        // This second load comes right after show, with no settle between, yet it still gets a
        // fresh ad that can be shown again.
        handler.load(activity);
        HostListener.settle();

        assertTrue(handler.isLoaded());
        assertTrue(handler.show(activity));
        assertEquals(List.of("load admob-again rusd=null", "show admob-again", "load admob-again rusd=null", "show admob-again"), HostListener.logged("GoogleAdsStandIn"));
    }

    @Test
    public void applovinAsksApsOnTheFirstLoadOnlyAndSendsTheFloorOnlyAboveZero() throws Exception {
        System.setProperty("bid.applovin-slot", "1.0");
        System.setProperty("fill.applovin-unit", "3.0");
        MLADSPBMaxFloorRewardedHandlerApplovin handler = new MLADSPBMaxFloorRewardedHandlerApplovin();
        // The unit fills at 3.0, and the slot bids 1.0 through the APS stub.
        handler.initialize("applovin-unit", "applovin-slot");
        handler.load(activity);
        HostListener.settle();
        assertTrue(handler.show(activity));
        HostListener.settle();
        handler.loadWithMinFloor(activity, 2.5);
        HostListener.settle();
        assertTrue(handler.show(activity));
        HostListener.settle();
        handler.load(activity);
        HostListener.settle();

        // APS is asked once, with a 320x480 video size, though the handler loads three times.
        assertEquals(List.of("loadAd for MAX sizes=[video 320x480 applovin-slot]"), HostListener.logged("AmazonApsStandIn"));
        String bid = " localExtras={amazon_ad_response=APS bid applovin-slot at 1.0}";
        // Every MAX request keeps the APS bid as a local extra and disables auto retries. The
        // floor 2.5 goes out as jC7Fp and fills since 2.5 <= 3.0. The plain load after it sends
        // jC7Fp=null again, so a floor does not carry over.
        String noFloor = "loadAd applovin-unit extras={disable_auto_retries=true, jC7Fp=null}" + bid;
        assertEquals(List.of(noFloor, "loadAd applovin-unit extras={disable_auto_retries=true, jC7Fp=2.5}" + bid, noFloor), HostListener.maxLoads());
        assertTrue(handler.isLoaded());
    }
}
