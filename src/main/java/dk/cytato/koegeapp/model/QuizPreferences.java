/*
 * Stores and reads per-question quiz results in a private preferences file named after the class,
 * keyed by quiz id and question number. A single instance shares one preferences object and one
 * editor, set up by the first getInstance call, so getInstance must run before any other method.
 * getAllResults walks every loaded article's quiz list for the current language and sums the
 * stored values.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizPreferences {

	private static final String APP_SHARED_PREFS = QuizPreferences.class.getSimpleName();
	private static SharedPreferences _sharedPrefs;
	private static SharedPreferences.Editor _prefsEditor;
	private File file;
	
	private static QuizPreferences preferences = null;

	/**
	 * Constructor
	 */
	protected QuizPreferences(){}
  
	/**
	 * Only the first call's context opens the preferences; later contexts are ignored.
	 */
	public static QuizPreferences getInstance(Context context) {
		if (preferences == null) {
			preferences = new QuizPreferences();
			_sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
			_prefsEditor = _sharedPrefs.edit();
		}
		return preferences;
	}

	public void setResult(int quizId, int quizNo, int correct)
	{
		// A zero is never written, so an earlier nonzero value for the same question stays in
		// place.
		if (correct != 0)
		{
			// Quiz id 7 and question 3 give the key "7_3".
			String key = "" + quizId + "_" + quizNo;
			String value = "" + correct;
			_prefsEditor.putString(key, value);
			_prefsEditor.commit();
		}
	}

	public String getResult(int quizId, int quizNo)
	{
		String key = "" + quizId + "_" + quizNo;
		// Returns an empty string when nothing has been stored for the question.
		return _sharedPrefs.getString(key, "");
	}
	
	public int getAllResults(Context context) throws JSONException{
		int result = 0;
		for(Article a : Statics.getInstance().articles){
			JSONObject obj = Statics.loadConfigurationFile(context, a.getPath());
			JSONArray arr = J.getArray(Statics.getLanguage(), J.getObject("quiz", obj));
			int nid = J.getInt("nid", obj);
			if (arr != null){
				for(int i=0; i < arr.length(); i++){
					arr.getJSONObject(i);
					
					// Question numbers are 1-based, so array index 0 maps to question 1.
					String res = getResult(nid, i+1);
					int toAdd = 0;
					if (res.length() != 0){
						toAdd = Integer.parseInt(res);
					}
					result += toAdd;
					
				}
			}
		}
		System.out.println("Result: "+result);
		return result;
	}
	
}
