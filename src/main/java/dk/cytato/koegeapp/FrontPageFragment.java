/*
 * Front page with a slide-in left menu, two sub-menus, a quiz-points casket overlay and a paged
 * introduction. The inflated view is kept in a field and reused when the fragment's view is
 * created again, so listeners and view lookups are set up only once. Menu state lives in three
 * visibility flags that the toggle methods read and flip before animating; the main menu must be
 * open for a sub-menu to show, and toggleSecondaryMenu and toggleThirdMenu chain through
 * DidFinishSlide callbacks so that only one sub-menu is open at a time. Every click is routed
 * through onClick, which pushes other fragments through MainActivity or drives the menus and
 * intro. Each view creation also refreshes the points and checks the server for newer content.
 */
package dk.cytato.koegeapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dk.cytato.koegeapp.model.IntroViewPagerAdapter;
import dk.cytato.koegeapp.model.QuizPreferences;
import dk.cytato.koegeapp.model.Statics;

import org.json.JSONException;

public class FrontPageFragment extends Fragment implements View.OnClickListener {
    private MainActivity ma;

    /**
     * The root view, kept across view recreations so the menu positions and listeners survive a
     * return from the back stack.
     */
    private View v;
    private RelativeLayout leftMenu;
    private RelativeLayout secondaryLeftMenu;
    private LinearLayout thirdLeftMenu;
    private View overlay;
    /**
     * Width of one menu panel in pixels; all slide offsets are zero, one or two times this value.
     */
    private float leftMenuWidth;
    /**
     * True while the main menu is open or opening; toggleSlider uses it to decide whether to open
     * or close.
     */
    private boolean leftMenuVisible;
    private RelativeLayout frontWrapper;
    /**
     * At most one of this and thirdLeftMenuVisible is true: each sub-menu toggle closes the other
     * one first.
     */
    private boolean secondaryLeftMenuVisible;

    private TextView casketTextView;
    private View casketOverlay;
    private TextView casketStatusText;
    private View introWrapper;
    private ViewPager introViewPager;
    private IntroViewPagerAdapter introAdapter;

    /**
     * True once the intro adapter has been built; the adapter is created lazily the first time the
     * intro is shown.
     */
    private boolean isIntroInit = false;
    private boolean thirdLeftMenuVisible;
    /**
     * Set when the intro is opened from the menu, so closing the intro brings the menu back.
     */
    private boolean shouldShowMenuAfterIntroduction = false;

    public static final FrontPageFragment newInstance() {
        return new FrontPageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        boolean isNew = false;
        // Reuses the kept view; it must be removed from its old parent first because a view can
        // have only one parent.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_frontpage, container, false);
            isNew = true;
        }
        else if (v.getParent() != null) {
            ((ViewGroup)v.getParent()).removeView(v);
        }

        ma = (MainActivity) getActivity();

        // Articles are loaded on demand, only when the shared list is still empty.
        if (Statics.getInstance().articles.size() == 0) {
            Statics.loadArticles(ma);
        }

        // One-time setup, done only for a freshly inflated view.
        if (isNew) {
            System.out.println("New view");

            casketTextView = (TextView) v.findViewById(R.id.casketTextView);
            leftMenuWidth = getResources().getDimension(R.dimen.leftmenu_width);
            leftMenu = (RelativeLayout) v.findViewById(R.id.left_menu);
            secondaryLeftMenu = (RelativeLayout) v.findViewById(R.id.secondary_left_menu);
            thirdLeftMenu = (LinearLayout) v.findViewById(R.id.third_left_menu);
            overlay = v.findViewById(R.id.overlay);
            frontWrapper = (RelativeLayout) v.findViewById(R.id.front_wrapper);

            // All three panels start hidden one panel width off the left edge; with a width of 250
            // px they sit at -250.
            leftMenu.setTranslationX(-leftMenuWidth);
            secondaryLeftMenu.setTranslationX(-leftMenuWidth);
            thirdLeftMenu.setTranslationX(-leftMenuWidth);

            introWrapper = v.findViewById(R.id.front_intro_wrapper);
            introViewPager = (ViewPager) v.findViewById(R.id.front_intro_viewpager);

            // The intro is shown automatically only on first run, and the flag is stored at once,
            // so it does not appear again even if closed early.
            if (Statics.hasShownIntro(ma) == false) {
                setIntroVisible(true);
                Statics.setHasShownIntro(ma, true);
            }

            int[] clickViews = new int[]{R.id.left_menu_transport_button, R.id.left_menu_transport_koege_button,
                    R.id.left_menu_transport_hovdala_button, R.id.left_menu_info_button,
                    R.id.left_menu_maps_button, R.id.left_menu_quiz_button,R.id.left_menu_about_toggle,
                    R.id.left_menu_faq_button, R.id.left_menu_intro_button, R.id.left_menu_about_button,
                    R.id.overlay, R.id.menu_button, R.id.home_button, R.id.frontpage_map_button,
                    R.id.frontpage_timeline_button, R.id.frontpage_list_button, R.id.frontpage_gallery_button,
                    R.id.front_casket_wrapper, R.id.front_intro_close, R.id.front_intro_next};
            for (int i : clickViews) {
                v.findViewById(i).setOnClickListener(this);
            }

            // The casket overlay's own buttons are looked up inside the overlay view.
            casketOverlay = v.findViewById(R.id.casket_overlay);
            casketOverlay.setOnClickListener(this);
            casketStatusText = (TextView) casketOverlay.findViewById(R.id.casket_status_text);
            clickViews = new int[]{R.id.casket_faq_button, R.id.casket_ok_button};
            for (int i : clickViews) {
                casketOverlay.findViewById(i).setOnClickListener(this);
            }

        }
        else {
            System.out.println("Old view");
        }

        // Runs on every view creation, including a reused view, so the points shown reflect
        // quizzes finished on other screens.
        updateQuizPoints();
        checkVersion();
        
        return v;
    }

    private void updateQuizPoints() {
        // The number is turned into a string so setText shows it as text rather than treating it
        // as a resource id.
        String pts = "" + getQuizPoints();
        casketTextView.setText(pts);
    }

    /**
     * Sums the stored quiz results; if they cannot be parsed the total shown is 0.
     */
    private int getQuizPoints() {
        QuizPreferences prefs = QuizPreferences.getInstance(ma);
        int pts = 0;
        try {
            pts = prefs.getAllResults(ma);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pts;
    }

    /**
     * Opens or closes the main menu over 300 ms and calls slide.didFinish when the animation ends.
     * Closing also slides both sub-menus back and clears their flags. Opening brings all three
     * panels to 0, moves the front content and the overlay one width right and fades the overlay
     * to 0.6 alpha; with a 250 px width the front sits at 250.
     */
    public void toggleSlider(final DidFinishSlide slide) {
        if (leftMenuVisible) {
            leftMenuVisible = false;
            secondaryLeftMenuVisible = false;
            thirdLeftMenuVisible = false;
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator oaO1 = ObjectAnimator.ofFloat(overlay, "translationX", 0);
            ObjectAnimator oaO2 = ObjectAnimator.ofFloat(overlay, "alpha", 0.0f);
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(leftMenu, "translationX", -leftMenuWidth);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(secondaryLeftMenu, "translationX", -leftMenuWidth);
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(thirdLeftMenu, "translationX", -leftMenuWidth);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(frontWrapper, "translationX", 0);
            as.playTogether(oaO2, oaO1, oa1, oa2, oa3, oa4);
            as.setDuration(300);
            as.start();
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The overlay is hidden only after its fade ends, so it keeps catching taps
                    // during the close; a tap that reopened the menu meanwhile keeps it shown.
                    if (!leftMenuVisible) overlay.setVisibility(View.INVISIBLE);
                    if (slide != null) {
                        slide.didFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        else {
            // The overlay is made visible before it fades in, so it catches taps on the front
            // content while the menu is open.
            overlay.setVisibility(View.VISIBLE);
            leftMenuVisible = true;
            AnimatorSet as = new AnimatorSet();
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (slide != null) {
                        slide.didFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            ObjectAnimator oaO1 = ObjectAnimator.ofFloat(overlay, "translationX", leftMenuWidth);
            ObjectAnimator oaO2 = ObjectAnimator.ofFloat(overlay, "alpha", 0.6f);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(secondaryLeftMenu, "translationX", 0);
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(thirdLeftMenu, "translationX", 0);
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(leftMenu, "translationX", 0);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(frontWrapper, "translationX", leftMenuWidth);
            as.playTogether(oaO2, oaO1, oa1, oa2, oa3, oa4);
            as.setDuration(300);
            as.start();
        }
    }

    /**
     * Slides the secondary menu out beside the main menu or back behind it. Open: the panel moves
     * to one width and the front content and overlay to two widths (500 px at a 250 px width);
     * closed: panel at 0 and front at one width. If the third menu is open, it is closed first and
     * this method runs again from that callback, so the two sub-menus never overlap.
     */
    private void toggleSecondaryMenu(final DidFinishSlide slide) {
        if (thirdLeftMenuVisible) {
            toggleThirdMenu(new DidFinishSlide() {
                @Override
                public void didFinish() {
                    toggleSecondaryMenu(null);
                }
            });
            return;
        }

        AnimatorSet as = new AnimatorSet();

        if (secondaryLeftMenuVisible) {
            secondaryLeftMenuVisible = false;
            ObjectAnimator oaO1 = ObjectAnimator.ofFloat(overlay, "translationX", leftMenuWidth);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(secondaryLeftMenu, "translationX", 0);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(frontWrapper, "translationX", leftMenuWidth);
            as.playTogether(oaO1, oa2, oa4);
        }
        else {
            secondaryLeftMenuVisible = true;
            ObjectAnimator oaO1 = ObjectAnimator.ofFloat(overlay, "translationX", leftMenuWidth * 2);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(secondaryLeftMenu, "translationX", leftMenuWidth);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(frontWrapper, "translationX", leftMenuWidth * 2);
            as.playTogether(oaO1, oa2, oa4);
        }

        as.setDuration(300);
        as.start();
        // The listener is attached only when a caller waits for the end of the slide.
        if (slide != null) {
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    slide.didFinish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Mirror of toggleSecondaryMenu for the third menu: an open secondary menu is closed first and
     * this method is called again once that slide ends, then the panel and front content move with
     * the same one- and two-width offsets.
     */
    private void toggleThirdMenu(final DidFinishSlide slide) {
        if (secondaryLeftMenuVisible) {
            toggleSecondaryMenu(new DidFinishSlide() {
                @Override
                public void didFinish() {
                    toggleThirdMenu(null);
                }
            });
            return;
        }

        AnimatorSet as = new AnimatorSet();

        if (thirdLeftMenuVisible) {
            thirdLeftMenuVisible = false;
            ObjectAnimator oaO1 = ObjectAnimator.ofFloat(overlay, "translationX", leftMenuWidth);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(thirdLeftMenu, "translationX", 0);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(frontWrapper, "translationX", leftMenuWidth);
            as.playTogether(oaO1, oa2, oa4);
        }
        else {
            thirdLeftMenuVisible = true;
            ObjectAnimator oaO1 = ObjectAnimator.ofFloat(overlay, "translationX", leftMenuWidth * 2);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(thirdLeftMenu, "translationX", leftMenuWidth);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(frontWrapper, "translationX", leftMenuWidth * 2);
            as.playTogether(oaO1, oa2, oa4);
        }

        as.setDuration(300);
        as.start();
        if (slide != null) {
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    slide.didFinish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Fetches the server's content version asynchronously, using the test address for developer
     * installs. A newer version than the stored one offers a download; a network error or equal
     * version does nothing.
     */
    private void checkVersion() {
        String url;
        if (Statics.isDeveloper(ma)) {
            url = getString(R.string.url_version_test);
        }
        else {
            url = getString(R.string.url_version);
        }
        Ion.with(ma.getApplicationContext())
                .load(url)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null) {
                            // The stored version is the one saved by DownloadFragment after the
                            // last successful unpack.
                            int version = result.get("version").getAsInt();
                            if (version > Statics.getVersion(ma)) {
                                showDownloadDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Accepting pushes DownloadFragment, which fetches and unpacks the new content and then
     * returns to a new front page; declining only closes the dialog.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ma);
        builder.setTitle(getString(R.string.alert_update_content_title)).setMessage(getString(R.string.alert_update_content_text))
                .setPositiveButton(getString(R.string.alert_update_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ma.pushFragment(DownloadFragment.newInstance(), true, true);
                    }
                })
                .setNegativeButton(getString(R.string.alert_update_no), null)
                .create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_button:
                toggleSlider(null);
                break;
            case R.id.home_button:
                // In debug mode the home button forces the update dialog without a version check.
                if (Statics.isDebug(ma)) {
                    showDownloadDialog();
                }
                break;
            case R.id.frontpage_map_button:
                ma.pushFragment(MapViewFragment.newInstance(), false, true);
                break;
            case R.id.frontpage_timeline_button:
                Intent timelineIntent = new Intent(getActivity(), TimelineActivity.class);
                // The timeline is started through the activity, so its result goes to the activity,
                // not to this fragment.
                ma.startActivityForResult(timelineIntent, Statics.TIMELINE_REQUEST_CODE);
                break;
            case R.id.frontpage_list_button:
                ma.pushFragment(ListFragment.newInstance(), false, true);
                break;
            case R.id.frontpage_gallery_button:
                ma.pushFragment(GalleryFragment.newInstance(), false, true);
                break;
            case R.id.front_casket_wrapper:
                // The casket overlay shows the current total in a formatted string; getQuizPoints
                // is read again for the text.
                int points = getQuizPoints();
                System.out.println("Points: " + points);
                casketStatusText.setText(getString(R.string.casket_overlay_text, getQuizPoints()));
                casketOverlay.setVisibility(View.VISIBLE);
                break;
            case R.id.casket_ok_button:
                casketOverlay.setVisibility(View.INVISIBLE);
                break;
            case R.id.casket_faq_button:
                casketOverlay.setVisibility(View.INVISIBLE);
                ma.pushFragment(PageFragment.newInstance(Statics.getStringFromPrefs(ma, Statics.FAQ_PAGE)), false, true);
                break;
            // Tapping the dark area around the casket dialog closes it like the OK button.
            case R.id.casket_overlay:
                casketOverlay.setVisibility(View.INVISIBLE);
                break;

            // The menu overlay covers the shifted front content, so tapping it closes the menu.
            case R.id.overlay:
                toggleSlider(null);
                break;

            case R.id.left_menu_info_button:
                ma.pushFragment(PageFragment.newInstance(Statics.getStringFromPrefs(ma, Statics.INFO_PAGE)), false, true);
                break;

            // Opens or closes the transport sub-menu, closing the third menu first if needed.
            case R.id.left_menu_transport_button:
                toggleSecondaryMenu(null);
                break;
            case R.id.left_menu_transport_koege_button:
                ma.pushFragment(PageFragment.newInstance(Statics.getStringFromPrefs(ma, Statics.TRANSPORT_DA)), false, true);
                break;
            case R.id.left_menu_transport_hovdala_button:
                ma.pushFragment(PageFragment.newInstance(Statics.getStringFromPrefs(ma, Statics.TRANSPORT_SV)), false, true);
                break;
            case R.id.left_menu_maps_button:
                ma.pushFragment(MapViewFragment.newInstance("inTheArea"), false, true);
                break;
            case R.id.left_menu_about_toggle:
                toggleThirdMenu(null);
                break;
            case R.id.left_menu_faq_button:
                ma.pushFragment(PageFragment.newInstance(Statics.getStringFromPrefs(ma, Statics.FAQ_PAGE)), false, true);
                break;
            // The menu slides shut first and the intro appears only once that animation ends; the
            // flag makes closing the intro reopen the menu.
            case R.id.left_menu_intro_button:
                shouldShowMenuAfterIntroduction = true;
                toggleSlider(new DidFinishSlide() {
                    @Override
                    public void didFinish() {
                        setIntroVisible(true);
                    }
                });
                break;
            case R.id.left_menu_about_button:
                ma.pushFragment(PageFragment.newInstance(Statics.getStringFromPrefs(ma, Statics.ABOUT_PAGE)), false, true);
                break;
            case R.id.left_menu_quiz_button:
                ma.pushFragment(QuizFragment.newInstance(), false, true);
                break;
            // When the intro was opened from the menu, the menu slides open again and then the
            // third menu opens after it.
            case R.id.front_intro_close:
                setIntroVisible(false);
                if (shouldShowMenuAfterIntroduction) {
                    shouldShowMenuAfterIntroduction = false;
                    toggleSlider(new DidFinishSlide() {
                        @Override
                        public void didFinish() {
                            toggleThirdMenu(null);
                        }
                    });
                }
                break;
            case R.id.front_intro_next:
                // Advances one page until the last page; on the last page the button acts like the
                // close button.
                if (introViewPager.getCurrentItem() < introAdapter.getCount() - 1) {
                    introViewPager.setCurrentItem(introViewPager.getCurrentItem() + 1);
                }
                else {
                    setIntroVisible(false);
                    if (shouldShowMenuAfterIntroduction) {
                        shouldShowMenuAfterIntroduction = false;
                        toggleSlider(new DidFinishSlide() {
                            @Override
                            public void didFinish() {
                                toggleThirdMenu(null);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Shows or hides the intro. The adapter is built on the first show only, with two small icon
     * pages and four front-button pages, so later shows reuse it.
     */
    private void setIntroVisible(boolean yes) {
        if (yes && isIntroInit == false) {
            isIntroInit = true;
            int[] smallDrawables = {R.drawable.menu_icon, R.drawable.casket};
            int[] smallTexts = {R.string.introMenuIconText, R.string.introCasketIconText};
            int[] drawables = {R.drawable.front_icon_01, R.drawable.front_icon_02, R.drawable.front_icon_03, R.drawable.front_icon_04};
            int[] texts = {R.string.introMapText, R.string.introTimelineText, R.string.introListText, R.string.introGalleryText};
            int[] headers = {R.string.map, R.string.timeline, R.string.list, R.string.gallery};
            int[] backgrounds = {R.drawable.frontpage_button_map_bg, R.drawable.frontpage_button_timeline_bg, R.drawable.frontpage_button_list_bg, R.drawable.frontpage_button_gallery_bg};
            introAdapter = new IntroViewPagerAdapter(ma, smallTexts, smallDrawables, texts, drawables, headers, backgrounds);
            introViewPager.setAdapter(introAdapter);
        }

        int vis = yes ? View.VISIBLE : View.GONE;
        introWrapper.setVisibility(vis);

        // Hiding rewinds to the first page, so the next showing starts from the beginning.
        if (yes == false) {
            introViewPager.setCurrentItem(0);
        }
    }

    /**
     * Callback run once a menu slide animation has ended; used to chain one slide after another.
     */
    private interface DidFinishSlide {
        public void didFinish();
    }
}
