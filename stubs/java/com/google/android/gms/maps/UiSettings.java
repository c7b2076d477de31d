// Stand-in for Google Play services' map UI settings (not served on Maven Central): setters do nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {}

    public void setMyLocationButtonEnabled(boolean enabled) {}

    public void setZoomControlsEnabled(boolean enabled) {}

    public void setCompassEnabled(boolean enabled) {}

    public void setRotateGesturesEnabled(boolean enabled) {}
}
