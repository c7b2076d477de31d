// Stand-in for Google Play services' camera update (not served on Maven Central): new target (null keeps it) and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition p) {
        return new CameraPosition(target != null ? target : p.target, zoom);
    }
}
