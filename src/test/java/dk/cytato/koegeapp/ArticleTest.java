/*
 * Drives the article screen the way a user would. Each test starts the app with content and opens
 * an article from the front page list, then checks one area: header, image, flag, body and menu
 * visibility, read-more, menu scrolling, the picture pager, audio playback through shadow media
 * players, and the share chooser. Per-article differences come from the three content paths.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import dk.cytato.koegeapp.model.Statics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

public class ArticleTest extends AppTest {
	/**
	 * Paths of the three articles in the downloaded content. As the assertions show, Koege has
	 * every menu item, Hovdala has only pictures and sound, and Snapphanar has neither pictures
	 * nor sound.
	 */
	static final String HOVDALA = "articles/hovdala.json", KOEGE = "articles/koege.json",
			SNAPPHANAR = "articles/snapphanar.json";

	private void assertVisibility(int visibility, int... ids) {
		for (int id : ids) {
			assertEquals(visibility, view(id).getVisibility());
		}
	}

	/**
	 * Returns the resource id that the image view's drawable was created from, so flags and
	 * play/pause icons can be compared with R.drawable ids.
	 */
	private int icon(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The body page as the WebView reads it from its data URL, where a raw '#' would end it. */
	private static String page(ShadowWebView web) {
		// Only the last load is decoded, so this helper reflects whatever the most recent
		// read-more toggle loaded.
		ShadowWebView.LoadData load = web.getLastLoadData();
		assertEquals("base64", load.encoding);
		return new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	@Test
	public void articleShowsItsContentAndMenuAndReadMoreTogglesTheRest() {
		startWithContent();
		openArticle(KOEGE);
		assertEquals("The Battle of K\u00f8ge Bay", text(R.id.article_header));
		assertEquals("Sea battle off K\u00f8ge.", text(R.id.article_summary));
		ImageView image = (ImageView) view(R.id.article_image);
		// Pixel comparison with the same image decoded from local storage confirms that the header
		// shows the article's first picture.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(Statics.getImage(activity, "images/koege_1.png")));
		assertEquals(R.drawable.flag_danish, icon(R.id.article_flag));
		assertVisibility(View.VISIBLE, R.id.article_disabled, R.id.article_readmore_button, R.id.article_menu_pictures,
				R.id.article_menu_sound, R.id.article_menu_hotspots, R.id.article_menu_quiz, R.id.article_menu_map);
		WebView webView = (WebView) view(R.id.article_webview);
		ShadowWebView web = shadowOf(webView);
		String page = page(web);
		assertTrue(page.contains("color:#fff;"));
		assertTrue(page.contains("<body><p>Niels Juel defeated the Swedish fleet in 1677.</p></body>"));

		// Read more loads the whole body; the button comes back when that page has loaded
		click(R.id.article_readmore_button);
		assertEquals("L\u00e6s mindre", text(R.id.article_readmore_button));
		// The load is captured now so its data URL can be rebuilt below for the page-finished
		// callback.
		ShadowWebView.LoadData load = web.getLastLoadData();
		assertTrue(page(web).contains("1677.</p><p>The battle lasted a whole day.</p></body>"));
		// A finish reported for some other URL leaves the button hidden; only the finish for the
		// page's own data URL shows it again.
		web.getWebViewClient().onPageFinished(webView, "about:blank");
		assertVisibility(View.INVISIBLE, R.id.article_readmore_button);
		web.getWebViewClient().onPageFinished(webView, "data:" + load.mimeType + "," + load.data);
		assertVisibility(View.VISIBLE, R.id.article_readmore_button);
		click(R.id.article_readmore_button);
		assertEquals("L\u00e6s mere", text(R.id.article_readmore_button));
		assertFalse(page(web).contains("whole day"));

		// Under Robolectric nothing draws, so the test runs the frame's computeScroll itself
		View menu = view(R.id.article_menu_horizontal_scroller);
		click(R.id.article_menu_right_button);
		menu.computeScroll();
		// One tap on the right button scrolls the menu by 100 pixels, and the left button scrolls
		// it back to 0.
		assertEquals(100, menu.getScrollX());
		click(R.id.article_menu_left_button);
		menu.computeScroll();
		assertEquals(0, menu.getScrollX());

		// Back returns to the front page, where openArticle finds the article list again.
		activity.onBackPressed();
		openArticle(HOVDALA);
		assertEquals(R.drawable.flag_swedish, icon(R.id.article_flag));
		assertVisibility(View.GONE, R.id.article_disabled, R.id.article_readmore_button, R.id.article_menu_hotspots,
				R.id.article_menu_quiz, R.id.article_menu_map);
		assertVisibility(View.VISIBLE, R.id.article_menu_pictures, R.id.article_menu_sound);

		activity.onBackPressed();
		openArticle(SNAPPHANAR);
		assertVisibility(View.GONE, R.id.article_menu_pictures, R.id.article_menu_sound);
	}

	/**
	 * Builds a single-pointer event at y 100 with the given action and x, timed at the current
	 * uptime.
	 */
	private void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void picturesOpenAPagerThatSwipesAndCloseOnATapOrBack() {
		startWithContent();
		openArticle(KOEGE);
		click(R.id.article_menu_pictures);
		assertVisibility(View.VISIBLE, R.id.imageviewer, R.id.imageviewer_shadow);
		assertTrue(view(R.id.test).isShown());
		ViewPager pager = (ViewPager) view(R.id.imageviewer_pager);
		// The Koege article has two pictures.
		assertEquals(2, pager.getAdapter().getCount());

		// A drag from x 300 down to 10 in 50 pixel steps swipes forward one page, and the viewer
		// stays open.
		touch(pager, MotionEvent.ACTION_DOWN, 300);
		for (int x = 250; x > 0; x -= 50) {
			touch(pager, MotionEvent.ACTION_MOVE, x);
		}
		touch(pager, MotionEvent.ACTION_UP, 10);
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertVisibility(View.VISIBLE, R.id.imageviewer);

		// A 2 pixel movement counts as a tap, which closes the viewer and resets the pager to its
		// first page.
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		touch(pager, MotionEvent.ACTION_UP, 102);
		idle();
		assertVisibility(View.INVISIBLE, R.id.imageviewer, R.id.imageviewer_shadow);
		assertEquals(0, pager.getCurrentItem());

		click(R.id.article_menu_pictures);
		// With the viewer open, back only closes the viewer, and the article stays the current
		// fragment.
		activity.onBackPressed();
		idle();
		assertVisibility(View.INVISIBLE, R.id.imageviewer, R.id.imageviewer_shadow);
		assertTrue(current() instanceof ArticleFragment);
	}

	@Test
	public void soundPlaysPausesResumesAndEndsThenAsksForALanguageAgain() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// As a device would decode it: each audio file plays for 5 s; misuse throws as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		startWithContent();
		openArticle(KOEGE);
		click(R.id.article_menu_sound);
		assertVisibility(View.VISIBLE, R.id.article_menu_language_picker, R.id.article_menu_danish, R.id.article_menu_english);
		// The Koege article offers no Swedish audio, so that choice is hidden.
		assertVisibility(View.GONE, R.id.article_menu_swedish);

		click(R.id.article_menu_danish);
		assertVisibility(View.INVISIBLE, R.id.article_menu_language_picker);
		// Each play creates a new player, so players are indexed in the order they were played.
		assertEquals(State.STARTED, players.get(0).getState());
		assertEquals(R.drawable.pause, icon(R.id.article_menu_sound_icon));
		click(R.id.article_menu_sound);
		assertEquals(State.PAUSED, players.get(0).getState());
		assertEquals(R.drawable.play, icon(R.id.article_menu_sound_icon));
		click(R.id.article_menu_sound);
		assertEquals(State.STARTED, players.get(0).getState());
		assertEquals(R.drawable.pause, icon(R.id.article_menu_sound_icon));

		for (int i = 0; i < 5; i++) {
			idle();
		}
		// END means the player was released once playback completed, and the icon goes back to
		// play.
		assertEquals(State.END, players.get(0).getState());
		assertEquals(R.drawable.play, icon(R.id.article_menu_sound_icon));
		click(R.id.article_menu_sound);
		assertVisibility(View.VISIBLE, R.id.article_menu_language_picker);

		// A missing file plays nothing, and the next tap asks for a language again
		assertTrue(new File(Statics.getBasePath(activity, true) + "audio/koege_en.wav").delete());
		click(R.id.article_menu_english);
		assertEquals(State.END, players.get(1).getState());
		assertEquals(R.drawable.play, icon(R.id.article_menu_sound_icon));
		click(R.id.article_menu_sound);
		assertVisibility(View.VISIBLE, R.id.article_menu_language_picker);

		// A file that the player can't read plays nothing, and the next tap asks for a language again
		DataSource.setFileDescriptorTransform((fd, offset) -> "unreadable");
		ShadowMediaPlayer.addException(DataSource.toDataSource("unreadable"), new IOException("unreadable"));
		click(R.id.article_menu_danish);
		assertEquals(State.END, players.get(2).getState());
		click(R.id.article_menu_sound);
		assertVisibility(View.VISIBLE, R.id.article_menu_language_picker);

		// Leaving the article stops its audio
		DataSource.reset();
		click(R.id.article_menu_danish);
		assertEquals(State.STARTED, players.get(3).getState());
		activity.onBackPressed();
		idle();
		assertEquals(State.END, players.get(3).getState());
	}

	@Test
	public void shareByMailOpensAChooserWithTheArticle() {
		startWithContent();
		openArticle(KOEGE);
		click(R.id.article_menu_share);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No Facebook app here, so mail is the only choice
		assertEquals(1, shadowOf(dialog).getItems().length);
		assertEquals("Share by e-mail", shadowOf(dialog).getItems()[0].toString());
		shadowOf(dialog).clickOnItem(0);

		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("The Battle of K\u00f8ge Bay", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String message = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body is the summary, then a blank line, and it ends with a blank line and the app
		// link.
		assertTrue(message, message.startsWith("Sea battle off K\u00f8ge.\n\n"));
		assertTrue(message, message.endsWith("\n\nGet the app: https://example.com/app"));
	}
}
