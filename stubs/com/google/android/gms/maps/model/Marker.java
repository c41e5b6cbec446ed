// Stand-in for play-services-maps: a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** The pin colour; red when the options had no icon. */
    public int getColor() {
        return icon != null ? icon.getColor() : android.graphics.Color.RED;
    }

    @Override
    public String toString() {
        return "Marker{" + position + "}";
    }
}
