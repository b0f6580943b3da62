/*
 * Draws the header text above the aerial view on each draw, reading shared static state from
 * AerialAlign. Until a transmitter list exists it shows one status line. After that it shows the
 * selected transmitter's name, distance, bearing, polarisation and aerial group, plus a
 * signal-strength bar. Screen density and size choose the text size and line spacing.
 */
package uk.co.zaltafen.aerialalign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HeaderView extends View {
	// refVal is proportional shift for each line
	public HeaderView(Context context) {
		super(context);
        setBackgroundColor(Color.argb(255, 237, 237, 237));		
	}
	
	public HeaderView(Context context, AttributeSet attSet) {
		super(context, attSet);
        setBackgroundColor(Color.argb(255, 237, 237, 237));		
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// determine display density and text size proportionate change
		int textSizeFactor = 14;
		int refVal = 14;
        
		// densityDpi sets text size and spacing together: above 300 both are 28, and strictly
		// between 200 and 300 both are 21.
		int density = getResources().getDisplayMetrics().densityDpi;
		if ((density > 200) && (density<300)) {
                textSizeFactor = 21;
                refVal = 21;
        }
		if (density > 300){
			textSizeFactor = 28;
			refVal = 28;
		}
        // Runs after the density checks, so a 240-pixel side overrides them with text size 12 and
        // spacing 10.
        if ((canvas.getWidth()==240) || (canvas.getHeight()==240)) {
            textSizeFactor = 12;
            refVal = 10;
        }
        // Set default paint for textview text
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(255, 0, 0, 0);
		paint.setTextSize(textSizeFactor);
		String line1 = "";
        String line2 = "";
        if (AerialAlign.bestTransmitters == null) {
            line1 = "Finding your location";

            canvas.drawText(line1, 10, refVal, paint);
        } else {
            // currentTransmitterChoice must be a valid index into bestTransmitters, or get throws.
            Transmitter currentTransmitter = AerialAlign.bestTransmitters.get(AerialAlign.currentTransmitterChoice);
            String name = currentTransmitter.getName();
            line1 = name + " dist: " + currentTransmitter.getDistanceAsString();
            line2 = "Bearing : " + currentTransmitter.getBearingAsString() + " Pol: " + currentTransmitter.getPolarisation() + " Aerial group: " + currentTransmitter.getAerialGroup();

            setBackgroundColor(Color.argb(255, 237, 237, 237));
            double sigStr = currentTransmitter.getSignalStrength();
            canvas.drawText(line1, 10, refVal, paint);
            canvas.drawText(line2, 10, 2*refVal, paint);
            canvas.drawText("Signal Strength", 10, 3*refVal, paint);
            paint.setStrokeWidth(refVal);
            if (sigStr>70) paint.setARGB(255, 76, 175, 80);
            else if (sigStr>50) paint.setARGB(255, 255, 193, 7);
            else paint.setARGB(255, 244, 67, 54);
            // Lines sit at refVal, 2×refVal and 3×refVal, with the bar at 4×refVal. The bar ends
            // in proportion to a strength out of 100, so a 480-pixel canvas at strength 75 ends at
            // 360.
            float barEnd = (float)(canvas.getWidth() * sigStr / 100);
            canvas.drawLine(10, 4*refVal, barEnd, 4*refVal, paint);
        }
	}	
}
