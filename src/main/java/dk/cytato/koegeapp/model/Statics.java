package dk.cytato.koegeapp.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static access class for general data in the app
 */
public class Statics {
	private static Statics statics = null;
	
	public static final String ARTICLES = "ARTICLES";
	public static final String INFO_PAGE = "INFO_PAGE";
	public static final String FAQ_PAGE = "FAQ_PAGE";
	public static final String ABOUT_PAGE = "ABOUT_PAGE";
	public static final String QUIZ_PAGE = "QUIZ_PAGE";
	public static final String ROUTES = "ROUTES";
	public static final String DEBUG_ENABLED = "DEBUG_ENABLED";
	public static final String DEVELOPER_ENABLED = "DEVELOPER_ENABLED";
	public static final String VERSION = "VERSION";
	public static final String STATIC_MAP = "STATIC_MAP";
	public static final String QUIZ_SCORE = "QUIZ_SCORE";
	public static final String HAS_UNPACKED_TILES = "HAS_UNPACKED_TILES";
    public static final String PAGE_TYPE = "PAGE_TYPE";
    public static final String TRANSPORT_DA = "TRANSPORT_DA";
    public static final String TRANSPORT_SV = "TRANSPORT_SV";
    private static float screenDensity = 0.0f;

    // Filled by loadArticles()
	public ArrayList<Article> articles = new ArrayList<Article>(); 
	
	public static final int TIMELINE_REQUEST_CODE = 1;
	
	public static final int DANISH = 1;
	public static final int SWEDISH = 2;
	public static final int INDOOR = 3;
	public static final int OUTDOOR = 4;
	public static final int SHORT_TIME = 5;
	public static final int LONG_TIME = 6;
	
	/**
	 * Constructor
	 */
	protected Statics(){}
	
	/**
	 * Get the singleton
	 */
	public static Statics getInstance(){
		if(statics == null){
			statics = new Statics();
		}
		return statics;
	}
	
	/**
	 * Get a basepath
	 */
	public static String getBasePath(Context context, boolean includeLeadingSlash){
		String path = context.getFilesDir().getAbsolutePath();
		if(includeLeadingSlash)
			path += "/";
		return path;
	}
	
	/**
	 * Returns true if the init file is present AND we have extracted the initContent
	 * List all properties that we need from the info.json, then check if we can .contains() call successfully on all 
	 * of them and exit fast if any is not in preferences
	 */
	public static boolean hasContent(Context context){
		// Both checks always run; the file check alone cannot return early.
		boolean res = true;
		File f = new File(getBasePath(context, true) + "info.json");
		if(f == null || !f.exists())
			res = false;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Every key read at startup must be present, otherwise content counts as missing.
		if(!prefs.contains(Statics.ABOUT_PAGE)
			|| !prefs.contains(Statics.ARTICLES)
			|| !prefs.contains(Statics.INFO_PAGE)
			|| !prefs.contains(Statics.QUIZ_PAGE)
			|| !prefs.contains(Statics.VERSION)
			|| !prefs.contains(Statics.ROUTES)
            || !prefs.contains(Statics.TRANSPORT_DA)
			|| !prefs.contains(Statics.TRANSPORT_SV))
			res = false;
		
		return res;
	}
	
	/**
	 * Loads a configuration file and returns a JSONObject
	 * The base location is the files dir accessed from getFilesDir
	 * The 'fileName' input parameter is a path relative to that dir
	 */
	public static JSONObject loadConfigurationFile(Context context, String fileName){
		JSONObject result = null;
		if(fileName != null){
			String fullPath = getBasePath(context, true) + fileName;
			File f = new File(fullPath);
			if(f != null && f.exists()){
				// Lines are joined without newlines, which JSON tolerates except inside multi-line
				// string values.
				String json = "";
				try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			    	String line;
			    	while ((line = br.readLine()) != null) {
			    		json += line;
			    	}
		    	
					return J.parseJSON(json);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns null when fileName is null, the file is missing or reading fails.
		return result;
	}
	
	/**
	 * Set debug state
	 * @param debug
	 */
	public static void setDebug(Context context, boolean debug){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(Statics.DEBUG_ENABLED, debug).commit();
	}
	
	/**
	 * Get debug state
	 * @param context Context to get the debug setting from
	 * @return true if in debug mode
	 */
	public static boolean isDebug(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(DEBUG_ENABLED, false);
	}
	
	/**
	 * Activate the developer mode
	 */
	public static void setDeveloper(Context context, boolean developer){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(Statics.DEVELOPER_ENABLED, developer).commit();
	}
	
	/**
	 * Get developer state
	 * @param context The Activity to get the setting from
	 * @return true if in developer mode
	 */
	public static boolean isDeveloper(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(DEVELOPER_ENABLED, false);
	}
	
	/**
	 * Returns a bitmap decoded from a file below the base path, or null if it does not exist
	 * @param context
	 * @param filename
	 * @return
	 */
	public static Bitmap getImage(Context context, String filename){
		filename = getBasePath(context, true) + filename;
		File f = new File(filename);
		if (f.exists())
			return BitmapFactory.decodeFile(filename);
		else
			return null;
	}
	
	/**
	 * MD5 hashes the supplied String and returns the hash as hex.
	 * @param s String to hash
	 * @return Hex hash of the input String
	 */
	public static String md5(String s){
		MessageDigest m = null;
		try 
	    {
	      // A missing MD5 provider leaves m null, so the update below would throw.
	      m = MessageDigest.getInstance("MD5");
	    }
	    catch (NoSuchAlgorithmException e) 
	    {
	      e.printStackTrace();
	    }
	    m.update(s.getBytes());
	    // Padded to 32 hex digits, as BigInteger drops leading zeros.
	    return String.format("%032x", new BigInteger(1, m.digest()));
	}
	
	/**
	 * Tests whether an activity can handle the given intent.
     * @return True if an activity resolves the intent, otherwise False.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
	    return context.getPackageManager().resolveActivity(intent, 0) != null;
	}
	
	
	 public static boolean isOnline(Context context) {
	        ConnectivityManager cm =
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo == null || !netInfo.isConnected()) {
	            return false;
	        }
	        return true;
	    }
	 
	/**
	 * Fetches a Bitmap from the network
		 * @param url
		 * @return
		 */
		public static Bitmap loadImageFromNetwork(String url){
			Bitmap bmp = null;
			try{
				// Any failure, including a bad URL or network error, yields null.
				InputStream in = (InputStream)new URL(url).getContent();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (Exception ex){ 
				System.out.println("Fetching bitmap from url: " + url + " failed!");
		    }
			return bmp;
		}
	
	public static Bitmap decodeFile(File f){
	    Bitmap b = null;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream in = new FileInputStream(f);
	        BitmapFactory.decodeStream(in, null, o);
	        in.close();

	        // Halve the size while both dimensions stay at least 70 pixels
	        int scale = 1;
	        // Sampling doubles while the halved image would still be at least 70 px each way, e.g.
	        // 1000x600 gives scale 4 (250x150), since 8 would give 125x75 then 62 fails.
	        while (o.outWidth / scale / 2 >= 70 && o.outHeight / scale / 2 >= 70)
	            scale *= 2;

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        in = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(in, null, o2);
	        in.close();
	    } catch (IOException e) {        }
	    return b;
	}
	 
	public static Bitmap getBitmapFromAsset(Context context, String strName)
	{
		Bitmap res = null; 
		
	    if(strName != null){
		    AssetManager assetManager = context.getAssets();

		    InputStream istr;
		    
		    try {
				istr = assetManager.open(strName);
		        res = BitmapFactory.decodeStream(istr);
		        istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e){
		        e.printStackTrace();
			}
	    }
	    
	    return res;
	}
	
	/*
	 * Computes options.inSampleSize to be used with decodeSampledBitmapFromResource().
	 * 
	 * @param options An option object that contains the bitmap dimensions of the original bitmap
	 * @param reqWidth The requested width of the sampled bitmap
	 * @param reqHeight The requested height of the sampled bitmap
	 * @return An integer of the sampling size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		//Raw height and width of the image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Returns 1 when the image already fits, so no upscaling happens.
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth){
		
			//Calculate ratios of target and actual height and width
			final int heightRatio = Math.round((float)height / (float)reqHeight);
			// Rounded ratios, e.g. 1000/300 = 3.33 gives 3.
			final int widthRatio = Math.round((float)width / (float)reqWidth);
			
			//Choose the smallest ratio as inSampleSize value, this guarantees a final image with
			//both dimensions larger or equal to the requested ones
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		
		return inSampleSize;		
	}
	
	/**
	 * Decode and sample down a bitmap from a file to the requested width, keeping the aspect ratio.
	 * 
	 * @param path Location of the file on disk
	 * @param reqWidth	The requested width of the bitmap
	 * @return A bitmap object sampled down from the file
	 */
	public static Bitmap decodeSampledBitmapFromResourceWithScaledWidth(String path, int reqWidth){
		
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate height with aspect ratio
		float factor = (float)reqWidth / options.outWidth;
		// Keeps aspect ratio, e.g. 2000x1500 at width 500 gives factor 0.25 and height 375.
		int reqHeight = Math.round(options.outHeight * factor);		
		
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Decoding with inJustDecodeBounds still true would return no bitmap, so it must be reset
		// first.
		return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * Decode and sample down a bitmap from a file to the requested width and height.
	 * 
	 * @param path Location of the file on disk
	 * @param reqWidth	The requested width of the bitmap
	 * @param reqHeight	The requested height of the bitmap
	 * @return A bitmap object sampled down from the file
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * Get the zipfile path
	 * @param context context to get path from
	 * @return String containing the absolute path
	 */
	public static String getZipFilePath(Context context){
		return (getBasePath(context, true) + "content.zip");
	}
	
	/**
	 * Get the currently displayed language from the local
	 * @return string with the current language in its respective country extension
	 */
	public static String getLanguage(){
        String lang = Locale.getDefault().toString();
        // Only exact locales da_DK and sv_SE map to Danish and Swedish; da_SE or plain "da" fall
        // back to English.
        if(lang.equals("da_DK"))
        	lang = "da";
        else if(lang.equals("sv_SE"))
        	lang = "sv";
        else // Default it to English
        	lang = "en";
        return lang;
	}
	
	/**
	 * Load all the cached articles from the info.json
	 * @param context
	 */
	public static void loadArticles(Context context){
    	// Load the articles list JSON from preferences
		try{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	String articlesJSON = prefs.getString(Statics.ARTICLES, null);
	    	// A missing ARTICLES preference gives null here, which the JSON parser rejects,
	    	// leaving the article list unchanged.
	    	JSONArray jsonArticles = new JSONArray(articlesJSON);
	    	ArrayList<Article> articleData = new ArrayList<Article>();
	    	
	    	// Build an article for each listed path
	    	for(int i = 0; i < jsonArticles.length(); i++){
				String articlePath = J.getString(i, jsonArticles);
				JSONObject articleObject = Statics.loadConfigurationFile(context, articlePath);
				
				//get out if this is true or not
				boolean showOnTimeline = J.getBool("show_on_timeline", articleObject);
				
				// Articles hidden from the timeline are skipped entirely and cannot be found by
				// path later.
				if (showOnTimeline == true){
					JSONObject articleTitle = J.getObject("title", articleObject);				
					String title_da = J.getString("da", articleTitle);
					String title_sv = J.getString("sv", articleTitle);
					String title_en = J.getString("en", articleTitle);
					JSONObject articleBody = J.getObject("body", articleObject);
					
					String body_da = J.getString("da", articleBody);
					String body_sv = J.getString("sv", articleBody);
					String body_en = J.getString("en", articleBody);
					
					JSONObject bodyMore = J.getObject("body_more", articleObject);
					String bodyMore_da = J.getString("da", bodyMore);
					String bodyMore_sv = J.getString("sv", bodyMore);
					String bodyMore_en = J.getString("en", bodyMore);
					
					JSONObject bodySummary = J.getObject("summary", articleObject);
					String summary_da = J.getString("da", bodySummary);
					String summary_sv = J.getString("sv", bodySummary);
					String summary_en = J.getString("en", bodySummary);				
	
					int nid = J.getInt("nid", articleObject);
					
					// Fetch image
					JSONArray images = J.getArray("images", articleObject);
					String [] imageUrl = new String[0];
					if(images != null){
						int len = images.length();
						imageUrl = new String[len];
						for(int n = 0; n < len; n++)
							imageUrl[n] = images.get(n).toString();
					}
					
					int country = J.getInt("country", articleObject);
					int year = J.getInt("year", articleObject);
					
					JSONObject audioTracks = J.getObject("audio", articleObject);
					String audio_da = J.getString("da", audioTracks);
					String audio_sv = J.getString("sv", audioTracks);
					String audio_en = J.getString("en", audioTracks);
					String hotspot = J.getString("hotspot", articleObject);
					boolean isHandicapFriendly = J.getBool("handicap_friendly", articleObject);
						
					//Create the article
					Article a = new Article(nid, title_da, title_sv, title_en, body_da, body_sv, body_en,bodyMore_da, bodyMore_sv, bodyMore_en, 
							     summary_da, summary_en, summary_sv, imageUrl, country, year,hotspot,
							     audio_da, audio_sv, audio_en, articlePath, isHandicapFriendly, showOnTimeline);

					articleData.add(a);
				}
			}
	    	// sort the Articles by title
	    	Collections.sort(articleData, new Comparator<Article>() {
	    		
				@Override
				public int compare(Article lhs, Article rhs) {
					return lhs.getTitle().compareTo(rhs.getTitle());
				}
	    	});
	    	
	    	// The list is replaced only after every article parsed, so a failure keeps the
	    	// previous list.
	    	Statics.getInstance().articles = articleData;
		}
		catch (JSONException ex){
			ex.printStackTrace();
		}
	}
	
	private static int screenWidth;
	private static int screenHeight;
	
	/**
	 * Get the screen width 
	 * @param context The context to get the screen width from
	 * @return int with the width in pixels
	 */
	public static int getScreenWidth(Context context){
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		return screenWidth;
	}
 	
	 public static int getScreenHeight(Context context){
		 screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		 
		 return screenHeight;
	 }
	 
	 /**
	  * Return the density independent pixels value, relative from the density of the screen
	  * @param px Pixel width to turn into dp
	  * @return int with the value in dp
	  */
	 public static int dpFromPx(float px, Context context){
		 // Density is read once and cached for the process, so a later density change is not
		 // picked up.
		 if (screenDensity == 0.0f)
			 screenDensity = context.getResources().getDisplayMetrics().density;
		 
		 float dp = px / screenDensity;
		
		 // Casting truncates, e.g. 25 px at density 2.0 gives 12 dp.
		 return ((int)dp);
	 }
	 
	 /**
	  * Return the pixels value, from the density independent pixels dp
	  * @param dp The value to transform to pixels based on the density
	  * @param context The context from where to retrieve the density from
	  * @return int with the value in pixels
	  */
	 public static int pxFromDp(float dp, Context context){
		 if (screenDensity == 0.0f)
			 screenDensity = context.getResources().getDisplayMetrics().density;	

		 float px = dp * screenDensity;
		 
		 return ((int) px);
	 }

	public static Article getArticleWithPath(Context context, String articleURL){
		Article a = null;
		for (Article ar : Statics.getInstance().articles) {			
			if(ar.getPath().equals(articleURL)){
				a = ar;
				break;
			}
		}
		return a;
	}
	public static ArrayList<ArrayList<Article>> getAllArticlesSortedByYear()
	{
		ArrayList<Article> allArticles = new ArrayList<Article>(Statics.getInstance().articles);
		// Uses Article's natural ordering, which decides the order of the year groups.
		Collections.sort(allArticles);
		ArrayList<Article> processed = new ArrayList<Article>();
		ArrayList<ArrayList<Article>> sameYear = new ArrayList<ArrayList<Article>>();
				
		for (int i = 0;i < allArticles.size(); i++)
		{
			Article art = allArticles.get(i);
			ArrayList<Article> thatYear = null;
			
			// Each year group is built once, at that year's first article in sorted order;
			// processed marks every member.
			if (!processed.contains(art) && art.showOnTimeline())
			{
				thatYear = new ArrayList<Article>();
				
				for (int j = 0; j < allArticles.size(); j++)
				{
					Article art1 = allArticles.get(j);
					
					if (art1.getYear() == art.getYear() && art1.showOnTimeline())
					{
						thatYear.add(art1);
						processed.add(art1);
					}
				}
			}
					
			if (thatYear != null)
			{
				sameYear.add(thatYear);
			}
		}
		
		return sameYear;
	}

	
	public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
	{
		if (imageView != null) {
			
			Drawable drawable = imageView.getDrawable();			
			if (drawable instanceof AsyncDrawable) {
				
				AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		
		return null;
	}
	
	public static String getStringFromPrefs(Context context, String path){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getString(path, null);
	}
	
	public static int getVersion(Context context){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(VERSION, 0);
	}

    /**
     * Hands out view ids from 1 to 0x00FFFFFF, wrapping around
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Values stay within 1..0x00FFFFFF; the compare-and-set loop retries if another thread
     * advanced the counter first.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Wraps to 1 rather than 0, so 0 is never handed out.
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static String stripHTMLTags(String source){
        return Html.fromHtml(source).toString();
    }

    // States if the intro screen has been shown before
    public static boolean hasShownIntro(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("HAS_SHOWN_INTRO", false);
    }
    public static void setHasShownIntro(Context context, boolean hasShown){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("HAS_SHOWN_INTRO", hasShown).commit();
    }

    // States if the inline map intro has been shown before.
    public static boolean hasShownMapIntro(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("HAS_SHOWN_MAP_INTRO", false);
    }
    public static void setHasShownMapIntro(Context context, boolean hasShown){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("HAS_SHOWN_MAP_INTRO", hasShown).commit();
    }
}
