package at.telrotor.util.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Static holder for one pending location request. init must run before any other method, since
 * they all use the stored context.
 */
public class MyLocation {
    private static Context context;
    private static Location lastLocationUpdate;
    private static Runnable callback;
    /**
     * One-shot listener: the first fix is stored, this listener unregistered and the pending
     * callback run once.
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocationUpdate = location;
            // Cleared and unregistered before it runs, so the callback may request again.
            Runnable cb = callback;
            callback = null;

            // Remove the listener you previously added.
            LocationManager lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(locationListener);

            //immedeately call callback!
            if (cb != null)
                cb.run();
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
    };

    public static void init(Context ctxt){
        context = ctxt;

        //get a default location for emergencys
        lastLocationUpdate = new Location("Österreich");
        lastLocationUpdate.setLatitude(47.480088);
        lastLocationUpdate.setLongitude(13.238525);
    }

    //request an update for location from registered providers
    //run callback after an update
    public static boolean requestLocation(Runnable cb){
        int minS = 2000; //min milliseconds between updates
        float minM = 500; //min meters between updates
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        Criteria locationCritera = new Criteria();
        locationCritera.setAccuracy(Criteria.ACCURACY_COARSE);
        locationCritera.setAltitudeRequired(false);
        locationCritera.setBearingRequired(false);
        locationCritera.setCostAllowed(false);
        locationCritera.setPowerRequirement(Criteria.NO_REQUIREMENT);

        // Only enabled providers that meet coarse accuracy with no cost are considered.
        String providerName = lm.getBestProvider(locationCritera, true);
        if(providerName != null && lm.isProviderEnabled(providerName)){
            try {
                // This path uses 20000 ms and 100 m. minS and minM apply only to the fallback
                // below.
                lm.requestLocationUpdates(providerName, 20000, 100,
                        locationListener);

                //call callback as soon as possible
                callback = cb;
                return true;
            } catch (Exception ex) {
            }
        }
        else {
            Toast.makeText(context, "Bitte aktivieren Sie einen Standort Ermittlungs Service.", Toast.LENGTH_LONG).show();
            Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(myIntent);
        }

        // Reached when no suitable provider was enabled (after opening the settings screen) or
        // when registration above threw.
        try {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minS, minM,
                        locationListener);
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minS, minM,
                        locationListener);
            } else {
                // Returns false with no listener registered and the callback left unchanged.
                return false;
            }

            //call callback as soon as possible
            callback = cb;

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static Location getLocation(){
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // The last known location of an enabled provider wins; without one, the last fix (or the
        // default) is returned.
        Location newLocation = lastLocationUpdate;
        try {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                newLocation = lm
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                newLocation = lm
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ex) {}
        return newLocation != null ? newLocation : lastLocationUpdate;
    }

    //no updates when location request is cancelled
    public static void cancel(){
        // Cleared first, so a fix that arrives before removal does not run the callback.
        callback = null;

        // Remove the listener you previously added.
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(locationListener);
    }
}
