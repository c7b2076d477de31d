// Stand-in for Google Play services' map renderer (not served on Maven Central): keeps the map's state and lets a run tap it.
package com.google.android.gms.maps;

import android.util.DisplayMetrics;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The flag is ignored here, while the real map turns its my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {}

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(markers, options.getPosition(), options.getIcon());
        markers.add(m);
        return m;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay t = new TileOverlay(tileOverlays, options.getTileProvider());
        tileOverlays.add(t);
        return t;
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<TileOverlay>(tileOverlays);
    }

    public void moveCamera(CameraUpdate update) {
        // The zoom is kept exactly as given, while the real map holds it within its minimum and
        // maximum zoom levels.
        camera = update.applyTo(camera);
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once through moveCamera with one listener call, while the real map moves the
        // camera over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int w = view.getWidth(), h = view.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        return new Projection(camera, w, h);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // A user's tap on a marker; returns the listener's answer (false when there is none).
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    // A user's tap on the map away from markers.
    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }
}
