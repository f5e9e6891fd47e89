// Stand-in for Google Play services' LocationCallback (stubs/: no Google Play services app runs here).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
