/*
 * Checks the article list screen reached from the front page's list button. It expects exactly
 * three rows in the order of the arrays below, each showing its title, summary, flag drawable and
 * a loaded picture. Tapping the second row must then open that article, shown by its header.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ListTest extends AppTest {

	/**
	 * Reads a TextView inside one list row rather than in the whole activity, so each row is
	 * checked on its own.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEveryArticleAndOpensTheTappedOne() {
		startWithContent();
		click(R.id.frontpage_list_button);
		ListView list = (ListView) view(R.id.article_list);
		String[] titles = {"Hovdala Castle", "The Battle of K\u00f8ge Bay", "The Snapphanar"};
		String[] summaries = {"Castle in Scania.", "Sea battle off K\u00f8ge.", "Revolt in Scania."};
		int[] flags = {R.drawable.flag_swedish, R.drawable.flag_danish, R.drawable.flag_swedish};
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(titles[i], text(row, R.id.list_item_title));
			assertEquals(summaries[i], text(row, R.id.list_item_text));
			// The flag is compared by the resource id its drawable was created from, not by
			// pixels.
			assertEquals(flags[i], shadowOf(((ImageView) row.findViewById(R.id.list_item_flag)).getDrawable()).getCreatedFromResId());
			// Legacy graphics draws no pixels: only the picture fitted in place of the 128 px logo shows.
			ImageView image = row.findViewById(R.id.list_item_image);
			// Waits until the row's picture has been loaded as a bitmap whose width matches the
			// ImageView.
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == image.getWidth());
		}

		// Position and id 1 pick the second row, titles[1]; idle() then lets the new screen be
		// built before its header is read.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertEquals(titles[1], text(view(R.id.fragment_wrapper), R.id.article_header));
	}
}
