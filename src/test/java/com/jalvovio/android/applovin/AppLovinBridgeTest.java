/*
 * Checks, under Robolectric, what AppLovinBridge passes on, read back from messages logged under
 * the AppLovinStandIn tag. JSON properties become a map, properties that are not JSON leave the
 * map empty, and a deeplink is split into scheme, host and query.
 */
package com.jalvovio.android.applovin;

import static org.junit.Assert.assertEquals;

import com.jalvovio.android.HostListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinBridgeTest {
    private final AppLovinBridge bridge = new AppLovinBridge();

    @Before
    public void setUp() {
        // Runs first so UnityPlayer.currentActivity is set before initialize.
        HostListener.startHost();
        bridge.initialize();
    }

    @Test
    public void sendEventTracksTheEventWithItsJsonProperties() {
        bridge.sendEvent("level_start");
        bridge.sendEvent("level_up", "{\"level\":\"3\",\"mode\":\"hard\"}");

        // An event sent without properties is logged with an empty map.
        assertEquals(List.of("trackEvent level_start {}", "trackEvent level_up {level=3, mode=hard}"), HostListener.logged("AppLovinStandIn"));
    }

    @Test
    public void sendEventWithPropertiesThatAreNotJsonStillTracksTheEvent() {
        bridge.sendEvent("level_up", "level=3");

        // Properties that do not parse as JSON are dropped, but the event is still tracked.
        assertEquals(List.of("trackEvent level_up {}"), HostListener.logged("AppLovinStandIn"));
    }

    @Test
    public void processDeeplinkHandsTheSdkTheParsedUri() {
        bridge.processDeeplink("mygame://open?level=3");

        assertEquals(List.of("processDeepLink scheme=mygame host=open query=level=3"), HostListener.logged("AppLovinStandIn"));
    }
}
