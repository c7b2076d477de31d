/*
 * Shows an image with tappable hotspots, built from a JSON configuration whose path is passed in
 * the fragment arguments. onCreateView hands the image, the icon and the hotspot positions to a
 * ScaleView, and keeps each hotspot's text in the current language in a list with the same order.
 * The ScaleView reports taps through hotspotClicked. An index shows that hotspot's text and slides
 * the info panel in, while -1 slides the panel out.
 */
package dk.cytato.koegeapp;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import dk.cytato.koegeapp.model.J;
import dk.cytato.koegeapp.model.Statics;
import dk.cytato.koegeapp.views.ScaleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows an image with clickable hotspots, each with its own info text.
 */
@SuppressLint("NewApi")
public class HotspotFragment extends Fragment {
	
	private static final String HOTSPOT_PATH = "HOTSPOT_PATH";
	
	/**
	 * The path is stored in the arguments so that it survives when the fragment is recreated.
	 * onCreateView reads it back from there.
	 */
	public static final HotspotFragment newInstance(String configPath)
	{   
	    HotspotFragment f = new HotspotFragment();
        Bundle bundle = new Bundle();
        bundle.putString(HOTSPOT_PATH, configPath);
        f.setArguments(bundle);
        return f ;
	}
	
	private MainActivity ma;
	
	/**
	 * Standard Android Lifecycle Method which you should use for 
	 * anything that doesn't require GUI interaction
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	View v;
	TextView infoText;
	View infoWrapper;
	private ArrayList<String> texts;
	
	/**
	 * Standard Lifecycle method for fragments, this is where we initialize our GUI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
	    super.onCreateView(inflater, container, savedInstance);
		
		v = inflater.inflate(R.layout.fragment_hotspot, container,false);
		infoWrapper = v.findViewById(R.id.info_wrapper);
		infoText = (TextView) v.findViewById(R.id.hotspot_text);
		ma = (MainActivity) getActivity();
		
		// getArguments is null for an instance built without newInstance, so this line would then
		// throw.
		String hotspotPath = getArguments().getString(HOTSPOT_PATH);
		JSONObject hotspotObject = Statics.loadConfigurationFile(ma, hotspotPath);
		
		String imagePath = J.getString("image", hotspotObject);
		
		ScaleView sv = (ScaleView) v.findViewById(R.id.hotspot_scaleview);
		sv.setImagePath(imagePath);
		String hotspotIconPath = J.getString("icon", hotspotObject);
		sv.setIconPath(hotspotIconPath);
		
		JSONArray hotspots = J.getArray("hotspots", hotspotObject);
		
		ArrayList<PointF> points = new ArrayList<PointF>();
		texts = new ArrayList<String>();
		
		// The points and texts lists are filled in the same order, so index i in hotspotClicked
		// names the text of point i.
		for (int i = 0; i < hotspots.length(); i++) {
			JSONObject hotspot = J.getObject(hotspots, i);
			// The int is cast to float before the division, so a stored 33 becomes 0.33 rather
			// than 0.
			float x = (float)J.getInt("x", hotspot) / 100;
			float y = (float)J.getInt("y", hotspot) / 100;
			points.add(new PointF(x, y));
			JSONObject jsonTexts = J.getObject("text", hotspot);
			// Each hotspot's text object is keyed by language code, and only the current
			// language's entry is kept.
			String text = J.getString(Statics.getLanguage(), jsonTexts);
			texts.add(text);
		}
		
		sv.setPoints(points);
		sv.setHotspotFragment(this);
		
		return v;
	}
	
	public void hotspotClicked(int index) {
		// The visibility checks stop the animation from replaying when the panel is already in the
		// wanted state; tapping a second hotspot only swaps the text.
		if (index == -1) {
			//Hide info wrapper
			if (infoWrapper.getVisibility() == View.VISIBLE) {
				Animation a = AnimationUtils.loadAnimation(ma, R.anim.out_bottom);
				infoWrapper.setAnimation(a);
				infoWrapper.setVisibility(View.GONE);
			}
		} else {
			String text = texts.get(index);
			infoText.setText(text);
			
			if (infoWrapper.getVisibility() == View.GONE) {
				Animation a = AnimationUtils.loadAnimation(ma, R.anim.in_bottom);
				infoWrapper.setAnimation(a);
				infoWrapper.setVisibility(View.VISIBLE);
			}
		}
	}

}
