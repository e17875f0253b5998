package com.tencent.beacon.event.open;

/** Stand-in for the maker's Beacon analytics SDK configuration (stubs/, see README). */
public class BeaconConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
