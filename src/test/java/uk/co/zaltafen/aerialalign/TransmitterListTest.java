/*
 * Opens TransmitterList from the main screen's button and checks its rows against
 * bestTransmitters. There is one row per entry; row 0, the current choice, is cyan and the others
 * white. Each row shows the name and distance, and the first row has the green strength icon.
 * Tapping row 1 must set the choice, close the list, and make the main screen show and point at
 * that transmitter after it resumes.
 */
package uk.co.zaltafen.aerialalign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TransmitterListTest extends AppTest {

    @Test
    public void tappingARowMakesItTheChoiceAndTheMainScreenFollows() {
        ActivityController<AerialAlign> main = start(51.5, -0.1);
        main.get().findViewById(R.id.trans_button).performClick();
        TransmitterList screen = next(TransmitterList.class, main.get());
        ListView list = (ListView) screen.findViewById(R.id.transmitter_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(AerialAlign.bestTransmitters.size(), adapter.getCount());

        Transmitter second = AerialAlign.bestTransmitters.get(1);
        // A null convertView makes the adapter inflate a new row on each call.
        View first = adapter.getView(0, null, list);
        View row = adapter.getView(1, null, list);
        assertEquals(Color.CYAN, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(second.getName() + " dist: " + second.getDistanceAsString(),
                ((TextView) row.findViewById(R.id.name_text_view)).getText().toString());
        ImageView strength = (ImageView) first.findViewById(R.id.signal_str);
        assertEquals(R.drawable.green, shadowOf(strength.getDrawable()).getCreatedFromResId());

        // Calls the list's item click listener with position 1 and id 1, as a tap would.
        list.performItemClick(row, 1, 1);
        assertEquals(1, AerialAlign.currentTransmitterChoice);
        assertTrue(screen.isFinishing());

        // Pause then resume replays the return from the list; the header and the bearing must then
        // follow choice 1.
        main.pause().resume();
        assertTrue(header(main.get()).startsWith(second.getName() + " dist: "));
        assertEquals(second.getBearing(), AerialAlign.bearing, 0.01);
    }
}
