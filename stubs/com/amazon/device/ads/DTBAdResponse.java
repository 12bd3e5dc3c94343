// Stand-in for Amazon APS, not the APS SDK: one bid, for a slot at a CPM in USD.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String slotUUID;
    private final double cpm;

    DTBAdResponse(String slotUUID, double cpm) {
        this.slotUUID = slotUUID;
        this.cpm = cpm;
    }

    @Override
    public String toString() {
        return "APS bid " + slotUUID + " at " + cpm;
    }
}
