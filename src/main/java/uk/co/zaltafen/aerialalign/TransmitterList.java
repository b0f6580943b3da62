/*
 * Lists AerialAlign.bestTransmitters through TransmitterAdapter. A tap on a row stores its
 * position in the static AerialAlign.currentTransmitterChoice and closes the screen, and the main
 * screen reads that choice when it resumes.
 */
package uk.co.zaltafen.aerialalign;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the best transmitters; tapping one makes it the current choice and returns to the main screen.
 */
public class TransmitterList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transmitter_list);

		ListView list = (ListView) findViewById(R.id.transmitter_list);
		list.setAdapter(new TransmitterAdapter(this, R.layout.list_item, AerialAlign.bestTransmitters));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes bestTransmitters directly, so that list must not change
				// while this screen is open.
				AerialAlign.currentTransmitterChoice = position;
				finish();
			}
		});
	}
}
