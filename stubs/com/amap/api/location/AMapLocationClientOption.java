// Stand-in for the AMap location SDK's AMapLocationClientOption: only the members this app calls.
package com.amap.api.location;

/**
 * Stored only: the client stub ignores the option, unlike the real SDK.
 */
public class AMapLocationClientOption {

    private boolean onceLocation;
    private boolean onceLocationLatest;

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }
}
