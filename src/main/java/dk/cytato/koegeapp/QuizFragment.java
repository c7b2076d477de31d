/*
 * Runs a multiple-choice quiz loaded from a JSON configuration file, one question at a time, and
 * then slides in a score panel. onCreateView binds the views, tags the four answer buttons and
 * reads the fragment arguments. initQuiz then loads the question array for the current language
 * and calls nextQuestion. A tap on an answer image goes through onClick to checkAnswer, which
 * stores the result in QuizPreferences and fades feedback overlays. When the fade ends it calls
 * slideOut, and slideOut's end calls nextQuestion again, so the quiz advances as a chain of
 * animation callbacks. currentQuestion, currentAnswer, correctAnswers and clickAllowed are shared
 * across that chain, and the share dialog sends the final score by Facebook or by mail.
 */
package dk.cytato.koegeapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dk.cytato.koegeapp.model.J;
import dk.cytato.koegeapp.model.QuizPreferences;
import dk.cytato.koegeapp.model.Statics;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizFragment extends Fragment implements View.OnClickListener{

	private View v;
	private RelativeLayout quizLayout;
	private LinearLayout quizGlobalResult;
	private LinearLayout quizResult;
	private TextView quizPoints;
	private TextView quizHeader;
	private TextView quizResultHeader;
	private TextView quizGlobalResultHeader;
	private TextView quizResultSubtitle;
	private TextView quizResultCoinTitle;
	private TextView quizQuestion;
	private RelativeLayout quizButton1;
	private RelativeLayout quizButton2;
	private RelativeLayout quizButton3;
	private RelativeLayout quizButton4;
	private RelativeLayout shareButton;
    
	private TextView quizButton1Label;
	private TextView quizButton2Label;
	private TextView quizButton3Label;
	private TextView quizButton4Label;
	
	private ImageView quizButton2Overlay;
	private ImageView quizButton1Overlay;
	private ImageView quizButton3Overlay;
	private ImageView quizButton4Overlay;

	
	private ImageView quizButton1Image;
	private ImageView quizButton2Image;
	private ImageView quizButton3Image;
	private ImageView quizButton4Image;
	
	private RelativeLayout goToFrontButton;
	
	private MainActivity ma;
	private JSONArray quiz;
	/**
	 * Index of the next question to show; nextQuestion increments it right after showing a
	 * question, so while the user answers question index k it already holds k+1.
	 */
	private int currentQuestion;
	/**
	 * Correct button number, 1 to 4, taken from the question's "answer" field and compared with
	 * the number onClick passes to checkAnswer.
	 */
	private int currentAnswer;
	/**
	 * Count of correct taps, starting at the int default of zero; it feeds the result header, the
	 * points text and both share messages.
	 */
	private int correctAnswers;
	/**
	 * Key passed to prefs.setResult. The global quiz reads it from inside the "quiz" object; a
	 * per-path quiz reads it from the top level of the file.
	 */
	private int nid;
	
	private String path;
	
	/**
	 * False from the moment an answer is tapped until slideOut ends, so taps during the feedback
	 * animation are ignored.
	 */
	private boolean clickAllowed; 
	/**
	 * Chooses where the quiz file path comes from and which result panel nextQuestion shows at the
	 * end.
	 */
	private boolean global;
	
	private QuizPreferences prefs;
	
	
	
	/**
	 * Creates the global quiz. It stores no path, so onCreateView reads path as null, and initQuiz
	 * takes the file path from shared preferences instead.
	 */
	public static final QuizFragment newInstance(){
		QuizFragment f = new QuizFragment();
		Bundle b = new Bundle();
		b.putBoolean("global", true);
		f.setArguments(b);
		return f;
	}
	
	/**
	 * Creates a quiz for the configuration file at path; global is set to false so initQuiz loads
	 * that file.
	 */
	public static final QuizFragment newInstance(String path){
		QuizFragment f = new QuizFragment();
		Bundle b = new Bundle();
		b.putString("path", path);
		b.putBoolean("global", false);
		
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
		v = inflater.inflate(R.layout.fragment_quiz, container, false);
		ma = (MainActivity)getActivity();
		
		// Both counters are reset every time the view is created, so a recreated view starts again
		// at the first question with taps enabled.
		clickAllowed = true;
		currentQuestion = 0;
		
		prefs = QuizPreferences.getInstance(ma);
		
		quizLayout = (RelativeLayout) v.findViewById(R.id.quiz_layout);
		quizGlobalResult = (LinearLayout) v.findViewById(R.id.quiz_global_result);
		quizResult = (LinearLayout) v.findViewById(R.id.quiz_result);
		quizResultSubtitle = (TextView) v.findViewById(R.id.quiz_result_subtitle);
		quizResultCoinTitle = (TextView) v.findViewById(R.id.quizResultCoinTitle);
		
		// Both result panels start one screen width to the right, out of view, until showResult or
		// showGlobalResult animate their translation back to zero.
		quizGlobalResult.setX(Statics.getScreenWidth(ma));
		quizResult.setX(Statics.getScreenWidth(ma));
		
		quizPoints = (TextView) v.findViewById(R.id.quiz_point);
		goToFrontButton = (RelativeLayout) v.findViewById(R.id.quiz_gotofront_button);
		goToFrontButton.setOnClickListener(this);
	     
		shareButton = (RelativeLayout) v.findViewById(R.id.quiz_share_button);
		shareButton.setOnClickListener(this);
			                           
		quizHeader = (TextView) v.findViewById(R.id.quiz_header);
		quizQuestion = (TextView) v.findViewById(R.id.quiz_question);
		quizButton1 = (RelativeLayout) v.findViewById(R.id.quiz_button1);
		quizButton1Image = (ImageView) v.findViewById(R.id.quiz_button1_image);
		quizButton1Overlay = (ImageView) v.findViewById(R.id.quiz_button1_overlay);
		quizButton1Label = (TextView) v.findViewById(R.id.quiz_button1_label);
		quizButton2 = (RelativeLayout) v.findViewById(R.id.quiz_button2);
		quizButton2Image = (ImageView) v.findViewById(R.id.quiz_button2_image);
		quizButton2Overlay = (ImageView) v.findViewById(R.id.quiz_button2_overlay);
		quizButton2Label = (TextView) v.findViewById(R.id.quiz_button2_label);
		quizButton3 = (RelativeLayout) v.findViewById(R.id.quiz_button3);
		quizButton3Image = (ImageView) v.findViewById(R.id.quiz_button3_image);
		quizButton3Overlay = (ImageView) v.findViewById(R.id.quiz_button3_overlay);
		quizButton3Label = (TextView) v.findViewById(R.id.quiz_button3_label);
		
		quizButton4 = (RelativeLayout) v.findViewById(R.id.quiz_button4);
		quizButton4Image = (ImageView) v.findViewById(R.id.quiz_button4_image);
		quizButton4Overlay = (ImageView) v.findViewById(R.id.quiz_button4_overlay);
		quizButton4Label = (TextView) v.findViewById(R.id.quiz_button4_label);
		
		quizResultHeader = (TextView) v.findViewById(R.id.quiz_result_header);
		quizGlobalResultHeader = (TextView) v.findViewById(R.id.quiz_global_result_header);
		
		// Only the image views receive taps; onClick maps their ids to button numbers 1 to 4.
		quizButton1Image.setOnClickListener(this);
		quizButton2Image.setOnClickListener(this);
		quizButton3Image.setOnClickListener(this);
		quizButton4Image.setOnClickListener(this);
		
		
		// Tags: first digit is the button number, the last two the part (00 button, 01 overlay, 02 label, 03 image)
		
		quizButton1.setTag("100");
		quizButton2.setTag("200");
		quizButton3.setTag("300");
		quizButton4.setTag("400");
		
		quizButton1Overlay.setTag("101");
		quizButton2Overlay.setTag("201");
		quizButton3Overlay.setTag("301");
		quizButton4Overlay.setTag("401");
		
		quizButton1Label.setTag("102");
		quizButton2Label.setTag("202");
		quizButton3Label.setTag("302");
		quizButton4Label.setTag("402");
		
		// Image tags end in 03 and are used by initQuestion to load pictures; overlay tags end in
		// 01 and are used by checkAnswer to show feedback.
		quizButton1Image.setTag("103");
		quizButton2Image.setTag("203");
		quizButton3Image.setTag("303");
		quizButton4Image.setTag("403");
		
		
		// Both factory methods set arguments, so b is non-null for fragments made through them.
		// initQuiz must run after all views are bound, because nextQuestion writes into them.
		Bundle b = getArguments();
		global = b.getBoolean("global", false);
		path = b.getString("path", null);
		initQuiz();

		
		return v;
	}
	
	/**
	 * The language from Statics picks which array under the "quiz" object holds the questions.
	 */
	private void initQuiz(){
		JSONObject json = null;
		String lang = Statics.getLanguage();
		
		if(global){	
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ma);
			String globalQuizPath = settings.getString(Statics.QUIZ_PAGE, null);
			json = Statics.loadConfigurationFile(ma, globalQuizPath);
			JSONObject quizobj = J.getObject("quiz", json);
			quiz = J.getArray(lang, quizobj);
			nid = J.getInt("nid", quizobj);
		} else {
			json = Statics.loadConfigurationFile(ma, path);
			quiz = J.getArray(lang, J.getObject("quiz", json));
			nid = J.getInt("nid", json);
		}
		
		// If the language array is empty, this call goes straight to the result panel with a score
		// of 0.
		nextQuestion();
	}
	
	/**
	 * For a quiz of 3 questions, calls with currentQuestion at 0, 1 and 2 show questions; the call
	 * made when it is 3 shows the result panel instead.
	 */
	private void nextQuestion(){
		if(currentQuestion < quiz.length()){
			initQuestion();
			slideIn();
			currentQuestion++;
		} else {
			if(global){
				showGlobalResult();
			} else {
				showResult();
			}
		}
	}
	
	/**
	 * The answers array may hold at most four entries, because only labels tagged 102 to 402
	 * exist. Each label is found by building its tag from the index, so answer 0 goes to "102".
	 */
	private void initQuestion(){
		JSONObject jobj = J.getObject(quiz, currentQuestion);
		
		String question = J.getString("question", jobj);
		JSONArray answers = J.getArray("answers", jobj);
		
		int i;		
		for(i = 0; i < answers.length(); i++){
			String labelId = (i + 1) + "02";
			TextView label = (TextView)v.findViewWithTag(labelId);
			label.setText(J.getString(i, answers));
			
			View button = v.findViewWithTag((i + 1) + "00");
			button.setVisibility(View.VISIBLE);
		}
		// Buttons left over from a question with more answers are hidden again.
		for (; i < 4; i++) {
			v.findViewWithTag((i + 1) + "00").setVisibility(View.INVISIBLE);
		}
		
		// Image paths are relative to Statics.getBasePath and are read from local files. Picasso's
		// fit() scales each picture to its image view's size.
		JSONArray images = J.getArray("images", jobj);
		
		for(i = 0; i < images.length(); i++){
			String imageId = (i + 1) + "03";
			ImageView image = (ImageView)v.findViewWithTag(imageId);
			Picasso.with(ma).load(new File(Statics.getBasePath(ma, true)+J.getString(i, images))).fit().into(image);
		}
		
		// The answer must be a 1-based button number to match what onClick passes, so a value of 2
		// means the second button.
		currentAnswer = J.getInt("answer", jobj);
		
		// currentQuestion has not been incremented yet at this point, so the first of five
		// questions reads as question 1 of 5.
		quizHeader.setText(getString(R.string.quiz_question) + " " + (currentQuestion+1) + " " + getString(R.string.quiz_of) + " " + quiz.length());
		quizQuestion.setText(question);
		
	}
	
	/**
	 * Moves the question layout one screen width to the left over 500 ms. Only when that ends are
	 * taps re-enabled and the next question or result loaded.
	 */
	private void slideOut(){
		ObjectAnimator oa = ObjectAnimator.ofFloat(quizLayout, "translationX", -Statics.getScreenWidth(ma));
		oa.setDuration(500);
		oa.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				clickAllowed = true;
				nextQuestion();				
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		oa.start();
	}
	
	/**
	 * Places the layout just off the right edge and animates its translation to zero, so each
	 * question enters from the right.
	 */
	private void slideIn(){
		quizLayout.setX(Statics.getScreenWidth(ma));
		ObjectAnimator oa = ObjectAnimator.ofFloat(quizLayout, "translationX", 0); 
		oa.setDuration(500);
		oa.start();
	}
	
	/**
	 * The singular coin title is used only when exactly one answer is correct; zero, and two or
	 * more, use the plural.
	 */
	private void showResult(){
		String coinTitle;
		
		if(correctAnswers == 1){
			coinTitle = getString(R.string.silvercoin_for_treasury);
		} else {
			coinTitle = getString(R.string.silvercoins_for_treasury);
		}
		quizResultCoinTitle.setText(coinTitle);
		quizResultHeader.setText(correctAnswers + " " + getString(R.string.quiz_result_outof) + " " + quiz.length() + " " + getString(R.string.quiz_result_correct));
		quizPoints.setText(correctAnswers+"");
		// Moves the question layout off screen before the result panel animates in over 500 ms.
		quizLayout.setX(Statics.getScreenWidth(ma));
		
		// The subtitle is replaced only for a score of zero; any other score keeps the text set in
		// the layout.
		if(correctAnswers == 0){
		   	quizResultSubtitle.setText(getString(R.string.quiz_nocorrect));
		}
		   	
		ObjectAnimator oa = ObjectAnimator.ofFloat(quizResult, "translationX", 0); 
		oa.setDuration(500);
		oa.start();
		
		
	}
	
	/**
	 * The global result panel shows only the "x of n" header, with no coin title or points.
	 */
	private void showGlobalResult(){
		quizGlobalResultHeader.setText(correctAnswers + " " + getString(R.string.quiz_result_outof) + " " + quiz.length() + " " + getString(R.string.quiz_result_correct));
		quizLayout.setX(Statics.getScreenWidth(ma));
		ObjectAnimator oa = ObjectAnimator.ofFloat(quizGlobalResult, "translationX", 0); 
		oa.setDuration(500);
		oa.start();
	}

	@Override
	public void onClick(View ib) {
		switch (ib.getId()) {
		case R.id.quiz_share_button:
			showShareDialog();
			break;
		case R.id.quiz_button1_image:
			checkAnswer(1);
			break;
		case R.id.quiz_button2_image:
			checkAnswer(2);
			break;
		case R.id.quiz_button3_image:
			checkAnswer(3);
			break;
		case R.id.quiz_button4_image:
			checkAnswer(4);
			break;
		case R.id.quiz_gotofront_button:
			ma.popToRoot();
			break;
		default:
			break;
		}
	}
	
	/**
	 * List position 0 posts to Facebook and position 1 opens the mail share.
	 */
	private void showShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ma);
		builder.setTitle(getString(R.string.share));
		builder.setItems(new CharSequence[] {
				getString(R.string.share_with_facebook), getString(R.string.share_with_mail) },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							postToFacebook();
							break;
						case 1:
							postToMail();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}
	
	protected void postToFacebook(){
		
		String link = this.getString(R.string.app_link);
		String caption =  "";
		String name =  this.getString(R.string.app_name);
		// The description repeats the mail text.
		String description = getString(R.string.quiz_share_igot)+" "
					+correctAnswers+" "+ this.getString(R.string.quiz_result_outof)+" "
					+ this.quiz.length()+" "+this.getString(R.string.quiz_result_correct)+"\n"
					+this.getString(R.string.get_the_app)+": "+this.getString(R.string.app_link);
		// Posting is delegated to MainActivity, with the app link, an empty caption, the app name
		// and the score text.
		ma.postToFacebook(link, caption,name,description);
		
		
	}
	
	/**
	 * createChooser lets the user pick which app sends the score message.
	 */
	protected void postToMail() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sendIntent.setType("text/html");
		
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.quiz_share_igot)+" "
				+correctAnswers+" "+ this.getString(R.string.quiz_result_outof)+" "
				+ this.quiz.length()+" "+this.getString(R.string.quiz_result_correct)+"\n"
				+this.getString(R.string.get_the_app)+": "+this.getString(R.string.app_link));
		
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
	}
	
	/**
	 * clickAllowed blocks any further taps until the feedback and the slide-out have ended, so each
	 * question can be scored only once.
	 */
	private void checkAnswer(int i){
		if(clickAllowed){
			clickAllowed = false;
			
			// A correct tap uses one overlay. It fades in and then out for 500 ms each, played in
			// sequence, and only then does slideOut start.
			if(currentAnswer == i){
				correctAnswers++;
				// currentQuestion is already one past the shown question's index here, so the
				// first question is recorded under 1.
				prefs.setResult(nid, currentQuestion, 1);
				ImageView correctImage = (ImageView) v.findViewWithTag(i+"01");
				correctImage.setImageResource(R.drawable.yes);
				
				AnimatorSet fadeAnim = new AnimatorSet();
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(correctImage, "alpha", 1.0f);
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(correctImage, "alpha", 0.0f);
				fadeAnim.setDuration(500);
				fadeAnim.playSequentially(fadeIn, fadeOut);
				fadeAnim.addListener(new Animator.AnimatorListener() {

		            @Override public void onAnimationStart(Animator animation) {}
		            @Override public void onAnimationRepeat(Animator animation) {}
		            @Override public void onAnimationEnd(Animator animation) {
		            	slideOut();
					}
		            
		            @Override
		            public void onAnimationCancel(Animator animation) {}
		        });
				
				
				fadeAnim.start();
				
			} else {
				// A wrong tap marks both buttons. For example, if the answer is 3 and button 1 is
				// tapped, overlay "301" shows yes and "101" shows no.
				prefs.setResult(nid, currentQuestion, 0);
				ImageView correctImage = (ImageView) v.findViewWithTag(currentAnswer+"01");
				correctImage.setImageResource(R.drawable.yes);
				
				ImageView wrongImage = (ImageView) v.findViewWithTag(i+"01");
				wrongImage.setImageResource(R.drawable.no);
				  
				AnimatorSet fadeAnim = new AnimatorSet();
				
				AnimatorSet fadeAnimCorrect = new AnimatorSet();
				
				ObjectAnimator fadeInCorrect = ObjectAnimator.ofFloat(correctImage, "alpha", 1.0f);
				ObjectAnimator fadeOutCorrect = ObjectAnimator.ofFloat(correctImage, "alpha", 0.0f);
				
				fadeAnimCorrect.setDuration(500);
				fadeAnimCorrect.playSequentially(fadeInCorrect, fadeOutCorrect);
				
				AnimatorSet fadeAnimWrong = new AnimatorSet();
				ObjectAnimator fadeInWrong = ObjectAnimator.ofFloat(wrongImage, "alpha", 1.0f);
				ObjectAnimator fadeOutWrong = ObjectAnimator.ofFloat(wrongImage, "alpha", 0.0f);
				
				fadeAnimWrong.setDuration(500);
				fadeAnimWrong.playSequentially(fadeInWrong, fadeOutWrong);
				
				// The two fade sequences run at the same time, so the feedback lasts as long as a
				// single sequence does.
				fadeAnim.playTogether(fadeAnimCorrect, fadeAnimWrong);
				fadeAnim.start();
				// The listener is attached after start, but the set ends later, so onAnimationEnd
				// still calls slideOut.
				fadeAnim.addListener(new Animator.AnimatorListener() {

		            @Override public void onAnimationStart(Animator animation) {}
		            @Override public void onAnimationRepeat(Animator animation) {}
		            @Override
		          public void onAnimationEnd(Animator animation){
		            	slideOut();
		              
		          }
		            
		            @Override
		            public void onAnimationCancel(Animator animation) {}
		        });
				
			}
		}
	}
}
