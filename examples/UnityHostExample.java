/*
 * Plays the host's part from a properties file: every entry is copied into system properties, so
 * the fill.* and bid.* keys reach the ad code, and log output is sent to stdout. It then starts a
 * host activity and runs the AppLovin bridge through initialize, two events and a deeplink. Next
 * it takes a banner through load, show, click, hide and destroy, and gives an interstitial and a
 * rewarded ad two load-and-show rounds each. The waterfalls for those two ads are parsed from the
 * same file. Calls to settle between steps let posted UI work and listener callbacks finish before
 * the next step reads their results.
 */
import android.app.Activity;
import android.view.View;

import com.jalvovio.android.HostListener;
import com.jalvovio.android.applovin.AppLovinBridge;
import com.jalvovio.android.mediation.implementation.api.IMLADSAdFullscreen;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallItem;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallPerNetwork;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.MLADSMaxFloorBanner;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.MLADSMaxFloorInterstitial;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.MLADSMaxFloorRewarded;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: creates the plug-in's classes, hands them an activity and a listener, and
 * calls them as the game does, on the input file named by -Dexample.input. Its fill.* and bid.*
 * entries become system properties, which the stand-in networks read.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private final Properties input = new Properties();
    private Activity activity;

    @Test
    public void run() throws Exception {
        // Falls back to examples/ads.properties when -Dexample.input is not set;
        // try-with-resources closes the reader even if load throws.
        try (Reader reader = new FileReader(System.getProperty("example.input", "examples/ads.properties"))) {
            input.load(reader);
        }
        // Every entry is copied, not just the fill.* and bid.* keys, and this happens before any
        // ad object is made below.
        System.getProperties().putAll(input);
        // Sends android.util.Log output captured by Robolectric to stdout, so the log lines appear
        // next to the listener lines that print enables.
        ShadowLog.stream = System.out;
        HostListener.print = true;

        // Sets UnityPlayer.currentActivity, which the rewarded handler reads when it asks for a
        // bid, so this must come before the ads are used.
        activity = HostListener.startHost();

        AppLovinBridge bridge = new AppLovinBridge();
        bridge.initialize();
        bridge.sendEvent(input.getProperty("event.name"));
        bridge.sendEvent(input.getProperty("event.name"), input.getProperty("event.properties"));
        bridge.processDeeplink(input.getProperty("deeplink"));

        MLADSMaxFloorBanner banner = new MLADSMaxFloorBanner(input.getProperty("banner.adUnit"), input.getProperty("banner.amazonSlot"));
        HostListener bannerListener = new HostListener("banner", activity);
        banner.setEventListener(bannerListener);
        banner.createNew(activity);
        banner.load();
        // didLoad stores the view and posts addView to the UI thread, so bannerListener.view is
        // only set after this wait.
        HostListener.settle();
        banner.onShown();
        // Stays null if didLoad never arrived, and the click step is then skipped.
        View view = bannerListener.view;
        if (view != null) {
            view.performClick();
            HostListener.settle();
        }
        banner.onHidden();
        banner.destroy();
        HostListener.settle();
        // Reports whether destroy detached the banner view; BannerTest expects it to be detached.
        System.out.println("banner: view attached after destroy -> " + (view != null && view.getParent() != null));

        fullscreen("interstitial", new MLADSMaxFloorInterstitial(input.getProperty("interstitial.adUnit"), input.getProperty("interstitial.amazonSlot"),
                waterfall("interstitial.waterfall"), waterfallPerNetwork("interstitial.waterfall.")));
        fullscreen("rewarded", new MLADSMaxFloorRewarded(input.getProperty("rewarded.adUnit"), input.getProperty("rewarded.amazonSlot"),
                waterfall("rewarded.waterfall"), waterfallPerNetwork("rewarded.waterfall.")));
    }

    private void fullscreen(String name, IMLADSAdFullscreen ad) throws InterruptedException {
        ad.setEventListener(new HostListener(name, activity));
        // Two rounds check that the same ad object can load again after a show.
        for (int round = 0; round < 2; round++) {
            ad.load(activity);
            HostListener.settle();
            System.out.println(name + ": show -> " + ad.show(activity));
            HostListener.settle();
        }
        ad.destroy();
    }

    /** "unitA:5.0,unitB:2.5": ad units and their floors. */
    private ArrayList<MLADSWaterfallItem> waterfall(String key) {
        ArrayList<MLADSWaterfallItem> items = new ArrayList<>();
        // A missing key gives one empty item, which has no colon and is skipped, so the list comes
        // out empty.
        for (String item : input.getProperty(key, "").split(",")) {
            // lastIndexOf keeps any earlier colons in the unit name; "unitA:5.0" gives colon 5,
            // unit "unitA" and floor 5.0. Requiring colon > 0 drops items with an empty unit, such
            // as ":5", and a floor that is not a number throws NumberFormatException.
            int colon = item.lastIndexOf(':');
            if (colon > 0) {
                items.add(new MLADSWaterfallItem(item.substring(0, colon).trim(), Double.parseDouble(item.substring(colon + 1))));
            }
        }
        return items;
    }

    private ArrayList<MLADSWaterfallPerNetwork> waterfallPerNetwork(String prefix) {
        ArrayList<MLADSWaterfallPerNetwork> networks = new ArrayList<>();
        // The names come in no set order. A key such as "rewarded.waterfall.netX" becomes network
        // "netX", and the plain "rewarded.waterfall" key is left out because it lacks the trailing
        // dot.
        for (String key : input.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                networks.add(new MLADSWaterfallPerNetwork(key.substring(prefix.length()), waterfall(key)));
            }
        }
        return networks;
    }
}
