/*
 * Robolectric tests of the main AerialAlign screen, driven by AppTest helpers that feed it
 * location fixes. A UK fix at 51.5, -0.1 is the baseline; other fixes cover places outside the UK,
 * places with no transmitter in range, and a move north. The tests cover transmitter ranking and
 * header text, bearing-based strength adjustment from the database, alerts that finish the
 * activity, and how long location updates are kept. They also cover the settings dialog, compass
 * sensor handling, navigation, and keeping the choice across recreation. AerialAlign keeps its
 * results in static fields, so every test relies on AppTest.reset clearing them first.
 */
package uk.co.zaltafen.aerialalign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AerialAlignTest extends AppTest {

    @Test
    public void ukLocationPicksStrongestTransmittersAndShowsTheFirst() {
        AerialAlign activity = start(51.5, -0.1).get();
        List<Transmitter> best = AerialAlign.bestTransmitters;
        // The list holds between two and ten entries, and the loop checks that signal strength
        // never rises from one entry to the next.
        assertTrue(best.size() > 1 && best.size() <= 10);
        for (int i = 1; i < best.size(); i++) {
            assertTrue(best.get(i - 1).getSignalStrength() >= best.get(i).getSignalStrength());
        }
        Transmitter first = best.get(0);
        assertEquals("Crystal Palace", first.getName());
        assertTrue(first.getDistance() > 0 && first.getSignalStrength() > 70);
        // With the choice still 0, the static bearing must equal the first transmitter's bearing
        // to within 0.01 degree.
        assertEquals(first.getBearing(), AerialAlign.bearing, 0.01);
        // header() returns each string HeaderView draws on its own line; the first line begins
        // with the name and the formatted distance.
        assertTrue(header(activity).startsWith("Crystal Palace dist: " + first.getDistanceAsString()));
        assertTrue(activity.findViewById(R.id.customView) instanceof CustomView);
    }

    @Test
    public void bearingAdjustmentScalesStrengthAndListKeepsTenStrongest() {
        start(51.5, -0.1);
        double palace = AerialAlign.bestTransmitters.get(0).getSignalStrength();
        // Truncating to int and taking ±1 still brackets the real bearing: for example 137.6
        // becomes 137, giving the range 136..138.
        int palaceBearing = (int) AerialAlign.bestTransmitters.get(0).getBearing();
        // A second helper on the same application context opens the same database file that the
        // activity reads.
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues adjust = new ContentValues();
        // With adjust_strengt set to 1 and the Palace bearing inside start_range..end_range, the
        // test expects the strength multiplied by adjust_by.
        adjust.put("adjust_strengt", 1);
        adjust.put("start_range", palaceBearing - 1);
        adjust.put("end_range", palaceBearing + 1);
        adjust.put("adjust_by", 0.5);
        db.update("transmitters", adjust, "name = ?", new String[] {"Crystal Palace"});
        // Twelve low-power rows north-east of the fix add candidates; the columns left out of
        // these rows stay NULL.
        for (int i = 0; i < 12; i++) {
            ContentValues weak = new ContentValues();
            weak.put("name", "Weak " + i);
            weak.put("power", 1);
            weak.put("latitude", 51.9);
            weak.put("longtitude", 0.5);
            db.insert("transmitters", null, weak);
        }
        db.close();

        // A fresh fix at the same place makes the activity rebuild its list from the edited table.
        move(fix(51.5, -0.1));

        List<Transmitter> best = AerialAlign.bestTransmitters;
        assertEquals(10, best.size());
        Transmitter adjusted = null;
        for (Transmitter transmitter : best) {
            if (transmitter.getName().equals("Crystal Palace")) adjusted = transmitter;
        }
        assertEquals(palace * 0.5, adjusted.getSignalStrength(), 0.001);
        // A Weak row in tenth place shows that the new rows were ranked in and that the list was
        // still cut to ten.
        assertTrue(best.get(9).getName().startsWith("Weak"));
    }

    /**
     * Checks the latest alert's title, presses its positive button, then idles the main looper so
     * that work posted by the click runs before isFinishing is read.
     */
    static void assertAlertFinishes(ActivityController<AerialAlign> controller, String title) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void locationOutsideUkAlertsAndFinishes() {
        // start runs the full setup, so the alert is already showing when start returns.
        assertAlertFinishes(start(40.4, -3.7), "None uk location");
    }

    @Test
    public void noTransmitterInRangeAlertsAndFinishes() {
        assertAlertFinishes(start(48.0, -12.0), "No transmitters found");
    }

    @Test
    public void eachFixRedrawsUntilFourMinutesAndStopsOnStop() {
        ActivityController<AerialAlign> controller = start(51.5, -0.1);
        // Pointing the choice at the last entry lets the next assertion show that a new fix resets
        // it to 0.
        AerialAlign.currentTransmitterChoice = AerialAlign.bestTransmitters.size() - 1;
        move(fix(53.6, -1.7));
        assertEquals("Emley Moor", AerialAlign.bestTransmitters.get(0).getName());
        assertEquals(0, AerialAlign.currentTransmitterChoice);
        // After this fix the activity is still registered for location updates.
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        Location late = fix(51.5, -0.1);
        // 240001 ms is one millisecond past four minutes after the activity's locationTime; this
        // fix is still used, and then updates stop.
        late.setTime(controller.get().locationTime + 240001);
        move(late);
        assertEquals("Crystal Palace", AerialAlign.bestTransmitters.get(0).getName());
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        // A fresh activity shows that stopping it also removes its listener, without waiting four
        // minutes.
        controller = start(51.5, -0.1);
        controller.pause().stop();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationOffAsksForSettingsAndGoesOnAfterThem() {
        // With both providers off, setup shows the settings dialog instead of looking up
        // transmitters, so bestTransmitters stays null.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AerialAlign activity = Robolectric.buildActivity(AerialAlign.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gps_sett_button).performClick();
        // The settings button starts the location-source settings screen for a result, and
        // receiveResult below plays that result back.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertTrue(AerialAlign.bestTransmitters == null);

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5, -0.1));
        // Even though result code 0 (RESULT_CANCELED) comes back with null data, the activity goes
        // on to the lookup once GPS has a last fix.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals("Crystal Palace", AerialAlign.bestTransmitters.get(0).getName());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = Robolectric.buildActivity(AerialAlign.class).setup().get();
        // Cancel in the same dialog finishes the activity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.gps_cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Builds a SensorEvent with the given accuracy and values and hands it to every listener on
     * the shadow SensorManager, as a hardware reading would arrive.
     */
    static void sense(Sensor sensor, int accuracy, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setAccuracy(accuracy).setValues(values).build());
    }

    @Test
    public void compassTurnsNeedleAndWarnsOutsideFieldRange() {
        SensorManager manager = sensorManager();
        // Both sensors must be added before start; without them the activity shows the no-compass
        // toast instead.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(manager).addSensor(accel);
        shadowOf(manager).addSensor(mag);
        AerialAlign activity = start(51.5, -0.1).get();
        TextView warning = (TextView) activity.findViewById(R.id.calibrateWarning);
        int high = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;

        // Lying flat with magnetic north straight ahead: azimuth 0, so the compass bearing is -2.
        sense(accel, high, 0f, 0f, 9.81f);
        // Gravity along +z means the device lies flat, and a field with only y and -z parts points
        // it at magnetic north; the magnitude is sqrt(30²+40²) = 50, which gives no warning.
        sense(mag, high, 0f, 30f, -40f);
        assertEquals("", warning.getText().toString());
        // mToDegrees, the end angle of aerialView's animation, is read by reflection.
        float needle = ReflectionHelpers.getField(activity.findViewById(R.id.aerialView).getAnimation(), "mToDegrees");
        // The needle should sit at the transmitter bearing minus the compass bearing of -2, that
        // is, bearing + 2.
        double expected = AerialAlign.bestTransmitters.get(0).getBearing() + 2;
        // Folds the difference into [0, 360): a needle of -358 against an expected 2 gives (-360 %
        // 360 + 360) % 360 = 0.
        assertEquals(0, ((needle - expected) % 360 + 360) % 360, 0.01);

        // Magnitude sqrt(10²+10²) ≈ 14.1 lies well below the first reading's 50 and sets the
        // !WARNING text.
        sense(mag, high, 0f, 10f, -10f);
        assertTrue(warning.getText().toString().startsWith("!WARNING"));
        // The same 50-unit field reported as unreliable makes the warning end with Unreliable mag.
        sense(mag, SensorManager.SENSOR_STATUS_UNRELIABLE, 0f, 30f, -40f);
        assertTrue(warning.getText().toString().endsWith("Unreliable mag"));
        // High accuracy and magnitude 50 clear the warning again, even with the field now along x.
        sense(mag, high, 30f, 0f, -40f);
        assertEquals("", warning.getText().toString());
    }

    @Test
    public void noCompassSensorShowsToast() {
        start(51.5, -0.1);
        // No sensors were added in this test, so the activity finds no compass.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry your device does not to appear to have a compass"));
    }

    @Test
    public void menuItemsAndButtonsStartTheirScreens() {
        AerialAlign activity = start(51.5, -0.1).get();
        // Items and screens match by index; there are only three buttons, with no About, so they
        // reuse the first three screens.
        int[] items = {R.id.action_map, R.id.action_choose, R.id.action_calibrate, R.id.action_about};
        int[] buttons = {R.id.map_button, R.id.trans_button, R.id.calibrate};
        Class<?>[] screens = {MapViewer.class, TransmitterList.class, CompassCalibrate.class, About.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void choiceSurvivesRecreation() {
        ActivityController<AerialAlign> controller = start(51.5, -0.1);
        AerialAlign.currentTransmitterChoice = 2;
        Bundle state = new Bundle();
        // State is saved while the choice is 2, then the static is reset, so only the bundle can
        // bring the 2 back.
        controller.saveInstanceState(state);
        AerialAlign.currentTransmitterChoice = 0;
        // setup(state) hands the bundle to onCreate and onRestoreInstanceState of a new activity.
        Robolectric.buildActivity(AerialAlign.class).setup(state);
        assertEquals(2, AerialAlign.currentTransmitterChoice);
    }
}
