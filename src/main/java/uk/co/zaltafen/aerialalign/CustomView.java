package uk.co.zaltafen.aerialalign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the aerial symbol rotated by the current bearing, centred near the top third of the view.
 */
public class CustomView extends View {

    /**
     * Custom view to draw the alignment aerial and its bearing rotation.
     * @param context
     */
	public CustomView(Context context) {
		super(context);
        setBackgroundColor(Color.argb(255, 237, 237, 237));
	}

	public CustomView(Context context, AttributeSet attSet) {
		super(context, attSet);
        setBackgroundColor(Color.argb(255, 237, 237, 237));
	}

    @Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
        float aerialHeightAdjust = 2.1F;
		float bearingAdjust = 0;
        int heightAdjust = 42;
        // Small 240-pixel screens get a shorter aerial (h/2.5 instead of h/2.1) and a smaller
        // downward offset.
        if (canvas.getHeight()==240 || canvas.getWidth()==240) {
            aerialHeightAdjust = 2.5F;
            heightAdjust = 18;
        }
        // get current view height & width
        int w = canvas.getWidth();
		int h = canvas.getHeight();
		// In landscape the drawing is turned back 90 degrees so the bearing stays correct on
		// screen.
		if (canvas.getWidth() > canvas.getHeight()) bearingAdjust = 90F;
		// Panoramic mode, so set the angle offset.		
		int aerialHeight = (int)(h/aerialHeightAdjust);
        int aerialWidth = aerialHeight/2;
        // Moves the origin to the drawing centre so drawAerial at (0,0) rotates about the aerial's
        // middle.
        canvas.translate(w/2, h/3+heightAdjust);
		canvas.rotate(AerialAlign.bearing - bearingAdjust);
		drawAerial(0,0,aerialHeight,aerialWidth,canvas);
		// Schedules another draw straight away so bearing changes keep showing.
		invalidate();
	}
    /**
     * Simple line drawing for the rep of the Aerial in view.
     * @param centreX
     * @param centreY
     * @param height
     * @param width
     * @param canvas
     */
	private void drawAerial(int centreX, int centreY, int height, int width, Canvas canvas) {
		//Paint's color define line color
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(6f);
        int halfWidth = width/2;
		canvas.drawLine(centreX, centreY-height/2, centreX, centreY+height/2, paint);
		// Rungs widen towards the bottom (0.3, 0.5, 0.7, 0.9, then full width); with centreX 0 the
		// factor scales the half-width directly.
		canvas.drawLine(.3f*(centreX-halfWidth), centreY-height/2, .3f*(centreX+halfWidth), centreY-height/2, paint);
		canvas.drawLine(.5f*(centreX-halfWidth), centreY-height/4, .5f*(centreX+halfWidth), centreY-height/4, paint);
		canvas.drawLine(.7f*(centreX-halfWidth), centreY, .7f*(centreX+halfWidth), centreY, paint);
		canvas.drawLine(.9f*(centreX-halfWidth), centreY+height/4, .9f*(centreX+halfWidth), centreY+height/4, paint);
		canvas.drawLine(centreX-halfWidth, centreY+height/2, centreX+halfWidth, centreY+height/2, paint);
	}

	
}
