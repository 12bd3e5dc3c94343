// Stand-in for Amazon APS, not the APS SDK: why a bid request got no bid.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "APS error: " + message;
    }
}
