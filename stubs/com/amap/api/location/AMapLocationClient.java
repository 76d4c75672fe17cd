// Stand-in for the AMap location SDK's AMapLocationClient: only the members this app calls. The
// real SDK locates the device through AMap's network service, out of reach here; this one answers
// each startLocation once, on the main thread, with Android's last known location (the newest of
// all providers) and its address from Geocoder, or its coordinates when Geocoder knows none.
// With no location known the answer has error code 13, without the location permission 12. As
// the real SDK does, the constructor refuses until the privacy terms are shown and agreed to.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("请先调用隐私合规接口 updatePrivacyShow、updatePrivacyAgree，参数均为 true");
        }
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Kept for the call; every request here is a single fix. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        main.removeCallbacks(answer);
        main.post(answer);
    }

    public void stopLocation() {
        main.removeCallbacks(answer);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
            }
        } catch (SecurityException e) {
            return failure(12);
        }
        if (newest == null) return failure(13);
        AMapLocation location = new AMapLocation(newest);
        location.setAddress(address(newest));
        return location;
    }

    private String address(Location l) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder service: the coordinates below
        }
        return String.format(Locale.US, "%.6f,%.6f", l.getLatitude(), l.getLongitude());
    }

    private static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        return location;
    }
}
