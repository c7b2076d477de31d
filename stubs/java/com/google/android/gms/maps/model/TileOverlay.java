// Stand-in for Google Play services' TileOverlay (not served on Maven Central): remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider tileProvider;

    public TileOverlay(List<TileOverlay> owner, TileProvider tileProvider) {
        this.owner = owner;
        this.tileProvider = tileProvider;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        owner.remove(this);
    }
}
