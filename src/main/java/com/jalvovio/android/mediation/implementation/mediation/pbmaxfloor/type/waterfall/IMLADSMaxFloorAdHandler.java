package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall;

import android.app.Activity;

/**
 * One ad of one network, loaded with an optional minimum floor. Implementations are registered
 * with MLADSPBMaxFloorWaterfallManager under their network id, and new instances are made from
 * them, so each needs a public constructor without arguments.
 */
public interface IMLADSMaxFloorAdHandler {
    String getNetworkId();

    void initialize(String adUnit, String amazonSlot);

    boolean show(Activity activity);

    void load(Activity activity);

    void loadWithMinFloor(Activity activity, double minFloor);

    void destroy();

    boolean isLoaded();

    /** Revenue of one impression in USD. */
    double getAdValue();

    /** The ad value as a CPM in USD. */
    double getCpmFloor();

    String getAdapterName();

    String getCreativeId();

    String getPlacementId();

    void registerCallback(IMLADSMaxFloorHandlerCallback callback);
}
