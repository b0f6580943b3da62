/*
 * Shows the calibrate layout on create; the screen keeps no state, handles no input and returns
 * nothing to its caller.
 */
package uk.co.zaltafen.aerialalign;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows how to calibrate the compass.
 */
public class CompassCalibrate extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calibrate);
	}
}
