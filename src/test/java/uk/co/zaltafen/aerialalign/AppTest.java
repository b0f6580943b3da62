/*
 * Base class for the app's Robolectric tests. Each test starts from cleared AerialAlign statics,
 * then drives the main screen only through the shadow LocationManager. Location fakes must be in
 * place before setup, because the activity reads the last known fix while it starts; later fixes
 * arrive through move. Screens the main activity launches are built from its queued intents, and
 * HeaderView's text is captured by drawing it on a recording canvas.
 */
package uk.co.zaltafen.aerialalign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does, at a location that the location manager reports. */
public abstract class AppTest {

    @Before
    public void reset() {
        // These statics outlive any one activity, so without this reset a test would see the
        // previous test's list, choice and bearing.
        AerialAlign.currentLocation = null;
        AerialAlign.bestTransmitters = null;
        AerialAlign.currentTransmitterChoice = 0;
        AerialAlign.bearing = 0f;
    }

    static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The current time stamp; a test that needs a later fix overwrites it with setTime.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts the launcher activity with the network provider on and a last fix at lat, lon. */
    static ActivityController<AerialAlign> start(double lat, double lon) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(lat, lon));
        // setup runs create, start, resume and visible, so the activity has used the last known
        // fix by the time this returns.
        return Robolectric.buildActivity(AerialAlign.class).setup();
    }

    /** The screen that the main screen started last, started as the system would start it. */
    static <T extends Activity> T next(Class<T> screen, AerialAlign main) {
        // getNextStartedActivity takes the intent off the queue, so call this once for each screen
        // started.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A new fix from the location manager, handed on as the main looper runs. */
    static void move(Location location) {
        shadowOf(locationManager()).simulateLocation(location);
        // Idling the main looper makes the fix reach the listeners before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that HeaderView draws. */
    static String header(AerialAlign activity) {
        // HeaderView is found as child 1 of aerialView's parent, so the layout must keep it in
        // that position.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.aerialView).getParent();
        final StringBuilder drawn = new StringBuilder();
        // A canvas that records each drawText string on its own line and paints nothing; the
        // 480×200 bitmap only gives draw a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('\n');
            }
        };
        root.getChildAt(1).draw(canvas);
        return drawn.toString();
    }
}
