/*
 * Turns an aerial image toward a chosen transmitter. A network or GPS fix selects transmitters
 * near that fix from a SQLite table, computes each one's distance, bearing and estimated signal
 * strength, and keeps the first ten after sorting. onCreate builds the database and starts the
 * location lookup, or asks the user to enable a provider. onResume registers whichever sensors
 * exist and onStop unregisters them and the location listener. The location callback sets
 * transmitterBearing, and every sensor event combines it with the compass heading to animate the
 * image from currentDegree to the new angle, so the turn is only meaningful once a fix has been
 * drawn.
 */
package uk.co.zaltafen.aerialalign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;


public class AerialAlign extends AppCompatActivity implements View.OnClickListener, SensorEventListener {

	static final float ALPHA = 0.1f;
	/**
	 * Index into bestTransmitters. It is static, so it outlives this activity instance and is
	 * restored from the saved state bundle in onCreate.
	 */
	public static int currentTransmitterChoice = 0;
	public static Location currentLocation;
	public static List<Transmitter> bestTransmitters;
	/**
	 * Smaller of the two display dimensions, set once in onCreate.
	 */
	public static int screenWidth = 0;
	/**
	 * Angle in degrees that the image is turned to, transmitter bearing minus compass heading.
	 * onSensorChanged may leave it negative so that the animation takes the short way round.
	 */
	public static float bearing = 0f;
	private ImageView image;
	/**
	 * Angle the last animation ended at. It can be negative after a short-way correction and is
	 * brought back into 0..360 on the next event.
	 */
	private float currentDegree = 0f;
	private float oldCompassBearing = 0f;
	/**
	 * Wall-clock milliseconds taken in onCreate. It is the start of both the three-minute wait for
	 * a fix and the four-minute cut-off for location updates.
	 */
	public long locationTime;
	

	private LocationManager mgr;
	
	private boolean hasOrientSensor = false;
	private boolean hasGravSensor = false;
	private boolean hasRotSensor = false;
	private boolean hasMagSensor = false;
	private boolean hasAccelSensor = false;
	/**
	 * Set in onResume when the rotation vector sensor alone, or gravity or accelerometer together
	 * with the magnetometer, or the orientation sensor is present. While false, only a warning
	 * toast is shown.
	 */
	private boolean hasSufficientSensors = false;
	
	//As not all phones have rot,grav or orient sensors we need to keep track of what ones have obtained values
	private boolean setRotValue = false;
	private boolean setGravValue = false;
	private boolean setOrientValue = false;
	
	/**
	 * Azimuths in whole degrees from each source. The rotation and gravity/magnetometer values are
	 * wrapped into 0..359.
	 */
	private int mAzimuthRot = 0;
	private int mAzimuthGrav = 0;
	private int mAzimuthOrient = 0;
	private int azimuthInDegrees = 0;

 	/**
	 * sensors for compass measurements.
	 */
	private SensorManager mSensorManager;
	private final float[] mAccelerometerReading = new float[3];
	private final float[] mMagnetometerReading = new float[3];
	private final float[] mRotationMatrix = new float[9];
	private final float[] mOrientationAngles = new float[3];
	
	private float compassBearing = 0f;
	private float[] orientation = new float[3];
	private float transmitterBearing = 0f;
	
	/**
	 * Returns the rounded mean, for example 10.2, 10.4 and 10.9 give 31.5/3 = 10.5, which rounds
	 * to 11. An empty list gives 0/0 = NaN, and Math.round(NaN) returns 0.
	 */
	protected int lowPass(LinkedList<Float> smoothedValues) {
		//Estimated the average
		float sum = 0;
		for (Float d : smoothedValues) {
			sum += d;
		}
		int average = Math.round(sum/smoothedValues.size());
		return average;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		image = (ImageView) findViewById(R.id.aerialView);
		
		// Runs before any query so that getBestTransmitters finds the transmitters table.
		this.createDatabase();

		//get screen size
		Display display = getWindowManager().getDefaultDisplay();
	     Point size = new Point();
	     display.getSize(size);
	     int width = size.x;
	     int height = size.y;
	     screenWidth = width;
	     // Keeps the shorter side regardless of orientation, so 1080x1920 and 1920x1080 both give
	     // 1080.
	     if (height < width){
	    	 screenWidth = height; 
	     }
		locationTime = Calendar.getInstance().getTime().getTime();
		if (savedInstanceState != null) {
			currentTransmitterChoice = savedInstanceState.getInt("trans_number", 0);
		}
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	
		boolean network_enabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gps_enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// With neither provider enabled, the blocking dialog either sends the user to the location
		// settings, which comes back through onActivityResult into processAerial, or closes the
		// activity.
		if (!network_enabled && !gps_enabled){
			this.checkGps();
		}else{
			this.processAerial();
		}

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		boolean rc = false;
		Intent intent;
	    // Some menu ids lead to the same screen. Only the default branch passes the item to the
	    // superclass.
	    switch (item.getItemId()) {
	    case R.id.action_map:
	    	 intent = new Intent(AerialAlign.this, MapViewer.class);
	         startActivity(intent);
	        return true;     
	    case R.id.action_choose:
	    	 intent= new Intent(AerialAlign.this, TransmitterList.class);
	         startActivity(intent);
	        return true;
	    case R.id.action_calibrate:
	        //show compass calibrater
	    	 intent= new Intent(AerialAlign.this, CompassCalibrate.class);
	         startActivity(intent);
	        return true;
	    case R.id.action_about:
	        //show about
	    	 intent = new Intent(AerialAlign.this, About.class);
	         startActivity(intent);
	    	return true;
	    case R.id.action_choose_graph:
	        //choose transmitter
	    	 intent= new Intent(AerialAlign.this, TransmitterList.class);
	         startActivity(intent);
	    	 return true;
	    case R.id.action_map_graph:
	        //show map
	    	 intent = new Intent(AerialAlign.this, MapViewer.class);
	         startActivity(intent);
	    	return true;
	    default:
	    	rc = super.onOptionsItemSelected(item);
	    }
	    return rc;
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.calibrate:
			Intent intent = new Intent(AerialAlign.this, CompassCalibrate.class);
			startActivity(intent);
			break;
		case R.id.trans_button:
			intent = new Intent(AerialAlign.this, TransmitterList.class);
			startActivity(intent);
			break;
		case R.id.map_button:
			intent = new Intent(AerialAlign.this, MapViewer.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Requires currentLocation to be non-null, which every caller checks first. It opens its own
	 * helper and closes the cursor, the database and the helper before returning.
	 */
	private List<Transmitter> getBestTransmitters() {
		/**
		 * This method attempts to find the closest and strongest transmitter to location.
		 * Note, the below formula aren't accurate.
		 */
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		myDbHelper.openDataBase();
		
	    double currLatitude = currentLocation.getLatitude();
		double currLongtitude = currentLocation.getLongitude();
		double latTolerance = Constants.LAT_TOLERANCE;
		double longTolerance = Constants.LONG_TOLERANCE;
		// A bounding box of plus or minus the Constants tolerances around the fix. All comparisons
		// are strict, so rows lying exactly on the edge are left out.
		String where = "latitude < " +Double.toString(currLatitude+latTolerance)+
			" and latitude > "+Double.toString(currLatitude-latTolerance)+
			" and longtitude < " +Double.toString(currLongtitude + longTolerance)+ 
			" and longtitude > "+Double.toString(currLongtitude-longTolerance);
		Cursor cursor = null;
		try {
			myDbHelper.getWritableDatabase();
			// The try block always ends by throwing, so every call runs recoverDatabase and then
			// performs the query inside the catch block.
			throw new SQLiteException();
		}
		catch(SQLiteException ex){
			myDbHelper.recoverDatabase();
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			cursor = db.query("transmitters", Constants.FROM, where, null, null, null, null);
			List<Transmitter> transmitters = new ArrayList<Transmitter>();
			while (cursor.moveToNext())
			{
				Transmitter transmitter = new Transmitter();
				Location transmitterLocation;
				double signalStrength;
				transmitter.setName(cursor.getString(cursor.getColumnIndex("name")));
				transmitter.setPower(cursor.getDouble(cursor.getColumnIndex("power")));
				transmitter.setAerialGroup(cursor.getString(cursor.getColumnIndex("aerial_group")));
				transmitter.setPolarisation(cursor.getString(cursor.getColumnIndex("polarisation")));
				transmitter.setNGR(cursor.getString(cursor.getColumnIndex("NGR")));
				transmitter.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
				transmitter.setRegion(cursor.getString(cursor.getColumnIndex("region")));
				transmitter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				transmitter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
				// The column names must match the table exactly as spelled here. getColumnIndex
				// returns -1 for a name that is absent, and the getter then fails.
				transmitter.setAdjustStrength(cursor.getInt(cursor.getColumnIndex("adjust_strengt")));
				transmitter.setStartAdjustRange(cursor.getInt(cursor.getColumnIndex("start_range")));
				transmitter.setEndAdjustRange(cursor.getInt(cursor.getColumnIndex("end_range")));
				transmitter.setAdjustValue(cursor.getFloat(cursor.getColumnIndex("adjust_by")));
				//now get location for calculations
				
				transmitterLocation = new Location("");
				transmitterLocation.setLatitude(transmitter.getLatitude());
				transmitterLocation.setLongitude(transmitter.getLongtitude());

				// distanceTo gives metres and bearingTo gives degrees east of true north in the
				// range -180 to 180. Both are stored per transmitter for sorting and later use.
				transmitter.setDistance(currentLocation.distanceTo(transmitterLocation));
				//bearing = angle from north
				transmitter.setBearing(currentLocation.bearingTo(transmitterLocation));
				
				//calculate signal strength of transmitter
				signalStrength = calcSignalStrength(currentLocation, transmitterLocation, transmitter.getPower());
				// The stored multiplier is applied only when the adjust flag is 1 and the raw
				// bearing lies strictly between the start and end values. The bearing is not
				// shifted into 0..360 first, so ranges have to be given on the -180..180 scale.
				if ((transmitter.getAdjustStrength() == 1 && transmitter.getBearing() > transmitter.getStartAdjustRange()) &&
					transmitter.getBearing() < transmitter.getEndAdjustRange()) {
					signalStrength = signalStrength * transmitter.getAdjustValue();
				}
				transmitter.setSignalStrength(signalStrength); 
				if (transmitter != null ) {
					transmitters.add(transmitter);
				}
				
			}
			//sort
			Collections.sort(transmitters);	
			if (transmitters.size() > 10) {
				// subList is a view backed by the sorted list, so the returned list is limited to
				// the first ten entries.
				transmitters = transmitters.subList(0, 10);
			}
			cursor.close();
			db.close();
			myDbHelper.close();
			return transmitters;
			
			}

		
	}
	
	/**
	 * Free-space estimate in dB. For d = 10000 and power = 100000: e = sqrt(3000000)/10000 ≈
	 * 0.1732 and p_r ≈ 0.5 × 0.1732 × 0.4584 / π × 2.291 ≈ 0.02895, so 20 × log10(28950) ≈ 89.2.
	 */
	private double calcSignalStrength (Location currentLocation, Location transmitterLocation, double transmitterPower) {
		double signalStrength;
		
		//distance in metres
		double d = currentLocation.distanceTo(transmitterLocation);
		//wavelength in metres
		double lambda = 0.4584097859327217;
		double g_r = 0.5;
		
		//antenna gain
		double g_t = Math.pow(10, (0.36));
		//Field Strength in v/m		
		double e = ((Math.sqrt(30.0 * transmitterPower))/d);

		//received signal
		double p_r = g_r * e * lambda / Math.PI * g_t;

		//received signal level in dB
		signalStrength = 20 * Math.log10((1000000.0 * p_r));
		//account for urban attenuation when inside 2.5km
		if (d < 2500) {
			// Scales the dB value itself, so 80 becomes 100 for a transmitter closer than 2500 m.
			signalStrength = signalStrength*1.25;
		}
		
		return signalStrength;
		
		
	}
	

	
	private void drawAerial() {
		// Recomputes the list for every new fix. Because bestTransmitters is static, the latest
		// non-empty list stays in place for other code after this activity ends.
		List<Transmitter> myList = this.getBestTransmitters();
		if (myList!= null && myList.size() != 0 ) {
			bestTransmitters = myList;
			// A new fix can give a shorter list than the one the choice was made from: fall back
			// to the strongest.
			if (currentTransmitterChoice >= bestTransmitters.size()) {
				currentTransmitterChoice = 0;
			}
			Transmitter currentTransmitter = bestTransmitters.get(currentTransmitterChoice);
			Location transmitterLocation = currentTransmitter.getLocation();
			transmitterBearing = currentLocation.bearingTo(transmitterLocation);
			// Only sets the target angle. The image turns on the next sensor event, which
			// recomputes bearing from the current heading.
			bearing = transmitterBearing - compassBearing;

	
			//setListeners
			View calibrate = findViewById(R.id.calibrate);
			calibrate.setOnClickListener(this);
			View showMap = findViewById(R.id.map_button);
			showMap.setOnClickListener(this);
			View chooseTransmitter = findViewById(R.id.trans_button);
			chooseTransmitter.setOnClickListener(this);
			
		} else { 
	    	String title = "No transmitters found";
	    	String message = "Sorry no suitable transmitters could be found for your location";
	    	// The dialog's OK button finishes the activity, because nothing can be shown without a
	    	// transmitter.
	    	displayAlert(title,message);
	    }
				
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	 
	@Override
	public void onResume() {
		super.onResume();


		//check which sensors are available
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
			hasAccelSensor = true;
		}
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
			hasMagSensor = true;
		}
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
			hasOrientSensor = true;
		}
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
			hasGravSensor = true;
		}
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
			hasRotSensor = true;
		}
		//now check we have a sufficient set of sensors to make measurements
		if (hasRotSensor) {
			hasSufficientSensors = true;
		}  else if ((hasGravSensor || hasAccelSensor) && hasMagSensor) {
			hasSufficientSensors = true;
		} else if (hasOrientSensor) {
			hasSufficientSensors = true;
		}
		if (!hasSufficientSensors) {
			Context context = getApplicationContext();
			CharSequence text = "Sorry your device does not to appear to " +
					"have a compass. The aerial direction displayed will be inaccurate!";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

		}
		if (hasAccelSensor) {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (hasMagSensor) {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (hasOrientSensor) {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Gravity readings replace the accelerometer as the input to getRotationMatrix, so the
		// accelerometer is unregistered and its flag is cleared. onSensorChanged then ignores
		// accelerometer events.
		if (hasGravSensor) {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
			//turn off Accel		
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			hasAccelSensor = false;
		}
		if (hasRotSensor) {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Draws from whatever fix currentLocation already holds. Location updates themselves are
		// requested only in processAerial, which runs from onCreate and onActivityResult.
		showAerial();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//turn of listeners if active
		if (hasAccelSensor) {
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		}
		if (hasMagSensor) {
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		}
		if (hasOrientSensor) {
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
		}
		if (hasGravSensor) {
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
			//turn off Accel
			hasAccelSensor = false;
		}
		if (hasRotSensor) {
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
		}
		// Stops both providers. onResume does not request updates again, so new fixes arrive only
		// after processAerial runs once more.
		mgr.removeUpdates(locationListener);
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {

		//Flag any sensor reporting unreliable accuracy so the calibration warning is shown.
		String error = "";
		boolean errorSet = false;
		// Only an unreliable accuracy reported on the current event sets the text. It is appended
		// to the warning shown below.
		if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
			if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				error = "Unreliable gravity";
				errorSet = true;
			} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				error = "Unreliable accel";
				errorSet = true;
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				error = "Unreliable mag";
				errorSet = true;
			} else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
				error = "Unreliable rot";
				errorSet = true;
			} else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				error = "Unreliable orient";
				errorSet = true;
			}
		}
		boolean success = false;
		if (hasRotSensor) {
			if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){
				float[] rMat = new float[9];
				SensorManager.getRotationMatrixFromVector( rMat, event.values );
				// getOrientation gives the azimuth in radians from -π to π. Adding 360 after
				// converting to degrees and then taking % 360 wraps it, so -90° becomes 270. The
				// int cast truncates, so -0.5° becomes 359.
				mAzimuthRot = (int) (Math.toDegrees( SensorManager.getOrientation( rMat, orientation )[0] )+360 ) % 360;
				setRotValue = true;
			}
		}

		
		if (hasGravSensor) {
			if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				// The gravity vector is written into the accelerometer array so that one
				// getRotationMatrix call serves both sources.
				System.arraycopy(event.values, 0, mAccelerometerReading, 0, mAccelerometerReading.length);
			}
		} else {
			//no GravSensor use accel 
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				System.arraycopy(event.values, 0, mAccelerometerReading, 0, mAccelerometerReading.length);
			}

		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(event.values, 0, mMagnetometerReading, 0, mMagnetometerReading.length);
		}
			
		//Update rotation matrix, which is needed to update orientation angles.
		
		if (mAccelerometerReading != null && mMagnetometerReading != null) {
			// Returns false until the readings can form a matrix, and mAzimuthGrav then keeps its
			// previous value.
			success = SensorManager.getRotationMatrix(mRotationMatrix, null,
					mAccelerometerReading, mMagnetometerReading);
		}
		 
		if (success) {

			SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
			float azimuthInRadians = mOrientationAngles[0];
			mAzimuthGrav = (int) (Math.toDegrees(azimuthInRadians)+360)%360;
			setGravValue = true;
		}
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			mAzimuthOrient = (int) (event.values[0]);
			setOrientValue = true;
		}
		//TextView just picks up any magnetic interference
		TextView magError = (TextView) findViewById(R.id.calibrateWarning);
		if (mMagnetometerReading != null) {
			double magAbsVal = Math.sqrt( (mMagnetometerReading[0]*mMagnetometerReading[0]) + 
							 (mMagnetometerReading[1]*mMagnetometerReading[1]) + 
							 (mMagnetometerReading[2]*mMagnetometerReading[2]) );
			// The magnitude of the field vector is compared with 25..65, the microtesla range of
			// Android's magnetic field readings. For example (30, 0, 40) gives 50 and clears the
			// warning.
			if ((magAbsVal < 25) || (magAbsVal  > 65) || errorSet) {
				magError.setText("!WARNING: YOUR COMPASS MAY REQUIRE CALIBRATION" + error);
			} else {
				magError.setText("");
			}
		}
		// The priority is rotation vector first, then gravity or accelerometer with the
		// magnetometer. The orientation sensor is used only under the two conditions that follow.
		if (hasRotSensor && setRotValue) {
			azimuthInDegrees = mAzimuthRot;
		} else if (setGravValue) {
			azimuthInDegrees = mAzimuthGrav;
		}
		
		//without a rotation reading use the orientation sensor when it is close to the gravity reading
		if ( (setOrientValue && setGravValue) && (!setRotValue) ) {
			if (Math.abs(azimuthInDegrees - mAzimuthOrient) < 5) {
				azimuthInDegrees = mAzimuthOrient ;
			}
		}
		//no gravity sensor
		if ( (setOrientValue) && (!setGravValue) && (!setRotValue) ) {
			azimuthInDegrees = mAzimuthOrient ;
		}

		// A fixed two-degree offset is taken off the measured azimuth before the display rotation
		// is added.
		compassBearing = azimuthInDegrees - 2;

								
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE) ;
		Display display = wm.getDefaultDisplay() ;
		int rotation = display.getRotation() ;
		// Display rotations of 90, 180 and 270 degrees add as much to the bearing. Only one 360 is
		// taken off afterwards. Azimuth 359 at 270 gives 357 + 270 = 627, which becomes 267.
		if (rotation == Surface.ROTATION_90) {
			compassBearing = compassBearing + 90;
		} else if (rotation == Surface.ROTATION_180) {
			compassBearing = compassBearing + 180;
		} else if (rotation == Surface.ROTATION_270) {
			compassBearing = compassBearing + 270;
		}
		
		// Brings bearingTo's -180..180 range into 0..360, so -90 becomes 270.
		if (transmitterBearing < 0 ) {
			transmitterBearing += 360;	
		}
		if (compassBearing > 360) {
			compassBearing -= 360;	
		}
		
		bearing = transmitterBearing - compassBearing;
		
	    if (bearing < 0) {
	    	bearing = bearing + 360;
	    }
			
	    if (currentDegree < 0 ) {
	    	currentDegree += 360;
	    }
	    
		// Takes the short way round. If the animation ended at 10 and the target is 350, moveAngle
		// is 340, so the target becomes -10 and the image turns 20 degrees backwards. If it ended
		// at 350 and the target is 10, moveAngle is -340, so the start becomes -10.
		float moveAngle = (bearing - currentDegree);
		if (moveAngle > 180) {
			bearing = bearing - 360; 
		}
		
		if (moveAngle < -180) {
			currentDegree = currentDegree - 360;
		} 
		
		// Pivots on the centre of the image and starts from the previous end angle, so consecutive
		// animations join without a jump.
		RotateAnimation ra = new RotateAnimation(currentDegree, bearing, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			
		// set the compass animation after the next rotation		
		ra.setInterpolator(new LinearInterpolator());

		// how long the animation will take place
		ra.setDuration(3000);

		// set the animation after the end of the reservation status
		ra.setFillAfter(true);

		// Start the animation
		image.startAnimation(ra);

		// The next event starts from this angle, including a negative one, which the check above
		// then wraps.
		currentDegree = bearing;

	}
	
	private boolean adjustSignalStrength(String transmitterName) {
		return false;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}



	private final SensorEventListener sl = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	};	
	
	
	/**
	 * Integer division truncates, so {1, 2} averages to 1. An empty array throws
	 * ArithmeticException.
	 */
	private int average(int[] data) {
		int sum =0;
		for (int i=0; i < data.length; i++) {
			sum += data[i];
		}
		int avg = (sum/data.length);
		return avg;
	}
	
	//used to check if a transmitter may be available for the current location
	private boolean isUkLocation (Location location) {
		boolean isUkLocation = true;
		//uk
		if ( (location.getLongitude() < -13) || (location.getLongitude() > 5) ||
				(location.getLatitude() > 61 || (location.getLatitude() < 47))) {
			isUkLocation = false;
		}
		return isUkLocation;
		
	}
	
	private void showAerial(){
		//now check if uk location, if so show aerial, else it's a wasted effort 
		if ((currentLocation != null) && (isUkLocation(currentLocation))) {
			this.drawAerial();
		} else if ((currentLocation != null) && !(isUkLocation(currentLocation))) {
	    	String title = "None uk location";
	    	String message = "Sorry this app is only available for uk locations";
	    	this.displayAlert(title,message);
			}
	}
	
	private void displayGPSAlert(String title,String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(AerialAlign.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		// The settings screen returns through onActivityResult, which calls processAerial again.
		startActivityForResult( new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS ), 0 );
		}});
		// Showing Alert Message
		alertDialog.show();

	}
	private void displayAlert(String title,String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(AerialAlign.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		finish();
		}});
		// Showing Alert Message
		alertDialog.show();

	}
	
	LocationListener locationListener = new LocationListener() {
		// Called for fixes from both providers. Each fix rebuilds the transmitter list and the
		// target bearing.
		public void onLocationChanged(Location location) {
            currentLocation = location;
            if (currentLocation != null ) {
            	drawAerial();
            }
            //giveup after 4mins
            if (location.getTime() > locationTime + 240000) {
            	mgr.removeUpdates(this);
            }
		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	/**
	 * Create the DB
	 */
	private void createDatabase() {
		
		// A failed copy or creation is turned into an unchecked Error, which ends the app instead
		// of continuing without data.
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try {
			
			myDbHelper.createDataBase();
		 	}catch (IOException ioe) {
 
		 		throw new Error("Unable to create database");
 
		 	}
		myDbHelper.close();
	}
	
	public void checkGps(){
		
		final Dialog dialog = new Dialog(this);
		        dialog.setContentView(R.layout.gps);
		        dialog.setTitle("Please enable GPS or Network");
		        // Not cancelable, so the user must choose one of the two buttons.
		        dialog.setCancelable(false);
		        dialog.show();
		        Button gpsSettings=(Button) dialog.findViewById(R.id.gps_sett_button);
		        gpsSettings.setOnClickListener(new View.OnClickListener(){
		             public void onClick(View v){
		                      dialog.dismiss();
		                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),0 );    
		                    }   
		         });
		        Button gpsCancel=(Button) dialog.findViewById(R.id.gps_cancel_button);
		        gpsCancel.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v){
		                       dialog.dismiss(); 
		                       finish();
		                   }  
		        });
		        
		 }
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,final Intent data) {
		// Ignores the request and result codes. Any returning activity started for a result, and
		// both settings launches use code 0, re-runs the location lookup.
		this.processAerial();
	
	}
	
	private void processAerial(){
		// The last known network fix is taken first, because it is usually available straight
		// away. GPS last-known is read only if no network fix came back.
		boolean isEnabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isEnabled) {
			currentLocation = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			mgr.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		//start with network location if available
		if (currentLocation == null) {
			//try gps
			boolean gps_enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (gps_enabled){
				currentLocation = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} 
		
		//then try the gps to get a better location
		if (mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// GPS updates are requested whenever GPS is on, even when a network fix exists, so
			// that a more precise fix can replace it through the listener.
			mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);
		} 	
		
		
		//display dialog that we're finding your location whilst we process
		final ProgressDialog dialog = ProgressDialog.show(this, "","Please wait. Finding your location" , true);
		dialog.setCancelable(true);
		// Busy-waits off the UI thread until a fix arrives or three minutes after locationTime.
		// Because locationTime is set once in onCreate, a later call may dismiss at once.
		new Thread(new Runnable() {
            public void run() {
            	//give up after three mins
            	while ((Calendar.getInstance().getTime().getTime() < (locationTime+180000)) && (currentLocation == null) ) {
					//keep looping
				}
            	dialog.dismiss();
            }
        }).start(); 
		// Runs straight away with any last-known fix and does not wait for the background thread.
		this.showAerial();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back with getInt.
		outState.putSerializable("trans_number", currentTransmitterChoice);
	}
	
}
