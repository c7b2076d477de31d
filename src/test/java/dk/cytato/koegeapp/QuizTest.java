/*
 * Plays the article quiz and the global quiz through their image buttons. It checks headers, right
 * and wrong marks by drawable resource and the score stored in QuizPreferences. It also checks the
 * share dialog's mail intent and the casket count shown back on the front page.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dk.cytato.koegeapp.model.QuizPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuizTest extends AppTest {

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Gives the resource id of an answer's overlay drawable, so the yes and no marks are told
	 * apart without pixels.
	 */
	private int mark(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void articleQuizScoresStoresAndShares() {
		startWithContent();
		openArticle("articles/koege.json");
		click(R.id.article_menu_quiz);
		assertEquals("Question 1 of 2", text(R.id.quiz_header));
		assertEquals("Who won the battle?", text(R.id.quiz_question));
		assertEquals("Holland", text(R.id.quiz_button4_label));
		// performClick runs only the click listener, so the loop below can advance the queued
		// slide one looper task at a time.
		view(R.id.quiz_button1_image).performClick();
		assertEquals(R.drawable.yes, mark(R.id.quiz_button1_overlay));
		// A second tap while the answered question slides out counts nothing
		View layout = view(R.id.quiz_layout);
		// Runs one main-looper task at a time until the layout starts sliding, capped at 500 tasks
		// so a slide that never starts ends the loop.
		for (int i = 0; i < 500 && layout.getTranslationX() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		view(R.id.quiz_button1_image).performClick();
		waitFor(() -> text(R.id.quiz_header).equals("Question 2 of 2"));
		click(R.id.quiz_button1_image);
		// On question 2 the first answer is wrong: the chosen button gets the no mark and the
		// right answer, button 2, gets yes.
		assertEquals(R.drawable.no, mark(R.id.quiz_button1_overlay));
		assertEquals(R.drawable.yes, mark(R.id.quiz_button2_overlay));
		waitFor(() -> view(R.id.quiz_result).getTranslationX() == 0);
		assertEquals("1 of 2 correct", text(R.id.quiz_result_header));
		assertEquals(activity.getString(R.string.silvercoin_for_treasury), text(R.id.quizResultCoinTitle));
		// The score of 1 is stored under the keys 101 and 1.
		assertEquals("1", QuizPreferences.getInstance(activity).getResult(101, 1));

		click(R.id.quiz_share_button);
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.share_with_facebook), share.getItems()[0]);
		// Item 1 is the second share choice; it starts a chooser whose EXTRA_INTENT is the mail
		// intent carrying the score text.
		share.clickOnItem(1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("I got 1 of 2 correct"));

		click(R.id.quiz_gotofront_button);
		assertTrue(current() instanceof FrontPageFragment);
		// The front page's casket shows the score from the quiz just finished.
		assertEquals("1", text(R.id.casketTextView));
	}

	@Test
	public void globalQuizEndsOnItsOwnResult() {
		startWithContent();
		click(R.id.menu_button);
		click(R.id.left_menu_quiz_button);
		assertEquals("Which town is in Denmark?", text(R.id.quiz_question));
		click(R.id.quiz_button1_image);
		waitFor(() -> text(R.id.quiz_header).equals("Question 2 of 2"));
		// This question has three answers, so the fourth button is hidden
		assertEquals(View.INVISIBLE, view(R.id.quiz_button4).getVisibility());
		click(R.id.quiz_button3_image);
		waitFor(() -> view(R.id.quiz_global_result).getTranslationX() == 0);
		assertEquals("2 of 2 correct", text(R.id.quiz_global_result_header));
		// The article quiz's result view stays off to the right, since the global quiz ends on its
		// own result view.
		assertTrue(view(R.id.quiz_result).getX() > 0);
	}
}
