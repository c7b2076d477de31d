// Stand-in for Google Play services' UrlTileProvider (not served on Maven Central): never fetches, so getTile returns null.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    public UrlTileProvider(int width, int height) {}

    public abstract URL getTileUrl(int x, int y, int zoom);

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Play services calls getTileUrl and downloads the tile; this stub never calls getTileUrl,
        // and the constructor ignores width and height.
        return null;
    }
}
