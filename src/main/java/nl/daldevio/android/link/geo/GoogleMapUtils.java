/*
 * Helper that turns a color into a tinted default map marker.
 */
package nl.daldevio.android.link.geo;

import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import nl.daldevio.android.link.R;

public class GoogleMapUtils {


    public static int markerColorResource = R.color.alertGradientStart;

    /**
     * Reads the argument as a packed ARGB color and keeps only its hue (0 to 360); for example,
     * opaque pure red gives hue 0 and a red marker.
     */
    public static BitmapDescriptor getMarkerIcon(int resource) {
        float[] hsv = new float[3];
        Color.colorToHSV(resource, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }



}
