/*
 * Receives download progress and the results of downloading and unpacking.
 */
package dk.cytato.koegeapp.model;

public interface NetworkCallback {

	public void updateProgress(Integer bytesRead, Integer contentLength);
	public void didFinishDownload(boolean result);
	public void didFinishUnpacking(boolean result);
}
