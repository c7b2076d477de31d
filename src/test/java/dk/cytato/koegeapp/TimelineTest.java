/*
 * The front page starts TimelineActivity for a result, and Robolectric only records that start. So
 * the test builds the timeline from the recorded intent and reads its layout. It then passes the
 * timeline's result back to the main activity by hand, which opens the tapped article.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.cytato.koegeapp.views.TimelineArticleView;
import dk.cytato.koegeapp.views.TimelineBubbleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class TimelineTest extends AppTest {

	@Test
	public void timelineLaysOutArticlesByYearAndOpensTheTappedOne() {
		startWithContent();
		click(R.id.frontpage_timeline_button);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 1 is what the main activity sent, and the result below is delivered against
		// the same intent.
		assertEquals(1, started.requestCode);
		TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class, started.intent).setup().get();
		idle();
		assertEquals("1600", ((TextView) timeline.findViewById(R.id.timeline_header_date)).getText().toString());

		ViewGroup content = timeline.findViewById(R.id.timeline_scroller_content);
		String seen = "";
		View last = null;
		// Walks the scroller's children in layout order. Year bubbles add their year; articles add
		// DK when centred left of the middle and SE otherwise, and each must sit lower than the
		// one before.
		for (int i = 0; i < content.getChildCount(); i++) {
			View c = content.getChildAt(i);
			if (c instanceof TimelineBubbleView) seen += ((TextView) c.findViewById(R.id.timeline_bubble_year)).getText() + " ";
			if (c instanceof TimelineArticleView) {
				boolean left = c.getLeft() + c.getWidth() / 2 < content.getWidth() / 2;
				assertTrue(last == null || c.getTop() > last.getTop());
				seen += left ? "DK " : "SE ";
				last = c;
			}
		}
		// The expected order: an SE article, 1658, an SE article, 1676, a DK article, 1677.
		assertEquals("SE 1658 SE 1676 DK 1677 ", seen);

		// The last article seen, the Danish one, finishes the timeline when tapped, and its result
		// opens the Battle of Køge Bay.
		last.findViewById(R.id.timeline_article_background).performClick();
		assertTrue(timeline.isFinishing());
		ShadowActivity result = shadowOf(timeline);
		shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
		idle();
		assertEquals("The Battle of K\u00f8ge Bay", ((TextView) view(R.id.article_header)).getText().toString());

		// A fresh timeline built from the same intent is closed with its back button.
		timeline = Robolectric.buildActivity(TimelineActivity.class, started.intent).setup().get();
		timeline.findViewById(R.id.back_button).performClick();
		assertTrue(timeline.isFinishing());
	}
}
