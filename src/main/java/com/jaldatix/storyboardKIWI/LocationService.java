/*
 * A started service that fills the static coordinates for other code to read. It first takes each
 * enabled provider's last known fix, then registers for updates from those providers until it is
 * destroyed. The two fields stay 0 until some fix arrives.
 */
package com.jaldatix.storyboardKIWI;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

/**
 * Keeps the device's current position in curr_latitude and curr_longitude, for the routes'
 * directions, from the enabled providers while it runs (and location is permitted).
 */
public class LocationService extends Service implements LocationListener {

    public static double curr_latitude;
    public static double curr_longitude;

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated starts from registering twice. Without fine location
        // permission nothing is registered, and a later start tries again.
        if (locationManager == null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only providers enabled at this moment are used; one enabled later is not picked up.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // At most one update about every 10000 ms and only after 10 metres of movement.
                // Each provider writes the same fields, so the latest fix wins whichever provider
                // sent it.
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        curr_latitude = location.getLatitude();
        curr_longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // One call unregisters this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service, so binding is refused.
        return null;
    }
}
