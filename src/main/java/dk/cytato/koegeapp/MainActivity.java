/*
 * Hosts every screen in one container and keeps its own Stack of fragments that mirrors what is
 * shown. pushFragment replaces the container's content and pushes, popFragment pops and shows the
 * fragment below, and popToRoot resets to a new front page. On creation it shows a splash screen
 * while SplashHandler waits two seconds in the background. Its listener then makes the front page,
 * or the download screen if there is no content yet, the only entry. The activity also forwards
 * lifecycle calls to the Facebook UiLifecycleHelper, checks Google Play services on every resume,
 * and opens and closes Flurry sessions in onStart and onStop.
 */
package dk.cytato.koegeapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import dk.cytato.koegeapp.model.Statics;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Stack;

public class MainActivity extends FragmentActivity{
	
	/**
	 * The bottom entry is the root and the top entry is the visible fragment, so size 1 means the
	 * root is showing. Transactions are never added to the fragment manager's back stack, so this
	 * stack alone decides back navigation.
	 */
	private Stack<Fragment> stack;
	private RelativeLayout fragmentWrapper;
	private boolean DEBUG = false;
	private boolean DEVELOPER = false;
	private SplashHandler sh;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Statics.setDebug(this, DEBUG);
		Statics.setDeveloper(this, DEVELOPER);
		
		// The helper is created with no session callback, and each lifecycle method below forwards
		// to it.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		
		fragmentWrapper = (RelativeLayout) findViewById(R.id.fragment_wrapper);
		stack = new Stack<Fragment>();
		
		Fragment splashFragment = SplashFragment.newInstance();
		// The splash becomes the first entry. The listener later replaces it as root.
		pushFragment(splashFragment, false, false);
		
		sh = new SplashHandler();
		
		sh.addEndedListener(new SplashEndedListener() {
            @Override
            public void  splashEnded() {
                // The listener removes itself, so the first screen is pushed only once.
                sh.removeEndedListener(this);
                
                Fragment initialFragment;
                if (Statics.hasContent(getApplicationContext())) {
                    initialFragment = FrontPageFragment.newInstance();
                } else {
                    initialFragment = DownloadFragment.newInstance();
                }
                pushFragment(initialFragment, true, false);
            }

        });
		
		
		sh.execute();

	}
	

	/**
	 * commitAllowingStateLoss lets the replace run even after the state has been saved, for
	 * example when the splash ends while the app is in the background. Such a transaction can be
	 * lost if the activity is restored later.
	 */
	public void pushFragment(Fragment fragment, boolean asRoot, boolean animated) {
		stack.push(fragment);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (animated) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
		ft.replace(R.id.fragment_wrapper, fragment);
		ft.commitAllowingStateLoss();
		
		// Everything below the new fragment is dropped. Example: [Splash] pushed with Front as
		// root gives [Front].
		if (asRoot == true) {
			Fragment sf = stack.peek();
			stack.clear();
			stack.push(sf);
		}
	}
	
	/**
	 * A new front page is created rather than reusing the old bottom entry.
	 */
	public void popToRoot() {
		Fragment initialFragment = FrontPageFragment.newInstance();
		stack.clear();
		pushFragment(initialFragment, true, false);
	}

	
	public void popFragment(boolean animated) {
		Fragment fragment = stack.peek();
		
		// Example: [Front, List, Article] becomes [Front, List], and List is shown again. At size
		// 1 nothing is popped.
		if (stack.size() > 1) {
			stack.pop();
			
			fragment = stack.peek();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			if (animated) {
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
			ft.replace(R.id.fragment_wrapper, fragment);
			ft.commitAllowingStateLoss();
			
		} else {
			// Only an ArticleFragment at the root that was opened from the timeline reacts. It
			// resets to the front page and opens the timeline again.
			if (fragment.getClass().equals(ArticleFragment.class)) {
				ArticleFragment af = (ArticleFragment) fragment;
				if (af.getFromTimeline()) {
					//Open timeline again
					this.popToRoot();
					
					Intent intent = new Intent(MainActivity.this, TimelineActivity.class);
					// This request code is handled in onActivityResult, which opens the article the
					// timeline returns.
					startActivityForResult(intent, Statics.TIMELINE_REQUEST_CODE);
				}
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed, stack size: " + stack.size() + " stack: " + stack);
		// At the root, back falls through to the default handling, which leaves the activity.
		// Above the root, an ArticleFragment can refuse with backAllowed.
		if (stack.size() > 1) {
			boolean allowed = true;
			Fragment fragment = stack.peek();
			
			if (fragment.getClass().equals(ArticleFragment.class)) {
				ArticleFragment af = (ArticleFragment) fragment;
				allowed = af.backAllowed();
			}
			
			if (allowed) {
				popFragment(true);
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Callback method for the Buttons on the Main Activity
	 * @param v - the button that was clicked
	 */
	public void buttonClicked(View v)
	{
		// The back button calls popFragment directly, so unlike hardware back it never leaves the
		// activity and skips the backAllowed check.
		switch(v.getId())
		{
		case R.id.back_button:
			popFragment(true);
			break;
		case R.id.home_button:
			popToRoot();
			break;
		}
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
	    System.out.println("onActivityResult, stack size: " + stack.size() + " stack: " + stack);
        
	    // Every result is passed to the helper first, so share-dialog results are handled whatever
	    // the request code.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
	    
	    // The timeline's request code 1 is also the code given to the Play services error dialog;
	    // an article is pushed only for an OK result carrying data.
	    switch (requestCode) {
	    case Statics.TIMELINE_REQUEST_CODE:
	        if (resultCode == RESULT_OK) {
	            if (data != null) {
	                // The article id extra is keyed by the package name followed by "article".
	                String articleId = data.getStringExtra(getPackageName()+"article");
	                // The article is pushed above the front page, not as root, so back returns to
	                // the front page.
	                pushFragment(ArticleFragment.newInstance(articleId, true), false, false);
	            }
	        }
	    }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        
        // This check runs on every resume. An unrecoverable error closes the activity, and a
        // recoverable one shows a dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showErrorDialog(resultCode);
            } else {
                finish();
            }
        } else {
            Log.d("Activity", "Google Play services are available!");
        }

    }
	
	/**
	 * Cancelling the dialog closes the activity, just as an unrecoverable error does.
	 */
	void showErrorDialog(int code) {
        Dialog d = GooglePlayServicesUtil
            .getErrorDialog(code, this,
                    1);

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        d.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    
    private UiLifecycleHelper uiHelper;
    

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions run from onStart to onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }



    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // A closed activity shows no first screen; a recreated one runs its own splash.
        sh.cancel(true);
    }
    
    public void postToFacebook(String link, String caption, String name, String description) {
        
        
        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
            .setLink(link)
            .setCaption(caption)
            .setName(name)
            .setDescription(description)
            .build();
        // Tracking the pending call lets the helper match the dialog's result when it comes back
        // through onActivityResult.
        uiHelper.trackPendingDialogCall(shareDialog.present());

    }
    
    
    /**
     * onPostExecute runs on the main thread, so its listeners can commit fragment transactions. A
     * task that was cancelled calls onCancelled instead, so no listener runs.
     */
    private class SplashHandler extends AsyncTask<Boolean, Void, Void> {
        private List<SplashEndedListener> listeners = new ArrayList<SplashEndedListener>();
        
        public SplashHandler()
        {
        }
        
        public void addEndedListener(MainActivity.SplashEndedListener listener)
        {
            listeners.add(listener);
        }
        
        public void removeEndedListener(MainActivity.SplashEndedListener listener)
        {
            listeners.remove(listener);
        }
        
        private void fireSplashEnded()
        {
            // A copy is walked, since a listener may remove itself while it is told.
            for (MainActivity.SplashEndedListener listener : new ArrayList<SplashEndedListener>(listeners))
            {
                listener.splashEnded();
            }
        }
        
        @Override
        protected void onPostExecute(Void v) {
            fireSplashEnded();
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // An interrupt, such as the one from cancel(true), ends the sleep early, and the
            // exception is ignored.
            try
            {
            	//Sleep for 2 seconds
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
            }
            return null;
        }
        
    }
    
    /**
     * A callback that is run once the splash delay has finished.
     */
    public interface SplashEndedListener extends EventListener {
        public void splashEnded();
    }
}
