/*
 * One callback class whose behaviour is chosen by mode, and the meaning of holder, owner and extra
 * changes with it. In mode 0 they are a result reference, the GpsJsBridge and a latch: the
 * location becomes a JSON map of lat, lng, accuracy and timestamp, and the waiting getLastLocation
 * call is released. In any other mode they are a string, the GpsTrackingService and a point DAO:
 * the location becomes a GpsPoint handed to an insert task launched on the service's scope.
 */
package app.gps;

import app.gps2.GpsPointDao;
import app.gps2.InsertPointTask;
import app.tasks.TaskLauncher;

import com.tordeto.driver.gps.GpsPoint;
import com.tordeto.driver.gps.GpsTrackingService;
import com.google.gson.Gson;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.Serializable;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;

public final class GpsLocationCallback implements Function1<Object, Object> {
    /**
     * Only 0 selects the JSON path; every other value takes the default branch.
     */
    public final int mode;
    /**
     * In mode 0 this is a Ref.ObjectRef for the JSON result. Otherwise it is the string passed as
     * the point's second argument.
     */
    public final Serializable holder;
    public final Object owner;
    public final Object extra;

    public GpsLocationCallback(Serializable holder, Object owner, Object extra, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object locObj) {
        switch (this.mode) {
            case 0:
                android.location.Location location = (android.location.Location) locObj;
                // A null location leaves the holder untouched, but the latch is still counted
                // down, so the waiter returns at once instead of after its timeout.
                if (location != null) {
                    Gson gson = ((GpsJsBridge) this.owner).gson;
                    Pair[] pairs = new Pair[4];
                    pairs[0] = new Pair("lat", location.getLatitude());
                    pairs[1] = new Pair("lng", location.getLongitude());
                    pairs[2] = new Pair("accuracy", location.getAccuracy());
                    // The fix time in epoch milliseconds, as given by Location.getTime.
                    pairs[3] = new Pair("timestamp", location.getTime());
                    ((Ref.ObjectRef) this.holder).element = gson.toJson(MapsKt.mapOf(pairs));
                }
                ((CountDownLatch) this.extra).countDown();
                return Unit.INSTANCE;
            default:
                android.location.Location location2 = (android.location.Location) locObj;
                // Unlike mode 0, a null location here fails with an exception instead of being
                // skipped.
                Intrinsics.checkNotNullParameter(location2, "location");
                double latitude = location2.getLatitude();
                double longitude = location2.getLongitude();
                // m/s to km/h
                double speed = location2.getSpeed() * 3.6d;
                double bearing = location2.getBearing();
                double accuracy = location2.getAccuracy();
                // This records when the callback ran, not the fix time, as an ISO-8601 UTC string
                // ending in Z.
                String format = DateTimeFormatter.ISO_INSTANT.format(Instant.now());
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                GpsPoint gpsPoint = new GpsPoint(0L, (String) this.holder, latitude, longitude, speed, bearing, accuracy, format, false);
                // The insert is passed as a task launched on the service's scope instead of
                // running inside invoke.
                TaskLauncher.launch(((GpsTrackingService) this.owner).scope, null, null, new InsertPointTask((GpsPointDao) this.extra, gpsPoint), 3);
                return Unit.INSTANCE;
        }
    }
}
