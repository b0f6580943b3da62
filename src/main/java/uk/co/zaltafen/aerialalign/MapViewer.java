/*
 * Shows the user's position and every transmitter in AerialAlign.bestTransmitters on a satellite
 * map, and lets the user pick a transmitter by tapping its marker. onCreate only sets up the
 * layout and toolbar and asks for the map. All drawing happens in onMapReady once the map arrives.
 * A tap updates the shared currentTransmitterChoice, then redraws the single connecting line and
 * the info text.
 */
package uk.co.zaltafen.aerialalign;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapViewer extends AppCompatActivity
		implements OnMapReadyCallback {

	private GoogleMap mMap;
	/**
	 * Line now on the map, kept so drawTheLine can remove it before adding the next; null until
	 * the first draw.
	 */
	private Polyline existingLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// onMapReady is called back later with the map; mMap stays null until then.
		mapFragment.getMapAsync(this);
	}

    /**
     * Called when the Google Map is ready to use and shows the centred cursor marker and all other transmitter markers. Current best transmitter is shown linked with a line to the transmitter.
     * Also adds a click listener to change transmitter.
     * @param googleMap
     */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		// AerialAlign.currentLocation and bestTransmitters must already be set when the map
		// arrives; neither is checked for null here.
		double lat = AerialAlign.currentLocation.getLatitude();
		double lng = AerialAlign.currentLocation.getLongitude();
		final TextView currentTrans = (TextView) findViewById(R.id.currentTrans);
		final LatLng current = new LatLng(lat,lng);
		float zoomLevel = 9;

		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, zoomLevel));
		MarkerOptions markerHome = new MarkerOptions().position(current);
		mMap.addMarker(markerHome);

		for (Transmitter transmitter : AerialAlign.bestTransmitters) {
			double latt = transmitter.getLatitude();
			double lngt = transmitter.getLongtitude();
			final LatLng transm = new LatLng(latt,lngt);
			MarkerOptions markerTrans = new MarkerOptions().position(transm);
			// Marker icons use the same strength bands as the list and header: above 70, above 50,
			// otherwise the lowest band.
			if (transmitter.getSignalStrength()>70) markerTrans.icon(BitmapDescriptorFactory.fromResource(R.drawable.trans_green_lrg));
			else if (transmitter.getSignalStrength()>50) markerTrans.icon(BitmapDescriptorFactory.fromResource(R.drawable.trans_amber_lrg));
			else markerTrans.icon(BitmapDescriptorFactory.fromResource(R.drawable.trans_red_lrg));
			mMap.addMarker(markerTrans);
		}
        // Add a thing to allow to change transmitter
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                double tapLat = marker.getPosition().latitude;
                double tapLong = marker.getPosition().longitude;
                int count = 0;
                for (Transmitter transmitter: AerialAlign.bestTransmitters) {
                    // Matches the tapped marker to a transmitter by exact coordinate equality, and
                    // break keeps the first match. Transmitters sharing a position therefore
                    // resolve to the earlier one in list order. The home marker selects nothing
                    // unless it coincides with a transmitter.
                    if (tapLat == transmitter.getLatitude() && tapLong == transmitter.getLongtitude()) {
                        AerialAlign.currentTransmitterChoice = count;
                        drawTheLine(current);
                        currentTrans.setText(updateInfoBox(AerialAlign.currentTransmitterChoice));
                        break;
                    }
                    count++;
                }
                // Returning false keeps the map's default marker-tap behaviour after the selection
                // change.
                return false;
            }
        });
		// Draws the first line and info text for whichever transmitter was already selected.
		drawTheLine(current);
		currentTrans.setText(updateInfoBox(AerialAlign.currentTransmitterChoice));
	}

    /**
     * Returns a textstring for the currently selected transmitter for info box
     */
	private String updateInfoBox(int currentTransmitterChoice) {
		// The index must be valid in bestTransmitters; the same fields as the header are joined
		// into one line.
		Transmitter currentTransmitter = AerialAlign.bestTransmitters.get(currentTransmitterChoice);
		String name = currentTransmitter.getName();
		String infoString = name + " dist: " + currentTransmitter.getDistanceAsString() + "  Bearing : " + currentTransmitter.getBearingAsString() + " Pol: " + currentTransmitter.getPolarisation() + " Aerial group: " + currentTransmitter.getAerialGroup();
		return infoString;
	}
    /**
     * Draws a line between current location and currently selected best transmitter. Removes previous line if exists.
     */
	private void drawTheLine(LatLng current) {
		Transmitter currentTransmitter = AerialAlign.bestTransmitters.get(AerialAlign.currentTransmitterChoice);
		double latcurr = currentTransmitter.getLatitude();
		double lngcurr = currentTransmitter.getLongtitude();
		LatLng transcurr = new LatLng(latcurr,lngcurr);
		PolylineOptions lineOptions = new PolylineOptions().add(current).add(transcurr);
		lineOptions.color(0xff00bcd4);
		// Removing the previous polyline first keeps at most one connecting line on the map after
		// each call.
		if (existingLine != null) existingLine.remove();
		existingLine = mMap.addPolyline(lineOptions);
	}
}
