package dk.cytato.koegeapp;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Implements the {@link CustomMapTileProvider} class for use in applying local map images
 * (map layers) as Google Maps MapView tiles during runtime.
 *
 */
public class CustomMapTileProvider implements TileProvider {

	Context context;
	String prefix;

	public CustomMapTileProvider(Context c) {
		context = c;
	}

	public CustomMapTileProvider(Context c, String prefix) {
		context = c;
		this.prefix = prefix;
	}

	@Override
	public Tile getTile(int x, int y, int z) {
		// Use prefixed tile file names when a prefix is set
		String f = (prefix != null) ? "map/" + prefix + "_%d_%d_%d.png" : "map/%d_%d_%d.png";

		Tile myTile = null;

		AssetManager mngr = context.getAssets();

		try {
			context.getAssets().open(String.format(f, z, x, y)).close();
		} catch (IOException e) {
		}

		try {
			InputStream is = mngr.open(String.format(f, z, x, y));

			// available() is taken as the full asset size, so the whole tile is read in one call.
			byte[] fileBytes = new byte[is.available()];
			is.read(fileBytes);

			is.close();

			// Tiles are fixed at 256x256 pixels; a missing or unreadable file returns null,
			// meaning no tile.
			myTile = new Tile(256, 256, fileBytes);
		} catch (FileNotFoundException e) {
			// Missing tile file, no tile is returned
		} catch (IOException e) {
			// Unreadable tile file, no tile is returned
		}

		return myTile;
	}

	/**
	 * Changes the prefix of the files in the assets folder. It looks for a file
	 * named map/{prefix}_{z}_{x}_{y}.png, example path: map/dk_3_3_4.png
	 * 
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
