/*
 * Returns the newest last known location among the enabled providers as latitude or longitude
 * text, with empty text when there is none. The two getters each query lastKnown separately, so
 * one pair of calls can mix two fixes if a newer fix arrives between them.
 */
package com.tallatix.android.component.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.tallatix.android.common.application.ApplicationData;

/** The device's last known position, as text; empty without a location permission or a fix. */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public String getLatitude() {
        Location l = lastKnown();
        return l == null ? "" : String.valueOf(l.getLatitude());
    }

    public String getLongitude() {
        Location l = lastKnown();
        return l == null ? "" : String.valueOf(l.getLongitude());
    }

    @SuppressWarnings("MissingPermission")
    Location lastKnown() {
        Context c = ApplicationData.instance;
        if (c == null) return null;
        if (c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the fix with the latest getTime wins. For
            // example, a network fix from a minute ago beats a GPS fix from an hour ago.
            for (String p : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }
}
