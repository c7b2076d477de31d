package dk.cytato.koegeapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start in its host: launches MainActivity against the content server stand-in and prints each
 * screen it shows with its visible texts, until the front page. Run by the README's start command only.
 */
public class Start extends AppTest {

	@Test
	public void run() {
		launch();
		// A one-element array, because the lambda may only capture effectively final locals but
		// must update the last screen seen.
		String[] shown = { "" };
		waitFor(() -> {
			String now = current().getClass().getSimpleName() + texts(current().getView());
			if (!now.equals(shown[0])) {
				System.out.println("Screen: " + (shown[0] = now));
			}
			return current() instanceof FrontPageFragment;
		});
	}

	private static String texts(View v) {
		// Hidden views and their children add no text.
		if (v == null || !v.isShown()) {
			return "";
		}
		if (v instanceof TextView) {
			return " | " + ((TextView) v).getText();
		}
		if (v instanceof ProgressBar) {
			return " | progress " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
		}
		String s = "";
		// Children are visited in order, depth first, so texts appear as laid out in the tree.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += texts(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}
}
