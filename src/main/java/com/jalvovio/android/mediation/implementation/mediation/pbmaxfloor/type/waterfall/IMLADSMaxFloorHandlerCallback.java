/*
 * Events that one network ad handler reports to its registered receiver. Each call passes the
 * handler itself, so a single receiver can tell apart several handlers; in the waterfall manager,
 * failures advance the run while the other events are forwarded.
 */
package com.jalvovio.android.mediation.implementation.mediation.pbmaxfloor.type.waterfall;

public interface IMLADSMaxFloorHandlerCallback {
    void onAdReceived(IMLADSMaxFloorAdHandler handler);

    void onAdFailed(IMLADSMaxFloorAdHandler handler, String errorMessage);

    void onAdPresented(IMLADSMaxFloorAdHandler handler);

    void onAdDismissed(IMLADSMaxFloorAdHandler handler);

    void onAdClicked(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement);

    void onAdPaid(IMLADSMaxFloorAdHandler handler, float revenue, String currency, String networkName, String placement);

    void onRewardUser(IMLADSMaxFloorAdHandler handler);
}
