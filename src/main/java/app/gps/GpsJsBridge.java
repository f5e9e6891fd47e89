/*
 * Exposes location reads and tracking controls to JavaScript in a WebView through
 * @JavascriptInterface methods. getLastLocation asks the location helper's client for its last
 * known location, then blocks the calling thread on a latch until a mode 0 GpsLocationCallback
 * writes a JSON string into a shared holder or two seconds pass. startGpsTracking saves the token,
 * shipment number and route info to default shared preferences and also passes them as extras when
 * starting GpsTrackingService in the foreground. stopGpsTracking stops that same service.
 */
package app.gps;

import app.adapters.CallbackAdapter;
import app.gps2.SuccessListenerAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import com.tordeto.driver.MainActivity;
import com.tordeto.driver.gps.GpsTrackingService;
import com.google.gson.Gson;

import tracking.GpsLocationHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GpsJsBridge {
    public final MainActivity activity;
    public final GpsLocationHelper locationClient;
    public final Gson gson;

    public GpsJsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.locationClient = new GpsLocationHelper(mainActivity);
        this.gson = new Gson();
    }

    @JavascriptInterface
    public final String getLastLocation() throws InterruptedException {
        // The holder starts as "{}", so a timeout or a null location still returns a valid empty
        // JSON object.
        Ref.ObjectRef holder = new Ref.ObjectRef();
        holder.element = "{}";
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Mode 0 makes the callback write JSON into holder using this bridge's gson and count the
        // latch down.
        GpsLocationCallback gpsLocationCallback = new GpsLocationCallback(holder, this, countDownLatch, 0);
        this.locationClient.client.getLastLocation().addOnSuccessListener(new SuccessListenerAdapter(new CallbackAdapter(gpsLocationCallback, 1), 0));
        // Wait briefly for the fix; returns "{}" if none arrives
        countDownLatch.await(2L, TimeUnit.SECONDS);
        return (String) holder.element;
    }

    @JavascriptInterface
    public final void startGpsTracking(String token, String shipmentNumber, String routeInfo) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(shipmentNumber, "shipmentNumber");
        Intrinsics.checkNotNullParameter(routeInfo, "routeInfo");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putString("access_token", token);
        editor.putString("shipment_number", shipmentNumber);
        editor.putString("route_info", routeInfo);
        // apply writes the preferences asynchronously, while the intent extras carry the same
        // three values straight to the service.
        editor.apply();
        Intent intent = new Intent(this.activity, GpsTrackingService.class);
        intent.putExtra("token", token);
        intent.putExtra("shipment_number", shipmentNumber);
        intent.putExtra("route_info", routeInfo);
        // Android expects a service started this way to call startForeground shortly after it
        // starts.
        this.activity.startForegroundService(intent);
    }

    @JavascriptInterface
    public final void stopGpsTracking() {
        this.activity.stopService(new Intent(this.activity, GpsTrackingService.class));
    }
}
