// Stand-in for Amazon APS, not the APS SDK: the mediation network that a bid is meant for.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
