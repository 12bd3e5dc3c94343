/*
 * Drives MLADSMaxFloorBanner through HostListener under Robolectric. A filled load delivers a view
 * that the host attaches, a click and visibility changes reach the listener and the view, and
 * destroy detaches the view. Separate tests check the bid size chosen for the screen width and
 * that a bid is requested once only.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalvovio.android.HostListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = HostListener.startHost();
    }

    @Test
    public void filledBannerLoadsShowsHidesAndDetaches() throws Exception {
        // The fill.<adUnit> property sets the ad's value as a CPM: 1.5 arrives in didLoad as
        // 0.0015, the CPM divided by 1000.
        System.setProperty("fill.banner-job", "1.5");
        MLADSMaxFloorBanner banner = new MLADSMaxFloorBanner("banner-job", null);
        HostListener listener = new HostListener("banner", activity);
        banner.setEventListener(listener);
        banner.createNew(activity);
        banner.load();
        HostListener.settle();

        assertTrue(listener.calls.contains("didLoad(AppLovin, 0.0015, USD, creative-banner-job, MaxAdView)"));
        View view = listener.view;
        assertNotNull(view.getParent());

        // One click is expected to yield both willPresent and didDismiss(false); false because a
        // banner is not fullscreen.
        view.performClick();
        HostListener.settle();
        assertTrue(listener.calls.containsAll(List.of("willPresent()", "didDismiss(false)")));

        banner.onHidden();
        assertEquals(View.GONE, view.getVisibility());
        banner.onShown();
        assertEquals(View.VISIBLE, view.getVisibility());

        banner.destroy();
        assertNull(view.getParent());
        // Load after destroy has no assertion; the test only requires that it does not throw.
        banner.load();
    }

    @Test
    public void apsBidIsAskedOnTheFirstLoadOnlyAt320x50BelowNinetyDp() throws Exception {
        System.setProperty("fill.banner-narrow", "1.0");
        MLADSMaxFloorBanner banner = new MLADSMaxFloorBanner("banner-narrow", "slot-narrow");
        banner.createNew(activity);
        banner.load();
        HostListener.settle();
        banner.load();
        HostListener.settle();

        // Two loads give only one bid request but two ad loads, and the default screen width gives
        // the 320x50 size.
        assertEquals(List.of("loadAd for MAX sizes=[320x50 slot-narrow]"), HostListener.logged("AmazonApsStandIn"));
        assertEquals(2, HostListener.maxLoads().size());
    }

    @Test
    @Config(qualifiers = "w800dp")
    public void apsAsks728x90WhenTheBannerIsNinetyDpTall() throws Exception {
        MLADSMaxFloorBanner banner = new MLADSMaxFloorBanner("banner-wide", "slot-wide");
        banner.createNew(activity);
        banner.load();
        HostListener.settle();

        assertEquals(List.of("loadAd for MAX sizes=[728x90 slot-wide]"), HostListener.logged("AmazonApsStandIn"));
    }
}
