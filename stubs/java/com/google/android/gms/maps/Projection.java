// Stand-in for Google Play services' map projection (not served on Maven Central): Web Mercator, 256 px tiles, camera target at the view centre.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double world, cx, cy;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        world = 256 * Math.pow(2, camera.zoom);
        double lat = Math.toRadians(camera.target.latitude);
        cx = (camera.target.longitude + 180) / 360 * world;
        cy = (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world;
    }

    public LatLng fromScreenLocation(Point p) {
        double x = cx + p.x - width / 2.0, y = cy + p.y - height / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, x / world * 360 - 180);
    }
}
