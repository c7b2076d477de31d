/*
 * Tests the gallery against a local picture feed server on port 443, started once for the class.
 * The first page lists images two to a row with a loading footer, and tapping the footer appends
 * the last page. A failed feed shows an error toast and hides the spinner. Tapping an image opens
 * and closes the large view.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.InstagramServer;

public class GalleryTest extends AppTest {
	private static InstagramServer instagram;

	@BeforeClass
	public static void startInstagram() throws Exception {
		instagram = InstagramServer.start(443);
	}

	@AfterClass
	public static void stopInstagram() {
		instagram.stop();
	}

	private ListView openGallery() {
		startWithContent();
		click(R.id.frontpage_gallery_button);
		ListView list = (ListView) view(R.id.galleryScrollView);
		// One footer means the first page has loaded and another page is available.
		waitFor(() -> list.getFooterViewsCount() == 1);
		return list;
	}

	/** Waits for Picasso to replace the layout's 128 px placeholder with a 64 px feed image. */
	private static void waitForPicture(ImageView image) {
		waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
	}

	private static long networkThreads() {
		// Counts live Volley NetworkDispatcher threads; a second request queue would start more of
		// them.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void firstPageShowsTwoARowAndFooterAppendsTheLastPage() {
		ListView list = openGallery();
		// 4 images in 2 rows, plus the footer
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, view(R.id.gallery_progressBar).getVisibility());
		ImageView second = list.getChildAt(1).findViewById(R.id.gallery_item2);
		waitForPicture(second);

		// The next page goes through the same request queue, so no more network threads start
		long threads = networkThreads();
		// Position 2 is the footer, and tapping it requests the next page.
		list.getAdapter().getView(2, null, list).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		// With the footer gone the count is still 3, so the appended page added exactly one row.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(threads, networkThreads());
	}

	@Test
	public void failedFeedHidesTheSpinnerAndSaysSo() throws Exception {
		// The feed server is down so the request fails; finally restarts it for the other tests.
		instagram.stop();
		try {
			startWithContent();
			click(R.id.frontpage_gallery_button);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
			assertEquals(View.INVISIBLE, view(R.id.gallery_progressBar).getVisibility());
		} finally {
			instagram = InstagramServer.start(443);
		}
	}

	@Test
	public void tappingAnImageShowsTheLargeOneAndTappingThatClosesIt() {
		ListView list = openGallery();
		ImageView large = (ImageView) view(R.id.galleryLargeImage);
		// Taps the second image in the first row.
		list.getChildAt(0).findViewById(R.id.gallery_item2).performClick();
		assertEquals(View.VISIBLE, large.getVisibility());
		waitForPicture(large);
		// The spinner is hidden once the large picture has loaded.
		assertEquals(View.INVISIBLE, view(R.id.gallery_progressBar).getVisibility());

		large.performClick();
		// A tap on the large image hides it again.
		assertEquals(View.INVISIBLE, large.getVisibility());
	}
}
