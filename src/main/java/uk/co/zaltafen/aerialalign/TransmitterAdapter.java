/*
 * Supplies one list row per transmitter, showing name, distance, a strength icon and a strength
 * bar. The row at AerialAlign.currentTransmitterChoice is highlighted when it is built, so the
 * highlight moves only when rows are requested again after that shared index changes.
 */
package uk.co.zaltafen.aerialalign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TransmitterAdapter extends ArrayAdapter<Transmitter> {
    private Activity context;
    /**
     * The same list passed to the superclass; getView reads rows from it by position.
     */
    private List<Transmitter> transmitters;

    public TransmitterAdapter(Activity context, int textViewResourceId, List<Transmitter> transmitters) {
        super(context, textViewResourceId, transmitters);
        this.context = context;
        this.transmitters = transmitters;
    }

    /**
     * Builds the list row for a transmitter
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Transmitter transmitter = transmitters.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not used, so all row state is
        // set from scratch below.
        View v = inflater.inflate(R.layout.list_item, null);
        if (position==AerialAlign.currentTransmitterChoice) {
            v.setBackgroundColor(Color.CYAN);
            v.setSelected(true);
        }
        else v.setBackgroundColor(Color.WHITE);

        // Set the text value to be the name and distance
        if(transmitter != null){
            // Reached only for a non-null transmitter; a null entry returns a row with just its
            // background set.
            TextView nameTextView = (TextView) v.findViewById(R.id.name_text_view);
            nameTextView.setText(transmitter.getName()+" dist: "+transmitter.getDistanceAsString());
            ImageView imageView = (ImageView) v.findViewById(R.id.signal_str);
            ImageView iconView = (ImageView)v.findViewById(R.id.aerial_icon);
            double sigStrfound = transmitter.getSignalStrength();
            if (sigStrfound>70) {
                imageView.setImageResource(R.drawable.green);
                iconView.setImageResource(R.drawable.trans_green_lrg);
            }
            else if (sigStrfound>50) {
                imageView.setImageResource(R.drawable.amber);
                iconView.setImageResource(R.drawable.trans_amber_lrg);
            }
            else {
                imageView.setImageResource(R.drawable.red);
                iconView.setImageResource(R.drawable.trans_red_lrg);
            }
            imageView.setAdjustViewBounds(true);
            // Bar width grows with strength: twice the strength in pixels by default. Once
            // screenWidth is known it becomes screenWidth × strength / 150, so a 1080-pixel screen
            // at strength 75 caps the bar at 540.
            imageView.setMaxWidth((int)(sigStrfound*2));
            if (AerialAlign.screenWidth>0) {
                imageView.setMaxWidth((int) (AerialAlign.screenWidth * sigStrfound / 150));
            }
        }
        return v;
    }
}
