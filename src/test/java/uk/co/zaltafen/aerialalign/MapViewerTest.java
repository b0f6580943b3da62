/*
 * Opens MapViewer from the main screen's map button and inspects the GoogleMap handed to it,
 * reading the private mMap field by reflection. The map shows one marker per best transmitter plus
 * one more at index 0, and a single line to the chosen transmitter. Tapping a transmitter marker
 * changes the shared choice and redraws the line and the info text; tapping marker 0 changes
 * nothing.
 */
package uk.co.zaltafen.aerialalign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewerTest extends AppTest {

    /**
     * Exactly one polyline must be on the map, and its second point must equal the transmitter's
     * position; a delta of 0 demands exact equality.
     */
    static void assertLineTo(GoogleMap map, Transmitter transmitter) {
        assertEquals(1, map.getPolylines().size());
        LatLng end = map.getPolylines().get(0).getPoints().get(1);
        assertEquals(transmitter.getLatitude(), end.latitude, 0);
        assertEquals(transmitter.getLongtitude(), end.longitude, 0);
    }

    @Test
    public void mapMarksTransmittersAndTappingAMarkerChoosesIt() {
        ActivityController<AerialAlign> main = start(51.5, -0.1);
        main.get().findViewById(R.id.map_button).performClick();
        MapViewer viewer = next(MapViewer.class, main.get());
        GoogleMap map = ReflectionHelpers.getField(viewer, "mMap");
        TextView info = (TextView) viewer.findViewById(R.id.currentTrans);
        List<Transmitter> best = AerialAlign.bestTransmitters;

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(-0.1, map.getCamera().target.longitude, 0);
        List<Marker> markers = map.getMarkers();
        // Marker 0 belongs to no transmitter, so transmitter i sits at marker i + 1.
        assertEquals(best.size() + 1, markers.size());
        assertEquals(best.get(0).getLatitude(), markers.get(1).getPosition().latitude, 0);
        // The chosen transmitter's marker uses the large green icon.
        assertEquals(R.drawable.trans_green_lrg, markers.get(1).getIcon().resourceId);
        assertLineTo(map, best.get(0));
        assertTrue(info.getText().toString().startsWith(best.get(0).getName() + " dist: "));

        // Tapping marker 2 chooses transmitter 1 and replaces the line.
        map.tapMarker(markers.get(2));
        assertEquals(1, AerialAlign.currentTransmitterChoice);
        assertLineTo(map, best.get(1));
        assertTrue(info.getText().toString().startsWith(best.get(1).getName() + " dist: "));

        Polyline line = map.getPolylines().get(0);
        // Tapping marker 0 leaves the choice alone and keeps the very same Polyline object rather
        // than drawing a new one.
        map.tapMarker(markers.get(0));
        assertEquals(1, AerialAlign.currentTransmitterChoice);
        assertSame(line, map.getPolylines().get(0));

        // Home is handled, and the parent intent leads back to AerialAlign.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertEquals(AerialAlign.class.getName(), viewer.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
