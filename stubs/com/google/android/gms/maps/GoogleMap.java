// Stand-in for play-services-maps' GoogleMap: no tiles and no Play services. It keeps the camera and
// the markers, draws them plainly (a grid and round pins) on its view, and passes a tap on that view
// on to the click listeners, as the map point under the finger (Web Mercator projection).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera changes only through moveCamera, so drags and pinches on the view do nothing and
 * REASON_GESTURE is never reported, unlike the library.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private static final float TILE_SIZE_DP = 256f;
    private static final float PIN_RADIUS_DP = 8f;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final MapSurface view;
    private CameraPosition camera;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    GoogleMap(Context context, GoogleMapOptions options) {
        CameraPosition start = options != null ? options.getCamera() : null;
        camera = start != null && start.target != null ? start : new CameraPosition(new LatLng(0, 0), 2f);
        view = new MapSurface(context);
    }

    View getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored: no location dot is drawn and no location permission is checked, whereas the
     * library throws SecurityException without one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        camera = update.apply(camera);
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Map point to world pixels at the camera's zoom: {x, y}. */
    private double[] toWorld(LatLng latLng, float density) {
        double size = TILE_SIZE_DP * density * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private LatLng fromWorld(double x, double y, float density) {
        double size = TILE_SIZE_DP * density * Math.pow(2, camera.zoom);
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private final class MapSurface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final int touchSlop;
        private float downX;
        private float downY;

        MapSurface(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setClickable(true);
        }

        /** Screen position of a map point: {x, y}. */
        private float[] toScreen(LatLng latLng) {
            double[] centre = toWorld(camera.target, density);
            double[] p = toWorld(latLng, density);
            return new float[]{(float) (getWidth() / 2f + p[0] - centre[0]), (float) (getHeight() / 2f + p[1] - centre[1])};
        }

        private LatLng fromScreen(float x, float y) {
            double[] centre = toWorld(camera.target, density);
            return fromWorld(centre[0] + x - getWidth() / 2f, centre[1] + y - getHeight() / 2f, density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(232, 228, 216));

            // Tile borders as a grid, so a camera move can be seen.
            float tile = TILE_SIZE_DP * density;
            double[] centre = toWorld(camera.target, density);
            float offsetX = (float) ((getWidth() / 2f - centre[0]) % tile);
            float offsetY = (float) ((getHeight() / 2f - centre[1]) % tile);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.rgb(200, 196, 184));
            for (float x = offsetX; x < getWidth(); x += tile) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (float y = offsetY; y < getHeight(); y += tile) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }

            paint.setStyle(Paint.Style.FILL);
            float radius = PIN_RADIUS_DP * density;
            for (Marker marker : markers) {
                if (marker.getPosition() == null) continue;
                float[] p = toScreen(marker.getPosition());
                paint.setColor(marker.getColor());
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(p[0], p[1] - radius, p[0], p[1], paint);
                canvas.drawCircle(p[0], p[1] - radius * 2, radius, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isClickable()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        tap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void tap(float x, float y) {
            float radius = PIN_RADIUS_DP * density;
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (marker.getPosition() == null) continue;
                float[] p = toScreen(marker.getPosition());
                if (Math.hypot(x - p[0], y - (p[1] - radius * 2)) <= radius * 1.5f) {
                    if (onMarkerClickListener != null) {
                        // The listener's return value is ignored; the library, on false, moves the
                        // camera to the marker and opens its info window.
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
            if (onMapClickListener != null) {
                onMapClickListener.onMapClick(fromScreen(x, y));
            }
        }
    }
}
