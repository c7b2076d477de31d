/*
 * Describes one map pin: title and text, article and thumbnail URLs, a Google Maps LatLng and a
 * MarkerType. getIcon turns the type into a pin image for the map. It picks a drawable for each
 * type and scales it to half size.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import dk.cytato.koegeapp.R;

public class MapMarker {

	/**
	 * Each constant needs a case in getIcon. A type without one leaves the drawable null, and
	 * getIcon fails.
	 */
	public enum MarkerType {
		DanishArticle,
		SwedishArticle,
		Grill,
		Parking,
		Rasteplads,
		Restaurant,
		Tank,
		Toilet,
		InArea,
		HandicapParking
	}
	
	/**
	 * title and text are fixed at construction; the other fields have setters.
	 */
	private String text;
	private String title;
	private String articleURL;
	private String thumbnailURL;
	private LatLng coordinate;
	private MarkerType type;
	
	public MapMarker(String text, String title, String articleURL,
			String thumbnailURL, LatLng coordinate, MarkerType type) {
		this.text = text;
		this.title = title;
		this.articleURL = articleURL;
		this.thumbnailURL = thumbnailURL;
		this.coordinate = coordinate;
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public String getText() {
		return text;
	}
	public String getArticleURL() {
		return articleURL;
	}
	public void setArticleURL(String articleURL) {
		this.articleURL = articleURL;
	}
	public String getThumbnailURL() {
		return thumbnailURL;
	}
	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
	public LatLng getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(LatLng coordinate) {
		this.coordinate = coordinate;
	}
	public MarkerType getType() {
		return type;
	}
	public void setType(MarkerType type) {
		this.type = type;
	}
	
	public BitmapDescriptor getIcon(Context context) {
		Drawable drawable = null;
		// A null type makes this switch throw NullPointerException.
		switch (type) {
		case DanishArticle:
			drawable = context.getResources().getDrawable(R.drawable.pin_dk);
			break;
		case SwedishArticle:
			drawable = context.getResources().getDrawable(R.drawable.pin_sw);
			break;
		case Grill:
			drawable = context.getResources().getDrawable(R.drawable.pin_fireplace);
			break;
		case Parking:
			drawable = context.getResources().getDrawable(R.drawable.pin_parking);
			break;
		case Rasteplads:
			drawable = context.getResources().getDrawable(R.drawable.pin_layby);
			break;
		case Restaurant:
			drawable = context.getResources().getDrawable(R.drawable.pin_food);
			break;
		case Tank:
			drawable = context.getResources().getDrawable(R.drawable.pin_gas);
			break;
		case Toilet:
			drawable = context.getResources().getDrawable(R.drawable.pin_toilet);
			break;
		case InArea:
			drawable = context.getResources().getDrawable(R.drawable.pin_plot);
			break;
		case HandicapParking:
			drawable = context.getResources().getDrawable(R.drawable.pin_disabled);
			break;
		}
		 // The cast needs every pin drawable to be a bitmap resource; any other kind of drawable
		 // throws ClassCastException.
		 Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
		 // Halves each side using integer division and no filtering, so a 75 x 100 pin becomes 37
		 // x 50.
		 Bitmap bitmapResized = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/2, bmp.getHeight()/2, false);
		 return BitmapDescriptorFactory.fromBitmap(bitmapResized);
	}
}
