/*
 * Fetches recent media for one tag from the Instagram API with Volley and shows it as a growing,
 * paged list. onCreateView builds the list and adapter and requests the first page. Each response
 * saves the page's next_url, appends that page's images to the shared list and adds or removes a
 * footer row; tapping the footer requests the page at next_url. The adapter reports row taps to
 * imageClickedWithUrl, which uses Picasso to load the image into a large view over the list, and
 * tapping that view hides it again. One lazily created RequestQueue serves every load and is
 * stopped in onDestroy.
 */
package dk.cytato.koegeapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dk.cytato.koegeapp.model.GalleryImage;
import dk.cytato.koegeapp.model.GalleryImageInterface;
import dk.cytato.koegeapp.views.GalleryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the Instagram images for the app's hashtag in a paged list.
 */
@SuppressLint("NewApi")
public class GalleryFragment extends Fragment implements OnClickListener, GalleryImageInterface {
	

	/**
	 * Holds every page's images in arrival order. The same list object is given to the adapter, so
	 * later pages are appended rather than replacing earlier ones. It is recreated in each
	 * onCreateView.
	 */
	private ArrayList<GalleryImage> imageUrls;
	private ListView lv;
	
	private GalleryListAdapter galleryAdapter;
	private MainActivity ma;
	private RequestQueue requestqueue;
	private ImageView largeGalleryImage;
	private View progress;
	
	/**
	 * The next_url from the last response, or null once the API reports no further page;
	 * loadImages(true) sends its request to this URL.
	 */
	private String nextUrl;
	/**
	 * The footer row that loads the next page. It is created on the first page that has a
	 * next_url, and is disabled while its request is running.
	 */
	private View footerView;
	
	public static final GalleryFragment newInstance()
	{   
		return new GalleryFragment();
	}
	
	/**
	 * Standard Android Lifecycle Method which you should use for 
	 * anything that doesn't require GUI interaction
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	View v;
	
	
	/**
	 * Standard Lifecycle method for fragments, this is where we initialize our GUI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
	    super.onCreateView(inflater, container, savedInstance);
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		v = inflater.inflate(R.layout.fragment_gallery, container,false);
		// The adapter, the request queue, the toasts and Picasso all use ma as their Context, so
		// the host activity must be a MainActivity.
		ma = (MainActivity) getActivity();
		
		lv = (ListView) v.findViewById(R.id.galleryScrollView);
		progress = v.findViewById(R.id.gallery_progressBar);
		
		largeGalleryImage = (ImageView) v.findViewById(R.id.galleryLargeImage);
		// Tapping the enlarged image hides it together with the spinner, which uncovers the list
		// again.
		largeGalleryImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                largeGalleryImage.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
            }
        });
		
		imageUrls = new ArrayList<GalleryImage>();
		// A new list has no footer yet.
		footerAdded = false;
		
		galleryAdapter = new GalleryListAdapter(ma, imageUrls);
		// Registering this fragment lets taps on a row reach imageClickedWithUrl.
		galleryAdapter.imageInterface = this;
		lv.setAdapter(galleryAdapter);
		
		
		// Requests the first page. The progress view stays visible until this request's response
		// or error hides it.
		loadImages(false);
		
		return v;
	}

	/**
	 * Makes sure the footer is inflated and added only once per list. onCreateView resets it along
	 * with the list.
	 */
	boolean footerAdded = false;
	/**
	 * A fixed id given to the footer, so that onClick can recognise it.
	 */
	private final int FOOTER_ID = 100;
	
	@SuppressLint("InflateParams")
    private void loadImages(boolean next)
	{
	    String hashtag = "histug";
	    
	    String requestUrl;
	    // For true, the request goes to the stored next page; for false, it goes to the first page
	    // of the tag's recent media.
	    if (next) {
	    	requestUrl = this.nextUrl;
	    } else {
	    	requestUrl = "https://api.instagram.com:443/v1/tags/"+hashtag+"/media/recent?client_id=YOUR_INSTAGRAM_CLIENT_ID";
	    }
	    
		// A GET with no body. Volley calls both listeners on the main thread, which is why they
		// can change views directly.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
		        requestUrl, null,
		        new Response.Listener<JSONObject>() {

		    @Override
		    public void onResponse(JSONObject response) {
		        Log.d("GalleryFragment", response.toString());
		        // Re-enables the footer that onClick disabled, whether or not the page then
		        // parses; the error listener does the same.
		        if (footerView != null) footerView.setEnabled(true);
		        try {
		        	
		        	
		        	JSONObject pagination = response.getJSONObject("pagination");
		        	// isNull is true both for a missing key and for a JSON null, and either one
		        	// clears nextUrl, as happens on the last page.
		        	if (pagination != null && !pagination.isNull("next_url"))
		        	{
		        		nextUrl = pagination.getString("next_url");
		        	}
		        	else
		        	{
		        		nextUrl = null;
		        	}
		        	
		            JSONArray data = response.getJSONArray("data");
		            
		            // An empty page only logs an analytics event with the raw response, and the
		            // loop below adds nothing.
		            if (data == null || data.length() == 0)
		            {
		                Map<String,String> errorParams = new HashMap<String,String>();
	                    errorParams.put("data:", response.toString());
	                    FlurryAgent.logEvent("Gallery no results received", errorParams);
		            }
		            
		            // Each item needs images.low_resolution.url and
		            // images.standard_resolution.url. A missing key throws, which stops parsing
		            // the page and shows the toast in the catch block.
		            for (int i = 0; i < data.length(); i++) {
		                JSONObject imageObject = data.getJSONObject(i);
		                JSONObject images = imageObject.getJSONObject("images");
		                JSONObject lowRes = images.getJSONObject("low_resolution");
		                String url = lowRes.getString("url");
		                JSONObject hiRes = images.getJSONObject("standard_resolution");
		                String highUrl = hiRes.getString("url");
		                
		                GalleryImage ga = new GalleryImage(url, highUrl);
		                imageUrls.add(ga);
		            }
		            
		            galleryAdapter.setData(imageUrls);
		            galleryAdapter.notifyDataSetChanged();

		            progress.setVisibility(View.INVISIBLE);
		            
		            // Example: page 1 has a next_url, so the footer is added once. Page 3 has
		            // none, so the footer is removed and hidden.
		            if (footerAdded == false && nextUrl != null) {
		            	footerAdded = true;
		            	// The footer is inflated with no parent, so the list supplies its layout
		            	// params when it is added.
		            	LayoutInflater i = (LayoutInflater) ma.getSystemService(ma.LAYOUT_INFLATER_SERVICE);
		            	footerView = i.inflate(R.layout.gallery_footer_view, null, false);
		            	footerView.setId(FOOTER_ID);
		            	footerView.setOnClickListener(GalleryFragment.this);
		            	lv.addFooterView(footerView);
		            } else if (footerView != null && nextUrl == null) {
		            	lv.removeFooterView(footerView);
		            	footerView.setVisibility(View.GONE);
		            }

		        } catch (JSONException e) {

		            e.printStackTrace();
		            Toast.makeText(ma, "Error: " + e.getMessage(),
		                    Toast.LENGTH_LONG).show();
		        }

		    }
		}, new Response.ErrorListener() {

		    @Override
		    public void onErrorResponse(VolleyError error) {
		        // Covers network and HTTP failures. It clears the footer and the spinner the same
		        // way a parsed response does.
		        VolleyLog.d("GalleryFragment", "Error: " + error.getMessage());
		        if (footerView != null) footerView.setEnabled(true);
		        progress.setVisibility(View.INVISIBLE);
		        Toast.makeText(ma, "Error: " + error.getMessage(),
		                Toast.LENGTH_LONG).show();
		    }
		});
		
		// One request queue serves every load of this fragment until it is destroyed.
		if (requestqueue == null)
			requestqueue = Volley.newRequestQueue(ma);
		// Adding request to request queue
		
		requestqueue.add(jsonObjReq);

	}
	
	
	
	/**
	 * Called every time the fragment becomes active again, not only
	 * when the app is starting.
	 */
    @Override
	public void onResume() {
		super.onResume();
		
		
	}
	
	/**
	 * see onResume
	 */
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts any page loads still pending. Setting it to null means the lazy
		// check in loadImages would build a new queue.
		if (requestqueue != null) {
			requestqueue.stop();
			requestqueue = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
	}

	/**
	 * Handles clicks on the footer view, which loads the next page of images.
	 */
	@Override
	public void onClick(View v) {
		// Only the footer has FOOTER_ID, so every other click is ignored.
		switch (v.getId()) {
		case FOOTER_ID:
			// The footer stays disabled until this page answers, so a second tap loads no page twice.
			v.setEnabled(false);
			loadImages(true);
			break;
		}
		
	}

	@Override
	public void imageClickedWithUrl(String url) {
		// The view and the spinner are shown before the load starts. On success Picasso hides only
		// the spinner; on error it hides both, so no broken image stays on screen.
		largeGalleryImage.setVisibility(View.VISIBLE);
      progress.setVisibility(View.VISIBLE);
          Picasso.with(ma).load(url).into(largeGalleryImage, new Callback() {
              @Override
              public void onSuccess() {
                  progress.setVisibility(View.INVISIBLE);
              }

              @Override
              public void onError() {
                  largeGalleryImage.setVisibility(View.INVISIBLE);
                  progress.setVisibility(View.INVISIBLE);
              }

          });
		
	}
}
