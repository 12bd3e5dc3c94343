package com.jalvovio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalvovio.android.mediation.implementation.api.IMLADSEventListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The listener that the host (Unity) hands to an ad: it records each call as one line, prints it
 * when asked, and adds a loaded banner's view to the host activity's content on the UI thread.
 */
public class HostListener implements IMLADSEventListener {
    public static boolean print;
    private static final AtomicInteger allCalls = new AtomicInteger();

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public volatile View view;
    private final String name;
    private final Activity host;

    public HostListener(String name, Activity host) {
        this.name = name;
        this.host = host;
    }

    /** Starts an activity and hands it to the plug-in as Unity does. */
    public static Activity startHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** The messages logged under a tag, such as a stand-in network's. */
    public static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The MAX stand-in's load requests, in order. */
    public static List<String> maxLoads() {
        return logged("AppLovinStandIn").stream().filter(m -> m.startsWith("loadAd ")).collect(Collectors.toList());
    }

    /** Runs the main looper until the listener threads have been quiet for a while, 10 s at most. */
    public static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        int quietRounds = 0;
        int lastCount = -1;
        while (quietRounds < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
            int count = allCalls.get();
            boolean quiet = count == lastCount && shadowOf(Looper.getMainLooper()).isIdle();
            quietRounds = quiet ? quietRounds + 1 : 0;
            lastCount = count;
        }
    }

    private void record(String call) {
        calls.add(call);
        allCalls.incrementAndGet();
        if (print) {
            System.out.println(name + ": " + call);
        }
    }

    @Override
    public void didLoad(String network, float value, String currency, String creativeId, View view) {
        this.view = view;
        record("didLoad(" + network + ", " + value + ", " + currency + ", " + creativeId + ", "
                + (view == null ? null : view.getClass().getSimpleName()) + ")");
        if (view != null && host != null) {
            host.runOnUiThread(() -> ((ViewGroup) host.findViewById(android.R.id.content)).addView(view));
        }
    }

    @Override
    public void didFailToLoad(String errorMessage) {
        record("didFailToLoad(" + errorMessage + ")");
    }

    @Override
    public void willPresent() {
        record("willPresent()");
    }

    @Override
    public void didDismiss(boolean isFullscreen) {
        record("didDismiss(" + isFullscreen + ")");
    }

    @Override
    public void onAdClicked(float revenue, String currency, String network, String placement) {
        record("onAdClicked(" + revenue + ", " + currency + ", " + network + ", " + placement + ")");
    }

    @Override
    public void onPaidEvent(float revenue, String currency, String network, String placement) {
        record("onPaidEvent(" + revenue + ", " + currency + ", " + network + ", " + placement + ")");
    }

    @Override
    public void didRewardUser() {
        record("didRewardUser()");
    }
}
