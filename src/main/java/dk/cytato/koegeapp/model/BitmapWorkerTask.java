package dk.cytato.koegeapp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes a bitmap file off the main thread.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... paths) {
		// Only the first path is decoded. BitmapFactory returns null for a file it can't decode.
		return BitmapFactory.decodeFile(paths[0]);
	}
}
