/*
 * Presents a rewarded ad through a main ad handler backed by a waterfall of lower-floor handlers,
 * and relays their events to one optional listener. The constructor registers the rewarded handler
 * implementations with the waterfall manager. The first load builds the main handler and the
 * waterfall items, then loads the main ad. Once the main ad is loaded, its CPM is passed to the
 * manager as the waterfall floor, and show prefers the manager's loaded min-floor ad over the main
 * ad. The stored activity is shared by loads, main-ad load callbacks and shows, so a load or show
 * must set it before the main ad's load callbacks arrive.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type;

import android.app.Activity;
import android.util.Log;

import com.jalvovio.android.mediation.implementation.api.IMLADSAdFullscreen;
import com.jalvovio.android.mediation.implementation.api.IMLADSEventListener;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallItem;
import com.jalvovio.android.mediation.implementation.data.MLADSWaterfallPerNetwork;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorAdHandler;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.IMLADSMaxFloorHandlerCallback;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.MLADSPBMaxFloorWaterfallManager;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation.MLADSPBMaxFloorRewardedHandlerAdmob;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation.MLADSPBMaxFloorRewardedHandlerApplovin;

import java.util.ArrayList;

/**
 * Implements the fullscreen ad contract for rewarded ads; every listener call checks for a null
 * listener, so setting one is optional.
 */
public class MLADSMaxFloorRewarded implements IMLADSAdFullscreen {
    // Basic data
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Set by setEventListener; while it is null, events are dropped.
     */
    private IMLADSEventListener eventListener;

    /**
     * Ad unit and slot are handed to the waterfall manager when the main handler is created.
     */
    private String adUnit;
    private String amazonSlot;
    /**
     * Items loaded under the main network's id; the per-network list holds items for other
     * networks, each keyed by its own network name.
     */
    private ArrayList<MLADSWaterfallItem> waterfall;
    private ArrayList<MLADSWaterfallPerNetwork> waterfallPerNetwork;

    // Activity running the ad
    private Activity activity;

    // Handler that take care of the main ad
    private IMLADSMaxFloorAdHandler mainAd;

    // Waterfall Manager
    private MLADSPBMaxFloorWaterfallManager waterfallManager;

    /**
     * Only stores its inputs and registers handler implementations; no handler is created and
     * nothing loads until the first load call.
     */
    public MLADSMaxFloorRewarded(String adUnit, String amazonSlot, ArrayList<MLADSWaterfallItem> waterfall, ArrayList<MLADSWaterfallPerNetwork> waterfallPerNetwork) {
        // Save data
        this.adUnit = adUnit;
        this.amazonSlot = amazonSlot;
        this.waterfall = waterfall;
        this.waterfallPerNetwork = waterfallPerNetwork;

        // Create waterfall
        waterfallManager = new MLADSPBMaxFloorWaterfallManager();
        // The manager gets both rewarded handler implementations here; createAds later asks it for
        // the main handler and waterfall items by network id.
        waterfallManager.registerHandlerImplementation(new MLADSPBMaxFloorRewardedHandlerApplovin());
        waterfallManager.registerHandlerImplementation(new MLADSPBMaxFloorRewardedHandlerAdmob());
    }

    @Override
    public void setEventListener(IMLADSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void load(Activity activity) {
        // Handlers are built lazily on the first call. If the manager returns no main handler, the
        // call ends with no listener callback and creation is tried again on the next load.
        if (mainAd == null) {
            createAds();

            if (mainAd == null) {
                return;
            }
        }

        // A null argument keeps the activity stored earlier. The loads use it, and the main-ad
        // load callbacks post through it.
        if (activity != null) {
            this.activity = activity;
        }

        // Not yet loaded: the main handler loads, and its callback later reports didLoad and
        // starts the waterfall.
        if (!mainAd.isLoaded()) {
            mainAd.load(this.activity);

        } else {
            // Already loaded: the listener hears didLoad again on a background thread, and the
            // waterfall is started at once with the main ad's CPM as floor.
            new Thread(() -> {
                if (eventListener != null) {
                    eventListener.didLoad(mainAd.getAdapterName(), (float) mainAd.getAdValue(), "USD", mainAd.getCreativeId(), null);
                }
            }).start();
            waterfallManager.tryToStartWaterfall(this.activity, mainAd.getCpmFloor());
        }
    }

    @Override
    public boolean show(Activity activity) {
        // Without an activity nothing can be shown, and the stored activity is left unchanged.
        if (activity == null) {
            return false;
        }

        // The show activity replaces the stored one, so a later load(null) reuses it.
        this.activity = activity;

        // The main ad is the fallback whenever the waterfall has no loaded min-floor ad. Before
        // the first load there is neither, and nothing is shown.
        IMLADSMaxFloorAdHandler adToShow = mainAd;
        if (waterfallManager.minFloorAd != null && waterfallManager.minFloorAd.isLoaded()) {
            adToShow = waterfallManager.minFloorAd;
        }
        // False when no main handler exists yet; otherwise the chosen handler's own result.
        return adToShow != null && adToShow.show(activity);
    }

    /**
     * The main handler reference is kept after destroy, so a later load reuses it rather than
     * calling createAds again.
     */
    @Override
    public void destroy() {
        if (mainAd != null) {
            mainAd.destroy();
        }
        waterfallManager.destroy();
        activity = null;
    }

    /**
     * Reached on the UI thread through the main handler's callback. The listener gets the main
     * ad's adapter, value and creative id in USD, then the waterfall is started with that ad's CPM
     * as floor.
     */
    private void onMainHandlerAdReceived(IMLADSMaxFloorAdHandler handler) {
        if (eventListener != null) {
            eventListener.didLoad(mainAd.getAdapterName(), (float) mainAd.getAdValue(), "USD", mainAd.getCreativeId(), null);
        }
        waterfallManager.tryToStartWaterfall(activity, mainAd.getCpmFloor());
    }

    /**
     * Only the main ad's load failure reaches didFailToLoad; the waterfall item callbacks here
     * forward no failure.
     */
    private void onMainHandlerAdFailedToLoad(IMLADSMaxFloorAdHandler handler, String error) {
        if (eventListener != null) {
            eventListener.didFailToLoad(error);
        }
    }

    /**
     * The main network id always comes from a fresh MLADSPBMaxFloorRewardedHandlerApplovin, so the
     * top-level waterfall list is attached to that network. Order: main handler first, then that
     * network's items, then the other networks' items.
     */
    private void createAds() {
        String mainNetworkId = new MLADSPBMaxFloorRewardedHandlerApplovin().getNetworkId();

        createMainAd(mainNetworkId);
        createMainNetworkWaterfall(mainNetworkId);
        createOtherNetworksWaterfall();
    }

    /**
     * createHandler may return null; then no callback is registered and load returns early.
     */
    private void createMainAd(String mainNetworkId) {
        // Create the MainHandler which takes care of the main ad
        mainAd = waterfallManager.createHandler(mainNetworkId, adUnit, amazonSlot);
        if (mainAd != null) {
            // Create callback to manage the MainHandler ad state
            mainAd.registerCallback(new IMLADSMaxFloorHandlerCallback() {
                @Override
                public void onAdReceived(IMLADSMaxFloorAdHandler handler) {
                    Log.d("MLADSMaxFloor", "MainAd rewarded LOADED");
                    // Load results are posted to the UI thread through the stored activity, which
                    // load sets before the main handler starts loading.
                    activity.runOnUiThread(() -> onMainHandlerAdReceived(handler));
                }

                @Override
                public void onAdFailed(IMLADSMaxFloorAdHandler handler, String error) {
                    activity.runOnUiThread(() -> onMainHandlerAdFailedToLoad(handler, error));
                }

                @Override
                public void onAdPresented(IMLADSMaxFloorAdHandler handler) {
                    Log.d("MLADSMaxFloor", "MainAd rewarded SHOWN");
                    // Presentation, dismissal, click, reward and paid events are each relayed on a
                    // new background thread, not on the UI thread.
                    new Thread(() -> {
                        if (eventListener != null) {
                            eventListener.willPresent();
                        }
                    }).start();
                }

                @Override
                public void onAdDismissed(IMLADSMaxFloorAdHandler handler) {
                    new Thread(() -> {
                        if (eventListener != null) {
                            // Dismissal is always reported with true.
                            eventListener.didDismiss(true);
                        }
                    }).start();
                }

                @Override
                public void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {
                    Log.d("MLADSMaxFloor", "MainAd rewarded CLICKED");
                    new Thread(() -> {
                        if (eventListener != null) {
                            eventListener.onAdClicked(revenue, currency, networkName, placement);
                        }
                    }).start();
                }

                @Override
                public void onRewardUser(IMLADSMaxFloorAdHandler handler) {
                    new Thread(() -> {
                        if (eventListener != null) {
                            eventListener.didRewardUser();
                        }
                    }).start();
                }

                @Override
                public void onAdPaid(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {
                    new Thread(() -> {
                        if (eventListener != null) {
                            eventListener.onPaidEvent(revenue, currency, networkName, placement);
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Skipped when there is no network id or no item list.
     */
    private void createMainNetworkWaterfall(String mainNetworkId) {
        // No main network found
        if (mainNetworkId == null || mainNetworkId.isEmpty()) {
            return;
        }

        // No items on the waterfall
        if (waterfall == null) {
            return;
        }

        // Add items of waterfall to the Network handler
        createWaterfallItems(mainNetworkId, waterfall);
    }

    private void createOtherNetworksWaterfall() {
        // Entries without a network name or without items are skipped; the rest are added under
        // their own network name.
        for (MLADSWaterfallPerNetwork network : waterfallPerNetwork) {
            // No network found
            if (network.network == null || network.network.isEmpty()) {
                continue;
            }

            // No items on the waterfall
            if (network.waterfall == null) {
                continue;
            }

            // Add items of waterfall to the Network handler
            createWaterfallItems(network.network, network.waterfall);
        }
    }

    /**
     * Wraps the manager's item registration with a callback that relays item events to the
     * listener. Unlike the main ad, an item load reports didLoad directly on a new thread and
     * starts no waterfall, so one load call can yield several didLoad calls.
     */
    private void createWaterfallItems(String network, ArrayList<MLADSWaterfallItem> waterfall) {
        waterfallManager.addWaterfallItems(network, waterfall, new MLADSPBMaxFloorWaterfallManager.MLADSPBMaxFloorWaterfallItemCallback() {
            @Override
            public void onAdReceived(IMLADSMaxFloorAdHandler handler) {
                Log.d("MLADSMaxFloor", "Waterfall-Item rewarded LOADED");
                new Thread(() -> {
                    if (eventListener != null) {
                        // Values come from the item's own handler, not from the main ad.
                        eventListener.didLoad(handler.getAdapterName(), (float) handler.getAdValue(), "USD", handler.getCreativeId(), null);
                    }
                }).start();
            }

            @Override
            public void onAdPresented(IMLADSMaxFloorAdHandler handler) {
                Log.d("MLADSMaxFloor", "Waterfall-Item rewarded SHOWN");
                new Thread(() -> {
                    if (eventListener != null) {
                        eventListener.willPresent();
                    }
                }).start();
            }

            @Override
            public void onAdDismissed(IMLADSMaxFloorAdHandler handler) {
                new Thread(() -> {
                    if (eventListener != null) {
                        eventListener.didDismiss(true);
                    }
                }).start();
            }

            @Override
            public void onRewardUser(IMLADSMaxFloorAdHandler handler) {
                new Thread(() -> {
                    if (eventListener != null) {
                        eventListener.didRewardUser();
                    }
                }).start();
            }

            @Override
            public void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {
                Log.d("MLADSMaxFloor", "Waterfall-Item rewarded CLICKED");
                new Thread(() -> {
                    if (eventListener != null) {
                        eventListener.onAdClicked(revenue, currency, networkName, placement);
                    }
                }).start();
            }

            @Override
            public void onAdPaid(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {
                new Thread(() -> {
                    if (eventListener != null) {
                        eventListener.onPaidEvent(revenue, currency, networkName, placement);
                    }
                }).start();
            }
        });
    }
}
