// Stand-in for Google Play services' TileProvider (not served on Maven Central).
package com.google.android.gms.maps.model;

/**
 * Lacks the NO_TILE constant that the Play services interface defines.
 */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
