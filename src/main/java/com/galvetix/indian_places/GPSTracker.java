/*
 * Reads a location fix once, when the tracker is built, and answers every later call from that one
 * stored value; it never listens for updates. The constructor tries the GPS provider first and the
 * network provider only while no fix has been found. So a disabled GPS, or an enabled GPS with no
 * last fix, falls through to the network. Callers check canGetLocation before reading coordinates,
 * and can call showSettingsAlert when it is false.
 */
package com.galvetix.indian_places;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Takes the phone's last known location from the GPS or the network provider, whichever is on
 * and has a fix.
 */
public class GPSTracker {

    private final Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // The null check keeps a GPS fix from being replaced by the network one, and a
            // disabled provider is skipped without asking for its fix.
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Precondition: canGetLocation() is true, since location stays null when neither provider gave
     * a fix.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    // Asks the user to turn location on, with a button that opens the location settings
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Your location is not available. Open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
