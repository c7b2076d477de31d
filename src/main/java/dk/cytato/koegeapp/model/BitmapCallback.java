/*
 * Receives the bitmap from an image download, which may be null.
 */
package dk.cytato.koegeapp.model;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void didFinishDownload(Bitmap bitmap);
}
