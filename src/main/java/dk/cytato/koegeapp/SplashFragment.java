/*
 * Inflates the splash layout and holds no state or behaviour of its own.
 */
package dk.cytato.koegeapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen shown while MainActivity's splash timer runs.
 */
public class SplashFragment extends Fragment {

	public static final SplashFragment newInstance() {
		return new SplashFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}
}
