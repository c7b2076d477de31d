/*
 * Fetches a bitmap from a URL off the UI thread. It can save the bitmap as a PNG named by the
 * URL's md5 hash plus ".tmp" under Statics.getBasePath, then hands it to a BitmapCallback.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {

	private String url;
	private boolean cache;
	private BitmapCallback callback;
	private Context context;
	
	public DownloadImageTask(Context context, String url, BitmapCallback callback, boolean cache) {
		this.url = url;
		this.callback = callback;
		this.cache = cache;
		this.context = context;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return Statics.loadImageFromNetwork(url);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		//cache to storage
		if (result != null) {
			if (cache) {
				String filename = Statics.md5(url) + ".tmp";
				try {
					FileOutputStream fos = new FileOutputStream(Statics.getBasePath(context, true) + filename);
					// PNG is lossless, so the quality of 100 has no effect.
					result.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Runs even when the download or the cache write failed, so the callback must accept a
		// null bitmap.
		if (callback != null) {
			callback.didFinishDownload(result);
		}
	}
}
