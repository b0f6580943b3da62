/*
 * Checks that the calibrate button and the About menu item each open a screen whose content shows
 * the matching string resource in a TextView.
 */
package uk.co.zaltafen.aerialalign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    static String screenText(Class<? extends Activity> screen, AerialAlign main) {
        // Child 0 of android.R.id.content is the inflated layout's root, so that root must itself
        // be the TextView.
        ViewGroup content = (ViewGroup) next(screen, main).findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void calibrateButtonShowsHowToCalibrate() {
        AerialAlign main = start(51.5, -0.1).get();
        main.findViewById(R.id.calibrate).performClick();
        assertEquals(main.getString(R.string.calibrate_text), screenText(CompassCalibrate.class, main));
    }

    @Test
    public void aboutMenuShowsWhatTheAppIs() {
        AerialAlign main = start(51.5, -0.1).get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals(main.getString(R.string.about_text), screenText(About.class, main));
    }
}
