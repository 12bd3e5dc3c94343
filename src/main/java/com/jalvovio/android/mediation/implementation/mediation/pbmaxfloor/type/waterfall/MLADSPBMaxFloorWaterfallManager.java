/*
 * Makes waterfall handlers by instantiating the class of a prototype registered for each network
 * id, and runs one waterfall at a time. Entries whose floor is above the requested CPM are loaded
 * one after another, highest floor first, each with its own floor as the minimum. A success ends
 * the run and sets minFloorAd, and a failure moves on to the next entry. Handler events reach the
 * manager through per-entry callbacks set in addWaterfallItems, which also pass every non-failure
 * event to the owner's item callback. Run state changes only under this object's lock.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall;

import android.app.Activity;

import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallItem;
import com.jalvovio.android.mediation.implementation.util.MLADSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one handler implementation per network and the waterfall handlers made from them. A run
 * tries the items above a given CPM, highest floor first and one at a time; the first that loads
 * becomes minFloorAd.
 */
public class MLADSPBMaxFloorWaterfallManager {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * The events of a waterfall handler that reach its owner. Load failures stay inside the
     * manager, which moves on to the next item.
     */
    public interface MLADSPBMaxFloorWaterfallItemCallback {
        void onAdReceived(IMLADSMaxFloorAdHandler handler);

        void onAdPresented(IMLADSMaxFloorAdHandler handler);

        void onAdDismissed(IMLADSMaxFloorAdHandler handler);

        void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement);

        void onAdPaid(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement);

        void onRewardUser(IMLADSMaxFloorAdHandler handler);
    }

    /** The waterfall ad that loaded in the last run, or null. */
    public IMLADSMaxFloorAdHandler minFloorAd;

    /**
     * One prototype per network id; only the prototype's class is used, and the prototype is never
     * loaded itself.
     */
    private final Map<String, IMLADSMaxFloorAdHandler> implementations = new HashMap<>();
    private final ArrayList<WaterfallEntry> entries = new ArrayList<>();

    // The entries still to try in the run under way, and the one loading now; null when no run.
    private ArrayList<WaterfallEntry> pendingEntries;
    private WaterfallEntry currentEntry;
    private Activity activity;

    private static class WaterfallEntry {
        final IMLADSMaxFloorAdHandler handler;
        final double cpmFloor;

        WaterfallEntry(IMLADSMaxFloorAdHandler handler, double cpmFloor) {
            this.handler = handler;
            this.cpmFloor = cpmFloor;
        }
    }

    /**
     * Registering a second handler with the same network id replaces the first.
     */
    public void registerHandlerImplementation(IMLADSMaxFloorAdHandler handler) {
        implementations.put(handler.getNetworkId(), handler);
    }

    public IMLADSMaxFloorAdHandler createHandler(String networkId, String adUnit, String amazonSlot) {
        IMLADSMaxFloorAdHandler implementation = implementations.get(networkId);
        if (implementation == null) {
            return null;
        }

        try {
            // Needs a no-argument constructor. The new instance starts fresh, with none of the
            // prototype's state. A missing constructor, an inaccessible one or one that throws all
            // end in the catch and return null.
            IMLADSMaxFloorAdHandler handler = implementation.getClass().getDeclaredConstructor().newInstance();
            handler.initialize(adUnit, amazonSlot);
            return handler;
        } catch (ReflectiveOperationException e) {
            MLADSLog.d(logTag, "ERROR: " + e.getMessage());
            return null;
        }
    }

    public synchronized void addWaterfallItems(String networkId, ArrayList<MLADSWaterfallItem> items, MLADSPBMaxFloorWaterfallItemCallback itemCallback) {
        for (MLADSWaterfallItem item : items) {
            // Passes no bid slot, so handlers built for the waterfall never make a bid request.
            IMLADSMaxFloorAdHandler handler = createHandler(networkId, item.adUnit, null);
            if (handler == null) {
                MLADSLog.d(logTag, "No handler for network " + networkId + ", item " + item.adUnit + " skipped");
                continue;
            }

            // The callback below captures this entry, so its events can be matched against
            // currentEntry.
            WaterfallEntry entry = new WaterfallEntry(handler, item.cpmFloor);
            entries.add(entry);
            handler.registerCallback(new IMLADSMaxFloorHandlerCallback() {
                @Override
                public void onAdReceived(IMLADSMaxFloorAdHandler handler) {
                    // Runs before forwarding, so minFloorAd is already set when the owner hears of
                    // the load. The owner is told even when this entry is not the one loading now.
                    onEntryLoaded(entry);
                    itemCallback.onAdReceived(handler);
                }

                @Override
                public void onAdFailed(IMLADSMaxFloorAdHandler handler, String errorMessage) {
                    // Failures are not forwarded; they only advance the run.
                    onEntryFailed(entry);
                }

                @Override
                public void onAdPresented(IMLADSMaxFloorAdHandler handler) {
                    itemCallback.onAdPresented(handler);
                }

                @Override
                public void onAdDismissed(IMLADSMaxFloorAdHandler handler) {
                    itemCallback.onAdDismissed(handler);
                }

                @Override
                public void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {
                    itemCallback.onAdClicked(handler, revenue, currency, networkName, placement);
                }

                @Override
                public void onAdPaid(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {
                    itemCallback.onAdPaid(handler, revenue, currency, networkName, placement);
                }

                @Override
                public void onRewardUser(IMLADSMaxFloorAdHandler handler) {
                    itemCallback.onRewardUser(handler);
                }
            });
        }
    }

    public synchronized void tryToStartWaterfall(Activity activity, double cpmFloor) {
        // A call made while a run is under way is ignored, along with its floor.
        if (pendingEntries != null) {
            return;
        }

        pendingEntries = new ArrayList<>();
        for (WaterfallEntry entry : entries) {
            // Strictly above; with a floor of 2.5 and items 5.0, 2.5 and 3.0, the pending list is
            // 5.0 and 3.0.
            if (entry.cpmFloor > cpmFloor) {
                pendingEntries.add(entry);
            }
        }
        // Descending order; List.sort is stable, so entries with equal floors keep the order in
        // which they were added.
        pendingEntries.sort((a, b) -> Double.compare(b.cpmFloor, a.cpmFloor));

        this.activity = activity;
        // Cleared so that an ad from an earlier run is not reported; if no entry lies above the
        // floor, the run ends at once and this stays null.
        minFloorAd = null;
        loadNextEntry();
    }

    public synchronized void destroy() {
        // Ending the run first means any callback that arrives late finds no current entry and is
        // ignored.
        endRun();
        minFloorAd = null;
        activity = null;
        for (WaterfallEntry entry : entries) {
            entry.handler.destroy();
        }
    }

    private void loadNextEntry() {
        if (pendingEntries.isEmpty()) {
            endRun();
            return;
        }

        // Takes the highest floor left. A handler that reports inside this call, as the rewarded
        // handler does when an ad is already ready, re-enters onEntryLoaded or onEntryFailed under
        // the same reentrant lock.
        currentEntry = pendingEntries.remove(0);
        currentEntry.handler.loadWithMinFloor(activity, currentEntry.cpmFloor);
    }

    private synchronized void onEntryLoaded(WaterfallEntry entry) {
        // Compares by identity, so events from entries that are not loading now, including those
        // from a finished run, change nothing.
        if (entry == currentEntry) {
            minFloorAd = entry.handler;
            endRun();
        }
    }

    private synchronized void onEntryFailed(WaterfallEntry entry) {
        if (entry == currentEntry) {
            loadNextEntry();
        }
    }

    /**
     * Leaves minFloorAd as it is, so a success from the run stays visible.
     */
    private void endRun() {
        pendingEntries = null;
        currentEntry = null;
    }
}
