// Stand-in for play-services-maps: a marker icon. Here only the default pin, tinted by a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** The pin colour, fully saturated and bright, of the given hue. */
    public int getColor() {
        return android.graphics.Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
