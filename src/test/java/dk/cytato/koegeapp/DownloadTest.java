/*
 * Covers content download against the local content server on port 8765. On first start the app
 * shows download progress, unpacks the archive and stores version 1 with three articles. A failed
 * download offers close or retry. A higher server version makes the front page offer an update,
 * which reloads it and stores the new version.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ProgressBar;

import com.koushikdutta.ion.Ion;

import dk.cytato.koegeapp.model.Statics;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

public class DownloadTest extends AppTest {

	@Test
	public void firstStartDownloadsUnpacksAndStoresContent() {
		launch();
		waitFor(() -> current() instanceof DownloadFragment && current().getView() != null);
		// The bar is kept so its last progress can still be read after the front page replaces the
		// download screen.
		ProgressBar bar = (ProgressBar) view(R.id.download_progress);
		waitFor(() -> current() instanceof FrontPageFragment);
		assertTrue(bar.getProgress() > 0);
		// The archive is deleted after it is unpacked, while its files stay in the files folder.
		assertFalse(new File(activity.getFilesDir(), "content.zip").exists());
		assertTrue(new File(activity.getFilesDir(), "images/quiz_1.png").exists());
		assertEquals(1, Statics.getVersion(activity));
		assertEquals(3, Statics.getInstance().articles.size());
	}

	@Test
	public void failedDownloadOffersRetryOrClose() throws Exception {
		// With the server down the download fails; the finally block restarts the server so later
		// tests can still reach it.
		server.stop();
		AlertDialog retry;
		try {
			launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.download_failed), shadowOf(first).getMessage());
			first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertTrue(activity.isFinishing());

			launch();
			// Waits for a dialog other than the first one, which the relaunched activity shows.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
			retry = ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			server = ContentServer.start(8765);
		}
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> current() instanceof FrontPageFragment);
	}

	@Test
	public void newerServerVersionOffersUpdate() {
		FrontPageFragment front = startWithContent();
		// Waits until Ion has no pending requests, so the version 1 check is finished and its lack
		// of a dialog means something.
		waitFor(() -> Ion.getDefault(activity).getPendingRequestCount(activity.getApplicationContext()) == 0);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setVersion(2);
		try {
			// Leaving the front page and coming back triggers a new version check, which now sees
			// version 2.
			click(R.id.frontpage_list_button);
			click(R.id.back_button);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.alert_update_content_text), shadowOf(update).getMessage());
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> current() instanceof FrontPageFragment && current() != front);
		} finally {
			// The version goes back to 1 even if the update steps fail.
			server.setVersion(1);
		}
		assertEquals(2, Statics.getVersion(activity));
	}
}
