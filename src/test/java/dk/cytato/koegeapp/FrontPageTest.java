/*
 * Checks the front page. The left menus slide by translationX, buttons open pages whose English
 * title and body match the page JSON files, the intro pager appears on the first front page and
 * from the about menu, and the casket shows stored quiz points.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import dk.cytato.koegeapp.model.QuizPreferences;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;

public class FrontPageTest extends AppTest {

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private float x(int id) {
		return view(id).getTranslationX();
	}

	private void assertPage(String file) throws Exception {
		// Reads the page file from the content folder under the working directory and compares its
		// English title and body with what is shown.
		JSONObject page = new JSONObject(Files.readString(Paths.get("stubs/content/pages/" + file)));
		assertEquals(page.getJSONObject("title").getString("en"), text(R.id.page_header));
		assertTrue(shadowOf((WebView) view(R.id.page_webview)).getLastLoadDataWithBaseURL().data
				.contains(page.getJSONObject("body").getString("en")));
	}

	@Test
	public void menusSlideAndOpenPages() throws Exception {
		startWithContent();
		// w is the menu width: translationX 0 puts a menu in view, -w hides it to the left, and w
		// pushes it right to make room for the next level.
		float w = activity.getResources().getDimension(R.dimen.leftmenu_width);
		click(R.id.menu_button);
		assertEquals(0, x(R.id.left_menu), 0);
		click(R.id.left_menu_transport_button);
		assertEquals(w, x(R.id.secondary_left_menu), 0);
		click(R.id.left_menu_about_toggle);
		// The idle lets the menu slide finish before the positions are read.
		idle();
		assertEquals(0, x(R.id.secondary_left_menu), 0);
		assertEquals(w, x(R.id.third_left_menu), 0);
		click(R.id.overlay);
		// Tapping the overlay closes every level, so the third menu moves back to -w.
		assertEquals(-w, x(R.id.third_left_menu), 0);
		click(R.id.menu_button);
		// Two taps open and then close the first menu, leaving it at -w.
		click(R.id.menu_button);
		assertEquals(-w, x(R.id.left_menu), 0);

		// Buttons and files are parallel arrays; each button's page is compared with the file at
		// the same index.
		int[] buttons = {R.id.left_menu_info_button, R.id.left_menu_transport_koege_button,
				R.id.left_menu_transport_hovdala_button, R.id.left_menu_faq_button, R.id.left_menu_about_button};
		String[] files = {"info", "transport_da", "transport_sv", "faq", "about"};
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertPage(files[i] + ".json");
			click(R.id.back_button);
		}
	}

	@Test
	public void introShowsOnFirstFrontPageAndFromAboutMenu() {
		startWithContent();
		ViewPager pager = (ViewPager) view(R.id.front_intro_viewpager);
		View intro = view(R.id.front_intro_wrapper);
		assertEquals(View.VISIBLE, intro.getVisibility());
		// Five taps on next move from page 0 to page 5, and the sixth tap hides the intro.
		for (int i = 1; i < 6; i++) {
			click(R.id.front_intro_next);
		}
		assertEquals(5, pager.getCurrentItem());
		click(R.id.front_intro_next);
		assertEquals(View.GONE, intro.getVisibility());

		click(R.id.menu_button);
		click(R.id.left_menu_about_toggle);
		click(R.id.left_menu_intro_button);
		assertEquals(View.VISIBLE, intro.getVisibility());
		assertEquals(0, pager.getCurrentItem());
		click(R.id.front_intro_close);
		idle();
		assertEquals(View.GONE, intro.getVisibility());
		// Closing the intro leaves the third menu in its shifted position at w.
		assertEquals(activity.getResources().getDimension(R.dimen.leftmenu_width), x(R.id.third_left_menu), 0);

		// On a second launch the intro stays hidden, because its first showing is remembered
		// between launches.
		launch();
		waitFor(() -> current() instanceof FrontPageFragment && current().getView() != null);
		assertEquals(View.GONE, view(R.id.front_intro_wrapper).getVisibility());
	}

	@Test
	public void casketShowsStoredQuizPoints() throws Exception {
		// Two results are stored before launch, so the front page reads them and the casket shows
		// 2.
		QuizPreferences prefs = QuizPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.setResult(101, 1, 1);
		prefs.setResult(101, 2, 1);
		startWithContent();
		assertEquals("2", text(R.id.casketTextView));
		click(R.id.front_casket_wrapper);
		// The overlay text is the format string filled with the point count, 2.
		assertEquals(activity.getString(R.string.casket_overlay_text, 2), text(R.id.casket_status_text));
		click(R.id.casket_ok_button);
		assertEquals(View.INVISIBLE, view(R.id.casket_overlay).getVisibility());
		click(R.id.front_casket_wrapper);
		assertEquals(View.VISIBLE, view(R.id.casket_overlay).getVisibility());
		click(R.id.casket_faq_button);
		assertPage("faq.json");
	}
}
