/*
 * Runs in the background to extract the downloaded content zip into the app's files directory, one
 * entry at a time through ZipInteractor. Progress is sent after each entry as a (count, total)
 * pair and offset by a starting value. When extraction ends, the zip is deleted and the callback
 * learns whether it succeeded.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnzipContent extends AsyncTask<Void, Integer, Boolean>{
	private Context context;
	private NetworkCallback callback;
	private int initialProgress;

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the number of entries done and values[1] the total, so with initialProgress
		// 5 and 3 of 10 entries done, the callback gets (8, 10).
		callback.updateProgress(initialProgress + values[0], values[1]);
		
		super.onProgressUpdate(values);
	}

	public UnzipContent(Context context, NetworkCallback callback, int initialProgress){
		super();
		this.context = context;
		this.callback = callback;
		this.initialProgress = initialProgress;
	}
	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		System.out.println("Unzipping content!");
		
		File zipFile = new File(Statics.getZipFilePath(context));
		// Returns false if no zip exists; nothing is extracted or deleted.
		if(!zipFile.exists()){
			System.out.println("Zip file does not exist!");
			return false;
		}
		
		String outputDir = Statics.getBasePath(context, false);
		// Count the time it takes to extract the files
		long startTime = System.currentTimeMillis();
		try{
			ZipFile zipfile = new ZipFile(zipFile);
			// How many files to iterate later
			int size = zipfile.size();
			int count = 0;
			for (Enumeration e = zipfile.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				// A failing entry is logged and skipped; count still rises, so progress still
				// reaches size.
				try {
					ZipInteractor.unzipEntry(zipfile, entry, outputDir);
				} catch (IOException e1) {
					System.out.println("Single file did not succeed: " + e);
					e1.printStackTrace();
				}
				count++;
				publishProgress(count, size);
			}
			zipfile.close();
		} catch (ZipException e) {
			System.out.println("Error while extracting file " + zipFile);
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			System.out.println("Error while extracting file " + zipFile);
			e.printStackTrace();
			return false;
		}
		System.out.println("Successfully extracted: " + zipFile + " in: " + (System.currentTimeMillis() - startTime) + " ms.");
		// The zip is deleted only after every entry has been tried; a failed delete is logged and
		// true is still returned.
		boolean deleteSuccess = zipFile.delete();
		if(!deleteSuccess)
			System.out.println("Failed deleting zipFile: " + zipFile);
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(callback != null)
			callback.didFinishUnpacking(result);
	}	
}
