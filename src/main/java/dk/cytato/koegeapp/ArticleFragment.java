package dk.cytato.koegeapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.viewpagerindicator.CirclePageIndicator;

import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.ImageViewerPagerAdapter;
import dk.cytato.koegeapp.model.J;
import dk.cytato.koegeapp.model.Statics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 
 * Implements the fragment that is displayed when reading an article in all of
 * its glory.
 * 
 */
public class ArticleFragment extends Fragment implements View.OnClickListener {

	/* UI elements */
	private LinearLayout articleDisabled;
	private WebView articleBodyWebView;
	private TextView articleHeader, articleSummary;
	private ImageView articleFlag, articleImage, articleSoundIcon;
	private RelativeLayout articleMenuComments, articleMenuMap,
			articleMenuPictures, articleMenuQuiz, articleMenuShare,
			articleMenuHotspot, articleMenuAudio, imageViewer;
	private FrameLayout imageViewerShadow;
	private Button articleReadMoreButton;

	/* Non-UI elements */
	private Article article;
	private MainActivity ma;

	private ScrollView articleScrollView;
	private boolean hasFinished, isPlaying;

	private MediaPlayer mp;
	private boolean bodyExpanded = false;
	private ViewPager viewPager;
	private ImageViewerPagerAdapter viewPagerAdapter;
	private HorizontalScrollView articleMenuScroller;
	private View languageCloseButton;
	private View languagePicker;
	private View leftMenuButton;
	private View rightMenuButton;
	private int readmoreButtonHeight = 0;
	private String realSource;
	private boolean fromTimeline;

	public static final ArticleFragment newInstance(String articlePath, boolean fromTimeline) {
		ArticleFragment f = new ArticleFragment();
		Bundle b = new Bundle();
		b.putString("path", articlePath);
		b.putBoolean("fromTimeline", fromTimeline);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the article stops and frees its audio; the next tap asks for a language again.
		if (mp != null && !hasFinished) {
			mp.release();
			isPlaying = false;
			hasFinished = true;
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View v = inflater.inflate(R.layout.fragment_article, container, false);

		// Get MainActivity
		ma = (MainActivity) getActivity();

		// Get article
		String articlePath = getArguments().getString("path");
		article = Statics.getArticleWithPath(ma, articlePath);
		fromTimeline = getArguments().getBoolean("fromTimeline", false);

		// Find views
		articleHeader = ((TextView) v.findViewById(R.id.article_header));
		articleSummary = ((TextView) v.findViewById(R.id.article_summary));
		articleBodyWebView = ((WebView) v.findViewById(R.id.article_webview));
		articleImage = ((ImageView) v.findViewById(R.id.article_image));
		articleFlag = ((ImageView) v.findViewById(R.id.article_flag));
		articleMenuMap = ((RelativeLayout) v.findViewById(R.id.article_menu_map)); 
		articleMenuQuiz = ((RelativeLayout) v.findViewById(R.id.article_menu_quiz));
		articleMenuPictures = ((RelativeLayout) v.findViewById(R.id.article_menu_pictures));
		articleMenuShare = ((RelativeLayout) v.findViewById(R.id.article_menu_share));
		articleMenuComments = ((RelativeLayout) v.findViewById(R.id.article_menu_comments));
		articleMenuHotspot = ((RelativeLayout) v.findViewById(R.id.article_menu_hotspots));
		articleMenuAudio = ((RelativeLayout) v.findViewById(R.id.article_menu_sound));
		articleReadMoreButton = ((Button) v.findViewById(R.id.article_readmore_button));
		articleSoundIcon = (ImageView) v.findViewById(R.id.article_menu_sound_icon);
		imageViewer = (RelativeLayout) v.findViewById(R.id.imageviewer);
		imageViewerShadow = (FrameLayout) v.findViewById(R.id.imageviewer_shadow);
		viewPager = (ViewPager) v.findViewById(R.id.imageviewer_pager);
		articleScrollView = (ScrollView) v.findViewById(R.id.article_scroller);
		articleDisabled = (LinearLayout) v.findViewById(R.id.article_disabled);
		
		// The accessibility notice is shown by default and hidden only for articles flagged as
		// handicap friendly.
		if(article.isHandicapFriendly()) {
			articleDisabled.setVisibility(View.GONE);
		}
		
		// Set OnClickListeners
		articleMenuMap.setOnClickListener(this);
		articleMenuQuiz.setOnClickListener(this);
		articleMenuPictures.setOnClickListener(this);
		articleMenuShare.setOnClickListener(this);
		articleMenuComments.setOnClickListener(this);
		articleMenuHotspot.setOnClickListener(this);
		articleMenuAudio.setOnClickListener(this);
		articleReadMoreButton.setOnClickListener(this);

		// Close the image viewer on a tap (a touch without a swipe)
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			// oldX/newX are x positions of the last down and up events; sens is the pixel slack
			// under which a touch counts as a tap rather than a swipe.
			float oldX = 0, newX = 0, sens = 5;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldX = event.getX();
					break;

				case MotionEvent.ACTION_UP:
					newX = event.getX();
					// Example: down at x=100, up at x=103 gives a distance of 3 < 5, so this is a
					// tap and the viewer closes; returning true consumes it so the pager does not
					// act on it.
					if (Math.abs(oldX - newX) < sens) {
						// Hide image viewer when pressed
						imageViewer.setVisibility(View.INVISIBLE);
						imageViewerShadow.setVisibility(View.INVISIBLE);
						viewPager.setCurrentItem(0);
						return true;
					}
					oldX = 0;
					newX = 0;
					break;
				}

				// Returning false lets the ViewPager handle swipes normally.
				return false;
			}
		});

		// Get Configuration file
		JSONObject articleObj = Statics.loadConfigurationFile(ma, article.getPath());

		// Check which menu buttons/sections to show
		//  - check image count
		if (article.getImages().length < 2) {
			// With fewer than two images there is nothing to browse beyond the header image.
			articleMenuPictures.setVisibility(View.GONE);
		}
		//   - check sounds
		if (article.getAllAudio().size() == 0) {
			articleMenuAudio.setVisibility(View.GONE);
		} else {
			String audioDa = article.getAudio("da");
			String audioSv = article.getAudio("sv");
			String audioEn = article.getAudio("en");
			
			// Each language button in the picker is hidden when that language has no audio path.
			if(audioDa == null || audioDa.equals(""))
				v.findViewById(R.id.article_menu_danish).setVisibility(View.GONE);
			
			if(audioSv == null || audioSv.equals(""))
				v.findViewById(R.id.article_menu_swedish).setVisibility(View.GONE);
		
			if(audioEn == null || audioEn.equals(""))
				v.findViewById(R.id.article_menu_english).setVisibility(View.GONE);		
		}
		//   - check hotspot
		if ("".equals(article.getHotspot())) {
			articleMenuHotspot.setVisibility(View.GONE);
		}
		//   - check quiz
		if (J.getObject("quiz", articleObj) == null) {
			articleMenuQuiz.setVisibility(View.GONE);
		}
		//   - check locations
		if (J.getArray("locations", articleObj) == null) {
			articleMenuMap.setVisibility(View.GONE);
		}

		// Set texts
		articleHeader.setText(article.getTitle());
		articleSummary.setText(article.getSummary());

		// Set image (first image in "images" array)
		Bitmap b = Statics.getImage(ma, article.getImages()[0]);
		if (b != null) {
			articleImage.setImageBitmap(b);
		} else {
			articleImage.setVisibility(View.INVISIBLE);
		}

		// set flag based on country (Danish, else Swedish)
		if (article.getCountry() == Statics.DANISH) {
			articleFlag.setImageResource(R.drawable.flag_danish);
		} else {
			articleFlag.setImageResource(R.drawable.flag_swedish);
		}

		// Check whether there is more body text
		if (article.getBodyMore().equals("null"))
			articleReadMoreButton.setVisibility(View.GONE);

		setBodyText(article.getBody());

		// Disable selection
		articleBodyWebView.setFocusable(false);
		articleBodyWebView.setFocusableInTouchMode(false);

		// Use software rendering for content webview(s)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			articleBodyWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			articleScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		articleBodyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Set ViewPager (type of image selector) metadata
		viewPagerAdapter = new ImageViewerPagerAdapter(ma, article.getImages());
		viewPager.setAdapter(viewPagerAdapter);

		// Get ViewPagerIndicator (the bullets under the image viewer)
		CirclePageIndicator circleIndicator = (CirclePageIndicator) v.findViewById(R.id.test);
		circleIndicator.setViewPager(viewPager);

		articleMenuScroller = (HorizontalScrollView) v.findViewById(R.id.article_menu_horizontal_scroller);
		rightMenuButton = v.findViewById(R.id.article_menu_right_button);
		leftMenuButton = v.findViewById(R.id.article_menu_left_button);
		languageCloseButton = v.findViewById(R.id.article_menu_language_close);
		languagePicker = v.findViewById(R.id.article_menu_language_picker);

		// Set OnClickListeners on language picker and menu scroll buttons
		int[] ids = { R.id.article_menu_language_close, R.id.article_menu_danish, R.id.article_menu_swedish, R.id.article_menu_english, R.id.article_menu_right_button, R.id.article_menu_left_button };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}

		return v;
	}

	/**
	 * 
	 * Calculate and set the text in the instantiated {@link WebView}.
	 * 
	 * @param text
	 */
	private void setBodyText(String text) {
		// Wraps the article HTML in a page with white text, since the WebView background is set
		// transparent below.
		final String body = "" +
				"<html>" +
				"<head>" +
				"<style type='text/css'>" +
				"@import url(http://fonts.googleapis.com/css?family=Open+Sans:400,700);" +
				"body{" +
				"color:#fff;" +
				"font-family: 'Open Sans', sans-serif;" +
				"font-size:13px;" +
				"padding:10px;" +
				"}" +
				"p{" +
				"margin-bottom:10px;" +
				"}" +
				"</style>" +
				"<meta name='viewport' content='width=" + articleBodyWebView.getWidth() + ",initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no'>" +
				"</head>" +
				"<body>" + text + "</body>" +
				"</html>";

		// Save current scroll position
		final int currentScrollY = articleScrollView.getScrollY();

		// Clears the previous page first so the old body is not shown while the new one loads.
		// The page goes base64-encoded, since a raw '#' or '%' in a data URL would cut it short.
		articleBodyWebView.loadUrl("about:blank");
		articleBodyWebView.loadData(
				Base64.encodeToString(body.getBytes(), Base64.NO_WRAP),
				"text/html; charset=utf-8",
				"base64");

		articleBodyWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// loadData reports a data: URL, so this matches only the finish of the body load,
				// not the preceding about:blank load.
				if (url.startsWith("data:")) {
					// Scroll back to where the reader was, plus the read-more button height, so
					// toggling the body does not jump the view to the top; the check skips the
					// about:blank load.
					articleScrollView.setScrollY(currentScrollY + readmoreButtonHeight);
					// Show the read-more button again once the longer body has loaded
					if (articleReadMoreButton.getVisibility() == View.INVISIBLE)
						articleReadMoreButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Transparent background on webView (the actual body text)
		articleBodyWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Expands/shrinks the body text in the webview.
	 */
	public void toggleExpandBody() {
		// bodyExpanded records whether the WebView shows body plus bodyMore; each branch flips it
		// and reloads the matching text.
		if (bodyExpanded) {
			bodyExpanded = false;
			articleReadMoreButton.setText("L\u00e6s mere");
			
			setBodyText(article.getBody());
		} else {
			// Hide button to avoid flickering
			articleReadMoreButton.setVisibility(View.INVISIBLE);
			
			bodyExpanded = true;
			articleReadMoreButton.setText("L\u00e6s mindre");

			setBodyText(article.getBody() + article.getBodyMore());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_menu_left_button:
			articleMenuScroller.smoothScrollBy(-100, 0);
			break;
		case R.id.article_menu_right_button:
			articleMenuScroller.smoothScrollBy(100, 0);
			break;
		case R.id.article_menu_map:
			ma.pushFragment(MapViewFragment.newInstance(article.getPath()), false, true);
			break;
		case R.id.article_menu_sound:
			// No sound object or completed play back ?
			if (mp == null || hasFinished) {
				setLanguagePickerVisibility(true);
				return;
			}

			// isPlaying is flipped together with the icon so the next tap does the opposite
			// action.
			if (isPlaying) {
				mp.pause();
				setAudioStatus(false);
				isPlaying = false;
			} else {
				mp.start();
				isPlaying = true;
				setAudioStatus(true);
			}
			break;
		case R.id.article_menu_quiz:
			ma.pushFragment(QuizFragment.newInstance(article.getPath()), false, true);
			break;
		case R.id.article_menu_pictures:
			imageViewer.setVisibility(View.VISIBLE);
			imageViewerShadow.setVisibility(View.VISIBLE);
			break;
		case R.id.article_menu_share:
			showShareDialog();
			break;
		case R.id.article_menu_comments:
			ma.pushFragment(CommentsFragment.newInstance(article.getNid()), false, true);
			break;
		case R.id.article_menu_hotspots:
			ma.pushFragment(HotspotFragment.newInstance(article.getHotspot()), false, true);
			break;
		case R.id.article_menu_danish:
			playSound("da");
			setLanguagePickerVisibility(false);
			break;
		case R.id.article_menu_swedish:
			playSound("sv");
			setLanguagePickerVisibility(false);
			break;
		case R.id.article_menu_english:
			playSound("en");
			setLanguagePickerVisibility(false);
			break;
		case R.id.article_menu_language_close:
			setLanguagePickerVisibility(false);
			break;
		case R.id.article_readmore_button:
			toggleExpandBody();
			break;
		}
	}

	private void setLanguagePickerVisibility(boolean visible) {
		if (visible) {
			languagePicker.setVisibility(View.VISIBLE);
			languageCloseButton.setVisibility(View.VISIBLE);
			articleMenuScroller.setVisibility(View.INVISIBLE);
			leftMenuButton.setVisibility(View.INVISIBLE);
			rightMenuButton.setVisibility(View.INVISIBLE);
		} else {
			languagePicker.setVisibility(View.INVISIBLE);
			languageCloseButton.setVisibility(View.INVISIBLE);
			articleMenuScroller.setVisibility(View.VISIBLE);
			leftMenuButton.setVisibility(View.VISIBLE);
			rightMenuButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tries to start the {@link MediaPlayer} instance with the audio of the
	 * given language if available.
	 * 
	 * @param language
	 */
	private void playSound(String language) {
		String source = article.getAudio(language);
		if (source != null) {
			realSource = source;

			// Already prepared ?
			if (mp == null || hasFinished) {
				playSound();
			} else {
				mp.start();
				setAudioStatus(true);
			}
		}
	}

	/** Show sharing method picker dialog */
	private void showShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ma);
		builder.setTitle(getString(R.string.share));

		// Check if user has correct version of facebook app
        boolean isAbleToShare = FacebookDialog.canPresentShareDialog(ma);
        
        // The item order matters: the dialog listener maps index 0 to mail and 1 to Facebook, so
        // Facebook must stay second.
        CharSequence[] i;
        if(isAbleToShare) {
        	i = new CharSequence[] { getString(R.string.share_with_mail), getString(R.string.share_with_facebook) };
        } else {
        	i = new CharSequence[] { getString(R.string.share_with_mail) };
        }
        
		builder.setItems(i, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					postToMail();
					break;
				case 1:
					postToFacebook();
					break;
				}
			}
		});

		builder.create().show();
	}

	/** Open user defined mail client and populate with article information */
	protected void postToMail() {
		String message = article.getSummary() + "\n\n" +
				getString(R.string.share_description) + "\n\n" +
				getString(R.string.get_the_app) + ": " + getString(R.string.app_link);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
	}

	/** Open Facebook app (if available - checked when user clicks share button) and populate with article information */
	protected void postToFacebook() {
		String link = getString(R.string.app_link);
		String caption = getString(R.string.app_name);
		String text = articleHeader.getText().toString();
		String message = article.getSummary() + "\n\n" + getString(R.string.share_description) + "\n\n" + getString(R.string.get_the_app) + ": " + getString(R.string.app_link);

		ma.postToFacebook(link, caption, text, message);
	}

	public boolean backAllowed() {
		// Hide image viewer if it is visible
		if (imageViewer.getVisibility() == View.VISIBLE) {
			imageViewer.setVisibility(View.INVISIBLE);
			imageViewerShadow.setVisibility(View.INVISIBLE);
			return false;
		}

		return true;
	}

	/**
	 * Changes the icon which currently resides on the Article Audio menu button
	 * 
	 * @param isPlaying : boolean value regarding current audio playback state
	 */
	private void setAudioStatus(boolean isPlaying) {
		int res = R.drawable.pause;
		if (!isPlaying) {
			res = R.drawable.play;
		}

		articleSoundIcon.setImageDrawable(getResources().getDrawable(res));
	}

	/**
	 * Prepares and plays the article's sound file from local storage with a
	 * new {@link MediaPlayer}.
	 * 
	 */
	private void playSound() {
		// Drops the reference to any earlier player before building a new one.
		mp = null;
		hasFinished = false;

		try {
			mp = new MediaPlayer();

			File f;
			String prefix = Statics.getBasePath(ma, true);

			// realSource may be relative or already contain the base path; only relative paths get
			// the prefix prepended.
			if (!realSource.contains(prefix))
			    f = new File(Statics.getBasePath(ma, true) + realSource);
			else
				f = new File(realSource);

			if(f == null || !f.exists()) {
					System.out.println("File doesn't exist!: " + realSource);
					
					// A missing file releases the player and marks it finished, so the next tap on
					// the audio button opens the language picker again.
					mp.release();
					isPlaying = false;
					hasFinished = true;

					return;
			}
			
			FileInputStream fis = new FileInputStream(f);
			
			mp.setDataSource(fis.getFD());	
		
			try {
				// The stream can be closed once setDataSource has taken the file descriptor.
				fis.close();
			}catch(IOException e) {
				e.printStackTrace();
			}
			
			mp.setVolume(1.0f, 1.0f);

			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("Mediaplayer error!: " + what + ", " + extra);

					// The error and completion handlers release the player and set hasFinished, so
					// the next audio tap opens the language picker again.
					mp.stop();
					mp.release();

					setAudioStatus(false);
					isPlaying = false;
					hasFinished = true;

					return false;
				}
			});

			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();

					setAudioStatus(false);
					isPlaying = false;
					hasFinished = true;
				}
			});

			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Synchronous prepare() below triggers this listener, which starts playback
					// and switches the icon to pause.
					mp.start();

					// Set correct icon
					setAudioStatus(true);
					isPlaying = true;
				}
			});

			mp.prepare();	
		} catch (IOException e) {
			System.out.println("IOException: " + e.getMessage());
			try {
				System.out.println("Trying again...");
				// A single retry of prepare; if it fails again the player is stopped, released and
				// marked finished, so the next audio tap opens the language picker again.
				mp.prepare();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				mp.stop();
				mp.release();
				hasFinished = true;
			} catch (IOException e1) {
				e.printStackTrace();
				mp.stop();
				mp.release();
				hasFinished = true;
			}
		}
	}
	
	/**
	 * Return whether the class is called from timeline.
	 * 
	 * @return true if we are called from timeline, false if we are not
	 */
	public boolean getFromTimeline() {
		return fromTimeline;
	}
}
