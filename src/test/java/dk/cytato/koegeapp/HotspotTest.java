package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import dk.cytato.koegeapp.views.ScaleView;

import org.junit.Test;

public class HotspotTest extends AppTest {

	/**
	 * Down at time 0 and up 10 ms later at the same point, so the view sees a tap rather than a
	 * drag; idle() then runs the queued main-thread work before anything is asserted.
	 */
	private static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void tappingHotspotsShowsTheirTextsAndEmptySpaceHidesThePanel() {
		startWithContent();
		openArticle("articles/koege.json");
		assertEquals(View.VISIBLE, view(R.id.article_menu_hotspots).getVisibility());
		click(R.id.article_menu_hotspots);
		assertTrue(current() instanceof HotspotFragment);
		ScaleView sv = (ScaleView) view(R.id.hotspot_scaleview);
		View panel = view(R.id.info_wrapper);
		// A tap before the hotspots are drawn finds none
		tap(sv, 5, 5);
		assertEquals(View.GONE, panel.getVisibility());
		// Drawn as the device would on rendering; ScaleView places its hotspots when it draws.
		sv.draw(new Canvas(Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888)));
		// The 400x300 sample image is centred unscaled in the 320 px wide view; hotspots at
		// (25%, 40%) and (70%, 60%), 32 px icons drawn from their top-left corner.
		float left = sv.getWidth() / 2 - 200, top = sv.getHeight() / 2 - 150;
		TextView text = (TextView) view(R.id.hotspot_text);

		// Centre of the first icon: 25% of 400 is 100 and 40% of 300 is 120, plus 16, half the 32
		// px icon.
		tap(sv, left + 100 + 16, top + 120 + 16);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Niels Juel's ship.", text.getText().toString());
		// Centre of the second icon: 70% of 400 is 280 and 60% of 300 is 180, plus 16 each way.
		tap(sv, left + 280 + 16, top + 180 + 16);
		assertEquals("The Swedish fleet.", text.getText().toString());
		tap(sv, 5, 5);
		assertEquals(View.GONE, panel.getVisibility());
	}
}
