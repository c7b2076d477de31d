/*
 * Opens the comments screen for the Koege article and checks posting. A valid comment is appended
 * as the last row with author, time and text, and the comment field is cleared. An empty comment
 * shows an error toast and sends nothing.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTest {
	private ListView list;
	private int before;

	private void openComments() {
		startWithContent();
		openArticle("articles/koege.json");
		click(R.id.article_menu_comments);
		assertTrue(current() instanceof CommentsFragment);
		// The spinner turning invisible marks the end of the initial load; before is read only
		// after that.
		waitFor(() -> view(R.id.comments_progressBar).getVisibility() == View.INVISIBLE);
		list = (ListView) view(R.id.comments_list);
		before = list.getCount();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void postedCommentIsSentAndListedWithAuthorTimeAndText() {
		openComments();
		type(R.id.comments_author, "Ann");
		type(R.id.comments_comment, "Nice ship");
		// Times are taken at minute precision before and after posting; the row's time must match
		// one of them, since the minute may change in between.
		SimpleDateFormat minute = new SimpleDateFormat("HH:mm dd/MM/yyyy");
		String sent = minute.format(new Date());
		click(R.id.comments_submit);
		waitFor(() -> list.getCount() > before);
		String listed = minute.format(new Date());

		// Builds the view for index before, which is the newly appended comment row.
		View row = list.getAdapter().getView(before, null, list);
		assertEquals("Ann", text(row, R.id.comment_item_author));
		assertEquals("Nice ship", text(row, R.id.comment_item_comment));
		String time = text(row, R.id.comment_item_timestamp);
		assertTrue(time, time.equals(sent) || time.equals(listed));
		assertEquals("", ((EditText) view(R.id.comments_comment)).getText().toString());
	}

	@Test
	public void emptyCommentShowsErrorAndPostsNothing() {
		openComments();
		type(R.id.comments_author, "Bo");
		click(R.id.comments_submit);
		assertEquals(activity.getString(R.string.comment_input_error), ShadowToast.getTextOfLatestToast());

		// Only the valid comment that follows reaches the server.
		type(R.id.comments_comment, "Hej");
		click(R.id.comments_submit);
		waitFor(() -> list.getCount() > before);
		// Exactly one row is added, which shows the empty attempt posted nothing.
		assertEquals(before + 1, list.getCount());
	}
}
