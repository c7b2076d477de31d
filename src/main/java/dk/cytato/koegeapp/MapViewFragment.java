/*
 * Shows a map of configured locations with tile overlays, a scale bar and an info panel for the
 * tapped marker. onCreateView inflates the layout and may show a one-time intro image. It passes
 * creation on to the MapView, fills the markers list through loadMarkers, then calls
 * setUpMapIfNeeded, which adds those markers to the map and records each in mapHashMap. Tapping a
 * marker runs showInfoWrapper, which fills the panel and stores the marker's link in
 * currentArticle; the panel's button then pushes an ArticleFragment or PageFragment for that link.
 * The lifecycle methods forward to the MapView, and onPause saves the camera position that the
 * next setup restores.
 */
package dk.cytato.koegeapp;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.J;
import dk.cytato.koegeapp.model.MapMarker;
import dk.cytato.koegeapp.model.MapMarker.MarkerType;
import dk.cytato.koegeapp.model.Statics;
import dk.cytato.koegeapp.views.ScaleBarOverlay;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Markers and screens are built from JSON config files loaded through Statics. Which file is used
 * is chosen by the markerArticle field.
 */
@SuppressLint("NewApi")
public class MapViewFragment extends Fragment implements OnClickListener{
	
	/**
	 * Set by newInstance; decides which markers this map loads. A map that the system recreates
	 * without newInstance loads all markers.
	 */
	private String markerArticle = "";

	/**
	 * Hosting activity, cast in onCreateView; used for navigation and as the context for the
	 * Statics calls.
	 */
	private MainActivity ma;
	private View v;
	/**
	 * Swapped with koegeCustomOverlay by changeOverlay; showOverlay records which of the two is on
	 * the map.
	 */
	private TileOverlay hovdalaOverlay;
	/**
	 * Null until the first changeOverlay call adds it.
	 */
	private TileOverlay koegeCustomOverlay;
	/**
	 * Added once in setUpMapIfNeeded and not removed by anything in this class.
	 */
	private TileOverlay koegeDefaultOverlay;
	private TileOverlay onlineOverlay;
	/**
	 * True while hovdalaOverlay is on the map, false while koegeCustomOverlay is; changeOverlay
	 * reads it to know which overlay to remove.
	 */
	private boolean showOverlay;
	
	private ScaleBarOverlay scaleBar;
	
	private GoogleMap gmap;
	private MapView mapView;
	/**
	 * Saved in onPause and restored by setUpMapIfNeeded, so a view recreated from the back stack
	 * reopens where the user left it.
	 */
	private CameraPosition lastPosition;
	
	/**
	 * Filled by loadMarkers and read by setUpMapIfNeeded; recreated on each onCreateView so
	 * markers do not pile up.
	 */
	private ArrayList<MapMarker> markers;
	/**
	 * Links each Marker added to the map to the MapMarker it was built from; showInfoWrapper and
	 * the info button look up the tapped marker here.
	 */
	private Map<Marker, MapMarker> mapHashMap;
	/**
	 * Null while the panel is hidden; hideInfoWrapper clears it so the same marker can open the
	 * panel again.
	 */
	private Marker selectedMarker;
	private RelativeLayout infoWrapper;
	private ImageView locationImageView;
	private ImageButton locationImageButton;
	private ImageView locationFlagImageView;
	
	/**
	 * Set only when the intro is shown, and the close button's listener is registered only then,
	 * so onClick never reaches it while it is null.
	 */
	private View introWrapper;
	
	/**
	 * Link of the last marker shown in the panel; the info button opens this path.
	 */
	private String currentArticle;
	
	
	/**
	 * An empty markerArticle makes loadMarkers read every location from the map-wide configuration
	 * file.
	 */
	public static final MapViewFragment newInstance()  {
		MapViewFragment f = new MapViewFragment();
		f.markerArticle = "";
		return f;
	}
	
	/**
	 * "inTheArea" keeps only InArea locations from the map-wide file; any other non-empty value is
	 * itself loaded as a configuration file.
	 */
	public static final MapViewFragment newInstance(String article){
		MapViewFragment f = new MapViewFragment();
		f.markerArticle = article;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		
		
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

		super.onCreateView(inflater, container, savedInstance);
		
		v = inflater.inflate(R.layout.fragment_map, container, false);
		
		ma = (MainActivity) this.getActivity();
		
		ImageView backButton = (ImageView) v.findViewById(R.id.back_button);
		ImageView homeButton = (ImageView) v.findViewById(R.id.home_button);
		ImageView changeOverlayButton = (ImageView) v.findViewById(R.id.changeoverlay_button);
		this.scaleBar = (ScaleBarOverlay) v.findViewById(R.id.scale_bar);
		
		this.infoWrapper = (RelativeLayout) v.findViewById(R.id.info_wrapper);
		// A view recreated from the back stack brings a new MapView; the old one is destroyed here.
		if (this.mapView != null) this.mapView.onDestroy();
		this.mapView = (MapView) v.findViewById(R.id.mapview);
		
		locationImageView = (ImageView) infoWrapper.findViewById(R.id.locationImageView);
		locationImageButton = (ImageButton) infoWrapper.findViewById(R.id.infoButton);
		
		// The flag is saved as soon as the intro appears, so later views skip it even if it was
		// never closed.
		if (!Statics.hasShownMapIntro(ma)) {
			
			v.findViewById(R.id.map_intro_close).setOnClickListener(this);
			
			this.introWrapper = v.findViewById(R.id.map_intro_wrapper);
			this.introWrapper.setVisibility(View.VISIBLE);
			
			ImageView introImage = (ImageView) v.findViewById(R.id.map_intro_image);
			int resource;
			String language = Statics.getLanguage();
			
			// Any language other than "da" or "sv" gets the English image.
			if (language.equals("da")) {
				
				resource = R.drawable.koege_overlay_map_dk_iphone5;
				
			} else if (language.equals("sv")) {
				
				resource = R.drawable.koege_overlay_map_swe_iphone5;

			} else {
				
				resource = R.drawable.koege_overlay_map_eng_iphone5;
			}
			
			introImage.setImageResource(resource);
			
			Statics.setHasShownMapIntro(ma, true);
			
		}
		
		// The MapView must receive onCreate before setUpMapIfNeeded asks it for its map.
		this.mapView.onCreate(savedInstance);
		this.markers = new ArrayList<MapMarker>();

		MapsInitializer.initialize(ma);
        
		// Must run before setUpMapIfNeeded, which adds to the map only what is already in markers.
		loadMarkers();
		
		// Matches the hovdalaOverlay that setUpMapIfNeeded is about to add.
		this.showOverlay = true;
		
		setUpMapIfNeeded();
		
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		changeOverlayButton.setOnClickListener(this);
		
		// Listen for map clicks and hide the info wrapper when we do
		this.gmap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				hideInfoWrapper();
			}
		});
		if (this.markerArticle.equals("")) this.gmap.setMyLocationEnabled(true);
		
		v.findViewById(R.id.info_wrapper_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// selectedMarker and currentArticle are both set by showInfoWrapper, which fills
				// the panel this button belongs to.
				MapMarker customMarker = mapHashMap.get(selectedMarker);
				MarkerType mapMarkerType = customMarker.getType();
				// Article markers of a loaded article open an ArticleFragment. InArea markers, and
				// other markers with a link, open a PageFragment. Markers without a link do nothing.
				if ((mapMarkerType == MarkerType.DanishArticle || mapMarkerType == MarkerType.SwedishArticle)
						&& Statics.getArticleWithPath(ma, currentArticle) != null) {
					ma.pushFragment(ArticleFragment.newInstance(currentArticle, false), false, true);
				} else if (mapMarkerType == MarkerType.InArea) {
					ma.pushFragment(PageFragment.newInstance(currentArticle), false, true);
				} else {
					if (!TextUtils.isEmpty(customMarker.getArticleURL())) {
						ma.pushFragment(PageFragment.newInstance(currentArticle), false, true);
					}
				}
			}
		});
		
		return v;
	}
	
	/**
	 * Reads the "locations" array from one configuration file and adds a MapMarker for each
	 * coordinate of each location that passes the filter on markerArticle.
	 */
	private void loadMarkers() {
		JSONObject mapconfJSon;
		JSONArray locationArray;
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Path of the map-wide configuration file, kept in default shared preferences under
		// Statics.STATIC_MAP.
		String mapUrl = p.getString(Statics.STATIC_MAP, null);
		// && binds tighter than ||, so this branch is taken for a null or empty markerArticle; it
		// reads the same file as the "inTheArea" branch, and the two differ only in the filter
		// further down.
		if (this.markerArticle ==null || markerArticle.length() < 1 && !markerArticle.equals("inTheArea")){
			// Entry point, marker article empty
			// Write all markers to the map (description, filtered map markers)
			
			mapconfJSon = Statics.loadConfigurationFile(this.ma, mapUrl);
			locationArray = J.getArray("locations", mapconfJSon);
				
		} else if (markerArticle.equals("inTheArea")) {
			
			mapconfJSon = Statics.loadConfigurationFile(this.ma, mapUrl);
			locationArray = J.getArray("locations", mapconfJSon);
		} else {
			// marker/article url is set, load that article's locations

			mapconfJSon = Statics.loadConfigurationFile(this.ma, markerArticle);
			locationArray = J.getArray("locations", mapconfJSon);	

		}
		
		String language = Statics.getLanguage();
		
		for(int i=0; i < locationArray.length(); i++){

			JSONObject eachObject = J.getObject(locationArray, i);
			
			JSONObject titleObject = J.getObject("title", eachObject);
			// Titles are objects keyed by language code; the current language picks the text.
			String title = J.getString(language, titleObject);
			
			String articlePath = J.getString("link", eachObject);
			// Null when no article matches the link; the type and description choices below allow
			// for that.
			Article correspondingArticle = Statics.getArticleWithPath(this.ma, articlePath);
			
			String thumbnailPath = J.getString("thumbnail", eachObject);
			
			// Codes 7 to 15 are mapped below; any other code leaves mapMarkerType null, and such a
			// location is still added on maps other than "inTheArea".
			int markerType = J.getInt("icon_type", eachObject);
			
			MarkerType mapMarkerType = null;
			
			switch (markerType) {
			
			case 7:
				// A Danish article gets the Danish marker; any other country, or a link that matches
				// no article, gets the Swedish one.
				if (correspondingArticle != null && correspondingArticle.getCountry() == Statics.DANISH) {
					mapMarkerType = MarkerType.DanishArticle;
				} else {
					mapMarkerType = MarkerType.SwedishArticle;
				}
				break;
			case 8:
				mapMarkerType = MarkerType.Restaurant;
				break;
			case 9:
				mapMarkerType = MarkerType.Grill;
				break;
			case 10:
				mapMarkerType = MarkerType.Tank;
				break;
			case 11:
				mapMarkerType = MarkerType.Parking;
				break;
			case 12:
				mapMarkerType = MarkerType.Toilet;
				break;
			case 13:
				mapMarkerType = MarkerType.Rasteplads;
				break;
			case 14:
				mapMarkerType = MarkerType.InArea;
				break;
			case 15:
				mapMarkerType = MarkerType.HandicapParking;
				break;

			default:
				break;
			}
			
			// InArea markers take the localized "text"; article markers take the article summary;
			// all others, and article markers without a matching article, keep "".
			String description = "";
			if (mapMarkerType == MarkerType.InArea) {
				JSONObject textObject = J.getObject("text", eachObject);
				description = J.getString(language, textObject);
			} else if (mapMarkerType == MarkerType.DanishArticle || mapMarkerType == MarkerType.SwedishArticle) {
				if (correspondingArticle != null) {
					description = correspondingArticle.getSummary();
				}
			} 
			// An "inTheArea" map keeps only InArea locations; every other map keeps everything
			// except InArea. Each coordinate gives a separate MapMarker with the same title, text
			// and link, so a location with three coordinates puts three markers on the map.
			if (markerArticle.equals("inTheArea") && mapMarkerType == MarkerType.InArea) {
				JSONArray coordinateArray = J.getArray("coordinates", eachObject);
				if (coordinateArray != null) {
					for(int c=0; c < coordinateArray.length(); c++){
						JSONObject object = J.getObject(coordinateArray, c);
						Double lng = J.getDouble(object, "lng");
						Double lat = J.getDouble(object, "lat");
						LatLng coor = new LatLng(lat, lng);
						MapMarker ev = new MapMarker(description, title, articlePath, thumbnailPath, coor, mapMarkerType);
						this.markers.add(ev);
					}
				}
			} else if (mapMarkerType != MarkerType.InArea && !markerArticle.equals("inTheArea")) {
				JSONArray coordinateArray = J.getArray("coordinates", eachObject);
				if (coordinateArray != null) {
					for(int c=0; c < coordinateArray.length(); c++){
						JSONObject object = J.getObject(coordinateArray, c);
						Double lng = J.getDouble(object, "lng");
						Double lat = J.getDouble(object, "lat");
						LatLng coor = new LatLng(lat, lng);
						MapMarker ev = new MapMarker(description, title, articlePath, thumbnailPath, coor, mapMarkerType);
						this.markers.add(ev);
					}
				}
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_button:
			this.ma.popFragment(true);
			break;
		case R.id.home_button:
			this.ma.popToRoot();
			break;
		case R.id.changeoverlay_button:
			this.changeOverlay();
			break;
		case R.id.map_intro_close:
			this.introWrapper.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Alternates the hovdala and koegecustom overlays: with showOverlay true, hovdalaOverlay is
	 * removed, a koegecustom overlay added and the flag set false; the next call removes that one
	 * and adds a new hovdala overlay. Nothing happens if gmap is null.
	 */
	private void changeOverlay() {
	
		if (this.gmap != null)

			if (this.showOverlay) {

				this.hovdalaOverlay.remove();
				
				this.koegeCustomOverlay = this.gmap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(this.ma, "koegecustom")));

				this.showOverlay = false;

			} else {

				this.koegeCustomOverlay.remove();
				
				this.hovdalaOverlay = this.gmap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(this.ma)));

				this.showOverlay = true;
			}
			
	}
	

	@Override
	public void onResume() {
      mapView.onResume();
      super.onResume();
    }

    @Override
    public void onPause() {
      // Taken before mapView.onPause so the position is read from the live map; it outlives the
      // view because it is a field of this fragment.
      this.lastPosition = mapView.getMap().getCameraPosition();
      mapView.onPause();
      super.onPause();
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
      mapView.onLowMemory();
      super.onLowMemory();
    }
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs the full setup on every call: map settings, markers, listeners, overlays and the
	 * starting camera.
	 */
	private void setUpMapIfNeeded() {
        this.gmap = this.mapView.getMap();

        // The map's own location button, zoom controls, compass and rotation are all turned off.
        gmap.getUiSettings().setMyLocationButtonEnabled(false);

        gmap.setMyLocationEnabled(true);
        gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gmap.getUiSettings().setZoomControlsEnabled(false);

        gmap.getUiSettings().setCompassEnabled(false);
        gmap.getUiSettings().setRotateGesturesEnabled(false);

        // A new map per setup, so it holds only the Marker objects added in this call.
        this.mapHashMap = new HashMap<Marker, MapMarker>();
        
        for (MapMarker currentMarker : this.markers) {

            MarkerOptions iconMarker = new MarkerOptions()
            .position(currentMarker.getCoordinate())
            .icon(currentMarker.getIcon(this.ma));
            
            Marker marker = this.gmap.addMarker(iconMarker);
            
            this.mapHashMap.put(marker, currentMarker);
		}
        
        this.gmap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				MapViewFragment.this.showInfoWrapper(marker);
				// Returning false keeps the map's default marker-click behaviour after the panel
				// is filled.
				return false;
			}
		});

        this.gmap.setOnCameraChangeListener(new OnCameraChangeListener(){

			@Override
			public void onCameraChange(CameraPosition position) {
				// Zooming past 19 is undone by animating back to 19; that animation changes the
				// camera again, and the next call updates the scale bar.
				float maxZoom = 19f;
				if(position.zoom > maxZoom){
					gmap.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
				}else {
					Projection projection = gmap.getProjection();
					if(projection != null) {
						// The scale bar shows the ground distance covered by one inch of screen:
						// two points xdpi pixels apart around the screen centre are turned into
						// coordinates and measured. With xdpi 320 and width 1080 they sit at x 380
						// and 700; 2500 m shows "2 km" (integer division), 800 m shows "800 m",
						// and exactly 1000 m shows "1000 m".
						float xdpi = getResources().getDisplayMetrics().xdpi;
						int screenWidth = Statics.getScreenWidth(MapViewFragment.this.ma);
						int screenHeight = Statics.getScreenHeight(MapViewFragment.this.ma);
						
						/*
						 * Calculate width in meters of 1 inch from the middle of the map view
						 */
						Point left = new Point((int)((screenWidth/2) - xdpi/2.0f), screenHeight/2);
						Point right =new Point((int)((screenWidth/2) + xdpi/2.0f), screenHeight/2);
						LatLng leftLoc = projection.fromScreenLocation(left);
						LatLng rightLoc = projection.fromScreenLocation(right);
						
						float[] results = new float[2];
						Location.distanceBetween(leftLoc.latitude, leftLoc.longitude, rightLoc.latitude, rightLoc.longitude, results);
						int distanceM = (int)results[0];
						if(distanceM > 1000){
							String distanceText = (distanceM/1000)+" km";
							scaleBar.setData(distanceText);
						}else {
							String distanceText = (distanceM)+" m";
							scaleBar.setData(distanceText);
						}
					}
				}
			}
        	
        });
        
		if (this.gmap != null) {
			// With the base map type set to none, only the tile overlays below are drawn.
			this.gmap.setMapType(GoogleMap.MAP_TYPE_NONE);

			this.hovdalaOverlay = this.gmap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(this.ma)));
			this.koegeDefaultOverlay = this.gmap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(this.ma, "koegeosm")));
			
			// Online tiles are 256 by 256 pixels, with the URL filled in as zoom, x, y; if
			// building the URL throws, null is returned, which gives no tile for that spot.
			this.onlineOverlay = this.gmap.addTileOverlay(new TileOverlayOptions().tileProvider(new UrlTileProvider(256, 256) {
				@Override
				public URL getTileUrl(int x, int y, int z) {

					String urlString = "http://tile.openstreetmap.org/%d/%d/%d.png";
					URL url = null;
					try {
						url = new URL(String.format(urlString, z, x, y));
						
					} catch (MalformedURLException e) {
						// URL creation exception
						System.out.println(e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return url;
				}
			}));

			// Without a saved position the camera animates to a fixed starting point at zoom 8.
			if (this.lastPosition != null) {
				CameraUpdate center = CameraUpdateFactory.newCameraPosition(this.lastPosition);
				this.gmap.moveCamera(center);
			} else {
				this.gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.565788, 12.899901), 8f));
			}
		}
	}
	
	/**
	 * Tapping the marker already shown does nothing; tapping another marker refills the panel. The
	 * slide-in animation runs only when the panel is GONE, so switching between markers updates it
	 * in place.
	 */
	protected void showInfoWrapper(Marker marker) {
		
		if (this.selectedMarker == null || this.selectedMarker != marker) {
			
			this.selectedMarker = marker;
			MapMarker customMarker = this.mapHashMap.get(marker);
			
			TextView textView = (TextView) infoWrapper.findViewById(R.id.locationText);
			textView.setText(customMarker.getText());
			// The link stored here is what the info button opens.
			this.currentArticle = customMarker.getArticleURL();
			
			TextView titleText = (TextView) infoWrapper.findViewById(R.id.titleText);
			titleText.setText(customMarker.getTitle());
			
			Bitmap bitmap = Statics.getImage(this.ma, customMarker.getThumbnailURL());
			if(bitmap != null) {
				locationImageView.setImageBitmap(bitmap);
				locationImageView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's space, so the panel layout stays
				// the same without a thumbnail.
				locationImageView.setVisibility(View.INVISIBLE);
			}
			
			if (this.infoWrapper.getVisibility() == View.GONE) {
				
				Animation a = AnimationUtils.loadAnimation(this.ma, R.anim.in_bottom);
				
				this.infoWrapper.setAnimation(a);
				this.infoWrapper.setVisibility(View.VISIBLE);
			}
			// The info button is shown only when the marker has a link (J gives "" for none),
			// matching the click handler, which needs currentArticle.
			if(TextUtils.isEmpty(customMarker.getArticleURL())){
				locationImageButton.setVisibility(View.GONE);
			} else {
				locationImageButton.setVisibility(View.VISIBLE);
			}
			
			locationFlagImageView = (ImageView) infoWrapper.findViewById(R.id.locationFlagImageView);
			
			// Only the two article types get a flag; every other type hides it.
			if(customMarker.getType() == MarkerType.DanishArticle) {
				locationFlagImageView.setImageResource(R.drawable.flag_danish);
				locationFlagImageView.setVisibility(View.VISIBLE);
			} else if(customMarker.getType() == MarkerType.SwedishArticle) {
				locationFlagImageView.setImageResource(R.drawable.flag_swedish);
				locationFlagImageView.setVisibility(View.VISIBLE);
			} else {
				locationFlagImageView.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Called on every map click, even when the panel is already hidden, so the out animation is
	 * started each time.
	 */
	private void hideInfoWrapper() {
		
		Animation a = AnimationUtils.loadAnimation(this.ma, R.anim.out_bottom);
		
		this.infoWrapper.setAnimation(a);
		this.infoWrapper.setVisibility(View.GONE);
		this.selectedMarker = null;
	}
	
	public void infoViewButtonPressed(View v) {
		System.out.println("JEG TRYKKER!!!");
	}
	
}
