package com.ixralio.th.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LocationUtil
 * 
 * This class obtains the current location from various available providers
 * and returns a result.
 */
public class LocationUtil {
    private LocationManager lm;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private boolean requireReverseGeocode = false;

    private Timer timer;
    private LocationResult locationResult;
    private Activity activity;

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
        public abstract void gotAddress(String address);
    }

    /**
     * Gets the current location and address.
     * 
     * The timeout is 2 minutes. If neither network nor gps providers are
     * enabled, the result immediately gets a null location.
     * 
     * @param activity the Activity from which this method was called
     * @param result the result to return to
     * @param requireReverseGeocode true if reverse geocoding is required
     */
    public void getLocation(Activity activity, LocationResult result, boolean requireReverseGeocode) {
        // One instance handles one request at a time. A new call replaces the result, the activity
        // and the timeout of any earlier call.
        this.requireReverseGeocode = requireReverseGeocode;
        this.activity = activity;
        locationResult = result;
        if(lm==null)
            lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Exceptions from the provider checks are swallowed, and the flag keeps its previous
        // value.
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

        // With no provider enabled, the result gets null here, once: no timeout is scheduled
        // below.
        if(!gps_enabled && !network_enabled){
            result.gotLocation(null);
        }

        if(gps_enabled){
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }
        if(network_enabled){
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if(gps_enabled || network_enabled){
            timer=new Timer();
            // 2 * 60 * 1000 = 120000 ms. The task runs on the Timer thread, not the UI thread.
            timer.schedule(new LocationTimeout(), 2*60*1000); // 2 minutes
        }

    }

    /**
     * Stops attempts to obtain the current location.
     */
    public void stopGetLocation() {
        // Clearing lm makes the next getLocation fetch the LocationManager again.
        if (lm != null) {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
            lm = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * LocationListener used for GPS provider
     */
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
                // Either listener cancels the timeout, so no gotLocation(null) follows a fix.
                timer.cancel();
                locationResult.gotLocation(location);

                if (location != null && requireReverseGeocode) {
                    ReverseGeocodeAsyncTask reverseGeocode = new ReverseGeocodeAsyncTask();
                    reverseGeocode.execute(location);
                }

                // Both listeners are removed so that the first fix ends the request. Callers get
                // at most one location from the providers.
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerNetwork);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * LocationListener used for Network provider
     */
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer.cancel();
            locationResult.gotLocation(location);

            if (location != null && requireReverseGeocode) {
                ReverseGeocodeAsyncTask reverseGeocode = new ReverseGeocodeAsyncTask();
                reverseGeocode.execute(location);
            }

            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
        }
        public void onProviderDisabled(String provider){}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Timeout after which the location result is returned
     */
    class LocationTimeout extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer thread, so the work is handed to the UI thread, where the
            // listeners and stopGetLocation run too.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // stopGetLocation may have ended the request meanwhile
                    if (lm == null)
                        return;
                    lm.removeUpdates(locationListenerGps);
                    lm.removeUpdates(locationListenerNetwork);

                    locationResult.gotLocation(null);
                }
            });
        }
    }

    /**
     * Performs reverse geocoding
     */
    private class ReverseGeocodeAsyncTask extends AsyncTask<Location, Void, String> {

        @Override
        protected String doInBackground(Location... locations) {
            String address = null;
            if (locations.length == 0) {
                return address;
            }
            Location location = locations[0];
            // The activity is held from getLocation. Geocoding uses it after the request has
            // ended.
            Geocoder gc = new Geocoder(activity);
            List<Address> addresses = null;
            try {
                // An IOException leaves addresses null, and the result is then a null address.
                addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
            }

            if (addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);
                StringBuilder fullAddress = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, and it is -1 when there are no lines, so
                // the loop may not run at all.
                for(int i=0; i<=addr.getMaxAddressLineIndex(); i++) {
                    fullAddress.append(addr.getAddressLine(i) + "\n");
                }
                if (fullAddress.length() > 0) {
                    // This drops the trailing newline, so "a\nb\n" becomes "a\nb".
                    address = fullAddress.substring(0, fullAddress.length()-1);
                }
           }

            return address;
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);
            // This runs on the UI thread. A null address means geocoding failed or returned
            // nothing.
            locationResult.gotAddress(address);
        }
    }
}
