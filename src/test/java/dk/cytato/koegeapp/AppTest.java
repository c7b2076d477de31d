package dk.cytato.koegeapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.QuizPreferences;
import dk.cytato.koegeapp.model.Statics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.ContentServer;

/**
 * Runs the app from MainActivity against the content server stand-in, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static ContentServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server on port 8765 is shared by every test in the class and stopped after the last.
		server = ContentServer.start(8765);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app's singletons outlive a test in this JVM; a new user starts without them. */
	@Before
	public void resetSingletons() throws Exception {
		setStatic(Statics.class, "statics", null);
		setStatic(QuizPreferences.class, "preferences", null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		// Needed because the singleton fields are not public.
		f.setAccessible(true);
		f.set(null, value);
	}

	protected MainActivity launch() {
		// setup runs create, start and resume, so the activity is on screen when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Starts the app and waits past the splash and the first download to the front page. */
	protected FrontPageFragment startWithContent() {
		launch();
		// The view check matters because the fragment can be current before its view exists.
		waitFor(() -> current() instanceof FrontPageFragment && current().getView() != null);
		return (FrontPageFragment) current();
	}

	/** Opens the article with this path from the front page's list, as a user taps it. */
	protected void openArticle(String path) {
		idle();
		// The article list sits behind the front page's list button. Tap it only if the list isn't
		// shown already.
		if (view(R.id.article_list) == null) {
			click(R.id.frontpage_list_button);
		}
		ListView list = (ListView) view(R.id.article_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (((Article) list.getItemAtPosition(i)).getPath().equals(path)) {
				// Clicks every matching row. A path not in the list clicks nothing, and the test's
				// later checks fail.
				list.performItemClick(null, i, i);
			}
		}
		idle();
	}

	protected Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
	}

	/** Lets the main thread run, with time passing, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// A 20 s wall-clock limit, because the servers and downloads run on real threads outside
		// the looper.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Sleeping gives the background threads real time to progress between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Runs what is due on the main thread and lets animations finish. */
	protected static void idle() {
		// Advances the paused main looper's clock by 1 s, running every post that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}
}
