/*
 * Checks the order in which the waterfall manager tries its items against the MAX stub. The ad
 * unit and floor of each MAX request are read back from the log. Only the AppLovin interstitial
 * handler is registered, and a proxy callback answers every item event with null, so only the
 * manager's state and the log are checked.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.jalvovio.android.HostListener;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallItem;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation.MLADSPBMaxFloorInterstitialHandlerApplovin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {

    @Test
    public void triesItemsAboveTheFloorHighestFirstUntilOneLoads() throws Exception {
        Activity activity = HostListener.startHost();
        MLADSPBMaxFloorWaterfallManager manager = new MLADSPBMaxFloorWaterfallManager();
        manager.registerHandlerImplementation(new MLADSPBMaxFloorInterstitialHandlerApplovin());
        MLADSPBMaxFloorWaterfallManager.MLADSPBMaxFloorWaterfallItemCallback ignored = (MLADSPBMaxFloorWaterfallManager.MLADSPBMaxFloorWaterfallItemCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MLADSPBMaxFloorWaterfallManager.MLADSPBMaxFloorWaterfallItemCallback.class}, (proxy, method, args) -> null);
        manager.addWaterfallItems("applovin", new ArrayList<>(List.of(new MLADSWaterfallItem("wf-low", 1.0),
                new MLADSWaterfallItem("wf-high", 5.0), new MLADSWaterfallItem("wf-equal", 2.0), new MLADSWaterfallItem("wf-mid", 3.0))), ignored);
        // No handler is registered for this network, so its 9.0 item never reaches MAX.
        manager.addWaterfallItems("unregistered", new ArrayList<>(List.of(new MLADSWaterfallItem("wf-other", 9.0))), ignored);

        // Nothing fills: every item above 2.0 is tried, highest first, and the run ends empty.
        manager.tryToStartWaterfall(activity, 2.0);
        HostListener.settle();
        // wf-equal, at exactly 2.0, is left out, so the bound is strict; wf-high and wf-mid fail
        // because no fill property is set for them.
        assertEquals(List.of("wf-high 5.0", "wf-mid 3.0"), maxLoads());
        assertNull(manager.minFloorAd);

        // A later run moves past the failing item and stops at the first that loads.
        System.setProperty("fill.wf-mid", "3.2");
        System.setProperty("fill.wf-low", "3.2");
        // Clears the log so that maxLoads() sees only this run's requests.
        ShadowLog.clear();
        manager.tryToStartWaterfall(activity, 0.5);
        HostListener.settle();
        assertEquals(List.of("wf-high 5.0", "wf-mid 3.0"), maxLoads());
        // With floor 0.5 all four items qualify; wf-high still fails, wf-mid fills since 3.0 <=
        // 3.2, and wf-equal and wf-low are never asked.
        assertEquals("wf-mid", manager.minFloorAd.getPlacementId());
    }

    /** The ad unit and floor of each MAX request, in order. */
    private static List<String> maxLoads() {
        // "loadAd wf-high extras={..., jC7Fp=5.0} ..." becomes "wf-high 5.0"; a line without a
        // numeric jC7Fp keeps its whole text after the unit.
        return HostListener.maxLoads().stream().map(m -> m.split(" ")[1] + " " + m.replaceAll(".*jC7Fp=([0-9.]+).*", "$1")).collect(Collectors.toList());
    }
}
