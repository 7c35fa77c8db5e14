/*
 * Two independent lookups on the platform LocationManager: one reports whether GPS or network
 * location is switched on, the other picks among the cached fixes of enabled providers without
 * asking for a new fix.
 */
package com.dalvidex.droidvoicemail.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dalvidex.droidvoicemail.WorldVoiceMail;

/**
 * The device's last known location, from whichever provider knows the newest one.
 */
public class LocationMan {

    /**
     * False when the service is missing; true when either provider is on, even if the other is
     * off.
     */
    public boolean checkLocationServicesStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressWarnings("MissingPermission")
    public Location getMostRecentLocation() {
        LocationManager manager = (LocationManager) WorldVoiceMail.appInstance().getSystemService(Context.LOCATION_SERVICE);
        Location mostRecent = null;
        if (manager == null) return null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Newest timestamp wins: a GPS fix at 1000 and a network fix at 1200 keep the
                // network one, and equal times keep the first seen.
                if (location != null && (mostRecent == null || location.getTime() > mostRecent.getTime())) {
                    mostRecent = location;
                }
            } catch (SecurityException e) {
                // no location permission for this provider
            }
        }
        return mostRecent;
    }
}
