/*
 * Checks the start sequence across repeated launch() calls. The first run goes from splash to
 * download to front page and leaves content stored. A second launch then skips the download. A
 * third launch is closed during its splash. The second test covers back and home navigation.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.cytato.koegeapp.model.Statics;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashLeadsToDownloadWithoutContentAndToFrontPageWithIt() {
		launch();
		assertTrue(current() instanceof SplashFragment);
		waitFor(() -> !(current() instanceof SplashFragment));
		assertTrue(current() instanceof DownloadFragment);
		waitFor(() -> current() instanceof FrontPageFragment);
		assertTrue(Statics.hasContent(activity));

		launch();
		waitFor(() -> !(current() instanceof SplashFragment));
		assertTrue(current() instanceof FrontPageFragment);

		// Closed during the splash, the app commits no screen to the closed activity afterwards
		launch();
		// The loop then idles for 2.5 s of wall-clock time, so delayed work posted by the splash
		// can run against the destroyed activity.
		controller.pause().stop().destroy();
		long end = System.currentTimeMillis() + 2500;
		while (System.currentTimeMillis() < end) {
			idle();
		}
	}

	@Test
	public void backGoesOneScreenBackAndHomeToAFreshFrontPage() {
		FrontPageFragment front = startWithContent();
		click(R.id.frontpage_list_button);
		assertTrue(current() instanceof ListFragment);
		click(R.id.back_button);
		// Back returns the very same fragment instance.
		assertEquals(front, current());

		click(R.id.frontpage_list_button);
		click(R.id.home_button);
		assertTrue(current() instanceof FrontPageFragment);
		// Home builds a new front page rather than reusing the old one.
		assertTrue(current() != front);

		activity.onBackPressed();
		// Back on the front page finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
