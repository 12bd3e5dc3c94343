/*
 * Runs an interstitial built from one main AppLovin ad plus a floor-based waterfall of further
 * ads. All of them come from a waterfall manager that has AppLovin and AdMob handlers registered.
 * The first load creates the main ad and registers waterfall items for the AppLovin network and
 * for each listed extra network; later loads reuse them. Once the main ad has loaded, that result
 * is reported and the manager is asked to start the waterfall at the main ad's CPM floor. show
 * prefers the manager's minFloorAd when it is loaded and otherwise uses the main ad.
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
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation.MLADSPBMaxFloorInterstitialHandlerAdmob;
import com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall.handlerimplementation.MLADSPBMaxFloorInterstitialHandlerApplovin;

import java.util.ArrayList;

public class MLADSMaxFloorInterstitial implements IMLADSAdFullscreen {
    private final String logTag = this.getClass().getSimpleName();
    private IMLADSEventListener eventListener;

    private String adUnit;
    private String amazonSlot;
    /**
     * Items for the AppLovin network. May be null, in which case only the other networks' items
     * are registered.
     */
    private ArrayList<MLADSWaterfallItem> waterfall;
    /**
     * Must be non-null, because createOtherNetworksWaterfall iterates it without a check. Entries
     * with a null or empty network name, or with a null waterfall, are skipped.
     */
    private ArrayList<MLADSWaterfallPerNetwork> waterfallPerNetwork;
    /**
     * The last non-null activity passed to load or show. The main ad's result callbacks use it to
     * post to the UI thread, and destroy clears it.
     */
    private Activity activity;
    private MLADSPBMaxFloorWaterfallManager waterfallManager;
    /**
     * Null until the first load. It stays null if the manager returns no handler for the AppLovin
     * network id, in which case every load returns early.
     */
    private IMLADSMaxFloorAdHandler mainAd;



    public MLADSMaxFloorInterstitial(String adUnit, String amazonSlot, ArrayList<MLADSWaterfallItem> waterfall, ArrayList<MLADSWaterfallPerNetwork> waterfallPerNetwork) {
        this.adUnit = adUnit;
        this.amazonSlot = amazonSlot;
        this.waterfall = waterfall;
        this.waterfallPerNetwork = waterfallPerNetwork;

        // Handlers are registered before any load, because createAds asks the manager for handlers
        // by network id.
        waterfallManager = new MLADSPBMaxFloorWaterfallManager();
        waterfallManager.registerHandlerImplementation(new MLADSPBMaxFloorInterstitialHandlerApplovin());
        waterfallManager.registerHandlerImplementation(new MLADSPBMaxFloorInterstitialHandlerAdmob());
    }




    // <editor-fold desc="IMLADSAdFullscreen">



    @Override
    public void setEventListener(IMLADSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void load(Activity activity) {

        // Ads are created lazily. The second check stops the load when creation produced no main
        // ad.
        if (mainAd == null) {
            createAds();
            if (mainAd == null) {
                return;
            }
        }

        // A null activity keeps the previously stored one, which the loads and the callbacks use.
        if (activity != null) {
            this.activity = activity;
        }


        // load the abstracted main ad
        if (!mainAd.isLoaded()) {
            mainAd.load(this.activity);
            return;
        }


        // main ad is already loaded
        new Thread(() -> {
            if (eventListener != null) {
                eventListener.didLoad(mainAd.getAdapterName(), (float)mainAd.getAdValue(), "USD", mainAd.getCreativeId(), null);
            }
        }).start();


        // start loading the waterfall
        waterfallManager.tryToStartWaterfall(this.activity, mainAd.getCpmFloor());
    }

    @Override
    public boolean show(Activity activity) {

        // A null activity fails the show and leaves the stored activity unchanged.
        if (activity == null) {
            return false;
        }
        this.activity = activity;

        // minFloorAd is used only when it is loaded. Otherwise the main ad is tried even if it is
        // not loaded, and its show() result decides the return value; with no main ad yet, false.
        IMLADSMaxFloorAdHandler waterfallAd = waterfallManager.minFloorAd;

        IMLADSMaxFloorAdHandler preferredAd = (waterfallAd != null && waterfallAd.isLoaded()) ? waterfallAd : mainAd;

        return preferredAd != null && preferredAd.show(activity);
    }


    @Override
    public void destroy() {
        // mainAd stays set after destroy, so a later load skips createAds and reuses the same main
        // handler.
        if (mainAd != null) {
            mainAd.destroy();
        }
        waterfallManager.destroy();
        activity = null;
    }



    // </editor-fold>


    // <editor-fold desc="Implementation">



        // <editor-fold desc="Handler Callback">



            private void onHandlerAdReceived(IMLADSMaxFloorAdHandler handler) {

                // This runs on the UI thread and calls the listener directly there, unlike the
                // other events. It reports mainAd's data, not the handler argument's.
                if (eventListener != null) {
                    eventListener.didLoad(mainAd.getAdapterName(), (float)mainAd.getAdValue(), "USD", mainAd.getCreativeId(), null);
                }

                waterfallManager.tryToStartWaterfall(activity, mainAd.getCpmFloor());
            }

            private void onHandlerAdFailedToLoad(IMLADSMaxFloorAdHandler handler, String errorMessage) {

                if (eventListener != null) {
                    eventListener.didFailToLoad(errorMessage);
                }
            }

            // </editor-fold>



        // <editor-fold desc="Helpers">



        private void createAds() {

            // Only the network id is taken from this temporary handler instance. The same id is
            // used for both the main ad and the AppLovin waterfall.
            String networkName = new MLADSPBMaxFloorInterstitialHandlerApplovin().getNetworkId();

            // The three steps run in this order whatever createMainAd produces.
            createMainAd(networkName);
            createMainNetworkWaterfall(networkName);
            createOtherNetworksWaterfall();
        }

        private void createMainAd(String networkName) {

            mainAd = waterfallManager.createHandler(networkName, adUnit, amazonSlot);
            if (mainAd != null) {

                mainAd.registerCallback(new IMLADSMaxFloorHandlerCallback() {

                    @Override
                    public void onAdReceived(IMLADSMaxFloorAdHandler handler) {

                        Log.d("MLADSMaxFloor", "MainAd interstitial LOADED");
                        // Result callbacks post to the UI thread through the stored activity, so
                        // activity must be set when they fire. load stores it before calling
                        // mainAd.load.
                        activity.runOnUiThread(() -> onHandlerAdReceived(handler));
                    }

                    @Override
                    public void onAdFailed(IMLADSMaxFloorAdHandler handler, String errorMessage) {

                        activity.runOnUiThread(() -> onHandlerAdFailedToLoad(handler, errorMessage));
                    }

                    @Override
                    public void onAdPresented(IMLADSMaxFloorAdHandler handler) {

                        Log.d("MLADSMaxFloor", "MainAd interstitial SHOWN");

                        // Presentation, dismissal, click and paid events go to the listener on new
                        // threads instead.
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
                                // Dismissals are reported with true, here and for waterfall items
                                // alike.
                                eventListener.didDismiss(true);
                            }
                        }).start();
                    }

                    @Override
                    public void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {

                        Log.d("MLADSMaxFloor", "MainAd interstitial CLICKED");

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

                    @Override
                    public void onRewardUser(IMLADSMaxFloorAdHandler handler) {
                        // no impl
                    }
                });
            }
        }

        private void createMainNetworkWaterfall(String networkName) {

            // A null or empty network name, or a null waterfall list, registers no items for the
            // main network.
            if (networkName != null && !networkName.isEmpty()) {

                if (waterfall != null) {

                    createWaterfallItems(networkName, waterfall);
                }
            }
        }

        private void createOtherNetworksWaterfall() {

            for (MLADSWaterfallPerNetwork network : waterfallPerNetwork) {
                if (network.network != null && !network.network.isEmpty() && network.waterfall != null) {

                    createWaterfallItems(network.network, network.waterfall);
                }
            }
        }

        private void createWaterfallItems(String networkName, ArrayList<MLADSWaterfallItem> waterfallItems) {

            // Waterfall-item events come straight from the manager's callback, with no hop to the
            // UI thread. Each load is reported with the item's own adapter name, value and
            // creative id, and it does not restart the waterfall.
            waterfallManager.addWaterfallItems(networkName, waterfallItems, new MLADSPBMaxFloorWaterfallManager.MLADSPBMaxFloorWaterfallItemCallback() {

                @Override
                public void onAdReceived(IMLADSMaxFloorAdHandler handler) {

                    Log.d("MLADSMaxFloor", "Waterfall-Item interstitial LOADED");
                    new Thread(() -> {
                        if (eventListener != null) {
                            eventListener.didLoad(handler.getAdapterName(), (float)handler.getAdValue(), "USD", handler.getCreativeId(), null);
                        }
                    }).start();
                }

                @Override
                public void onAdPresented(IMLADSMaxFloorAdHandler handler) {

                    Log.d("MLADSMaxFloor", "Waterfall-Item interstitial SHOWN");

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
                public void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement) {

                    Log.d("MLADSMaxFloor", "Waterfall-Item interstitial CLICKED");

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

                @Override
                public void onRewardUser(IMLADSMaxFloorAdHandler handler) {
                    // no impl
                }
            });
        }



        // </editor-fold>



    // </editor-fold>
}
