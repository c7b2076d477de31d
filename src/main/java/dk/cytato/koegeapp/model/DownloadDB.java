/*
 * Downloads a zip file over HTTP in the background, writes it to Statics.getZipFilePath and
 * reports progress and the outcome to a NetworkCallback. doInBackground streams the response into
 * the file and publishes counts in thousands of bytes. onProgressUpdate forwards those counts on
 * the UI thread, and onPostExecute passes on whether the download succeeded.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.os.AsyncTask;

import dk.cytato.koegeapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDB extends AsyncTask<Void, Integer, Boolean> {

	private NetworkCallback callback;
	private Context context;

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Both counts are halved, which keeps their ratio: 1200 of 2500 thousand bytes reaches the
		// callback as 600 of 1250.
		callback.updateProgress(values[0]/2, values[1]/2);
		super.onProgressUpdate(values);
	}
	
	public DownloadDB(Context context, NetworkCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (callback != null) {
			callback.didFinishDownload(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// create a file on the phone
		String url;
		if (Statics.isDebug(context)) {
			url = context.getString(R.string.url_zip_test);
		} else {
			url = context.getString(R.string.url_zip);
		}
		File zipFile = new File(Statics.getZipFilePath(context));
		boolean error = false;
		try {
			URL zipUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) zipUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(10000);
			conn.connect();
			InputStream input = conn.getInputStream();
			FileOutputStream fOut = new FileOutputStream(zipFile);
			byte[] buffer = new byte[4096];
			int downloaded = 0;
			// Content length in thousands of bytes. An unknown length is -1, which rounds to 0. A
			// 2,500,000-byte file gives 2500.
			int len = Math.round(conn.getContentLength() / 1000f);
			while (!isCancelled()) {
			    final int count = input.read(buffer);
			    if (count == -1)
			        break;
			    fOut.write(buffer, 0, count);
			    // Bytes are counted and shown in thousands, like len.
			    downloaded += count;
			    publishProgress(Math.round(downloaded / 1000f), len);
			}
			
			fOut.flush();
			fOut.close();
			input.close();
			conn.disconnect();
			
		} catch (IOException e) {
			System.out.println("IOException:" + e);
			error = true;
		}
		
		// Cancellation makes this false. A cancelled task runs onCancelled instead of
		// onPostExecute, so the callback hears nothing.
		return (!error && !isCancelled() && zipFile != null && zipFile.exists());
	}
	
	@Override
	protected void onCancelled() {
	}

}
