/*
 * Drives the map screens opened from the front page, the left menu and an article, under a Danish
 * locale in the first test. Markers are found by their exact coordinates and tapped through
 * GoogleMap's clickMarker and clickMap. The tests check the intro panel, pin colours, the info
 * panel with its button targets, the tile overlay swap and the scale bar text.
 */
package dk.cytato.koegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

import dk.cytato.koegeapp.model.Statics;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MapTest extends AppTest {

	private GoogleMap map() {
		return ((MapView) view(R.id.mapview)).getMap();
	}

	/**
	 * Matches positions with exact double equality and returns null when no marker sits exactly
	 * there.
	 */
	private Marker at(double lat, double lng) {
		for (Marker m : map().getMarkers()) if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) return m;
		return null;
	}

	/**
	 * idle() after the tap lets the panel update before it is read.
	 */
	private void tap(double lat, double lng) {
		map().clickMarker(at(lat, lng));
		idle();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int resource(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/** Placeholder pins are solid colours, so the icon's centre tells which pin it is. */
	private void assertPin(int pin, double lat, double lng) {
		// The expected pin resource is decoded again at its own size, so only the centre colour is
		// compared, not the sizes.
		Bitmap icon = at(lat, lng).getIcon().getBitmap(), b = BitmapFactory.decodeResource(activity.getResources(), pin);
		assertEquals(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
	}

	/**
	 * The da-rDK qualifier makes the intro image the Danish variant checked below.
	 */
	@Test
	@Config(qualifiers = "da-rDK")
	public void frontMenuAndArticleMapsShowTheirMarkers() {
		startWithContent();
		click(R.id.frontpage_map_button);
		assertEquals(View.VISIBLE, view(R.id.map_intro_wrapper).getVisibility());
		assertEquals(R.drawable.koege_overlay_map_dk_iphone5, resource(R.id.map_intro_image));
		click(R.id.map_intro_close);
		assertEquals(View.GONE, view(R.id.map_intro_wrapper).getVisibility());
		// The front-page map holds 11 markers; the map from the left menu and the article map
		// below show 2 and 1.
		assertEquals(11, map().getMarkers().size());
		assertPin(R.drawable.pin_dk, 55.458, 12.183);
		assertPin(R.drawable.pin_sw, 56.1117, 13.7236);
		assertPin(R.drawable.pin_parking, 56.11, 13.72);

		click(R.id.back_button);
		click(R.id.menu_button);
		click(R.id.left_menu_maps_button);
		// Opened from the left menu, the map shows no intro panel.
		assertEquals(View.GONE, view(R.id.map_intro_wrapper).getVisibility());
		assertEquals(2, map().getMarkers().size());
		assertPin(R.drawable.pin_plot, 56.115, 13.73);

		click(R.id.home_button);
		openArticle("articles/koege.json");
		click(R.id.article_menu_map);
		assertEquals(1, map().getMarkers().size());
		assertPin(R.drawable.pin_dk, 55.45, 12.21);

		// Recreated by the system, as on rotation, the app starts again from its splash
		controller.recreate();
		// recreate() builds a new activity, so the field is refreshed before current() reads from
		// it.
		activity = controller.get();
		waitFor(() -> current() instanceof FrontPageFragment);
	}

	@Test
	public void tappedMarkerShowsPanelWhoseButtonOpensItsArticleOrPage() {
		startWithContent();
		click(R.id.frontpage_map_button);
		View panel = view(R.id.info_wrapper);
		// These coordinates are the Swedish pin's, and its panel shows Hovdala Castle with the
		// Swedish flag.
		tap(56.1117, 13.7236);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Hovdala Castle", text(R.id.titleText));
		assertEquals("Castle in Scania.", text(R.id.locationText));
		assertEquals(View.VISIBLE, view(R.id.locationImageView).getVisibility());
		assertEquals(R.drawable.flag_swedish, resource(R.id.locationFlagImageView));
		// A tap on the map away from any marker hides the panel again.
		map().clickMap(new LatLng(56, 13));
		idle();
		assertEquals(View.GONE, panel.getVisibility());

		tap(55.459, 12.18);
		// For this marker the info button is hidden and the panel's button leaves the map screen
		// in place.
		assertEquals(View.GONE, view(R.id.infoButton).getVisibility());
		click(R.id.info_wrapper_button);
		assertTrue(current() instanceof MapViewFragment);
		// A marker with no flag opens a page, here the one headed Info.
		tap(56.105, 13.71);
		assertEquals(View.GONE, view(R.id.locationFlagImageView).getVisibility());
		click(R.id.info_wrapper_button);
		assertEquals("Info", text(R.id.page_header));
		click(R.id.back_button);

		tap(55.458, 12.183);
		assertEquals(R.drawable.flag_danish, resource(R.id.locationFlagImageView));
		click(R.id.info_wrapper_button);
		assertEquals("The Battle of K\u00f8ge Bay", text(R.id.article_header));
		click(R.id.article_menu_map);
		// Back from the article's map, then back from the article, returns to the front-page map
		// with all 11 markers.
		click(R.id.back_button);
		click(R.id.back_button);
		assertEquals(11, map().getMarkers().size());

		// A location whose link names no loaded article keeps its marker and opens its file as a page
		Statics.getInstance().articles.removeIf(a -> a.getPath().equals("articles/snapphanar.json"));
		click(R.id.home_button);
		click(R.id.frontpage_map_button);
		assertEquals(11, map().getMarkers().size());
		tap(56.13, 13.76);
		// With the snapphanar article removed, the location's text is empty but its button still
		// opens the file as a page.
		assertEquals("", text(R.id.locationText));
		click(R.id.info_wrapper_button);
		assertEquals("The Snapphanar", text(R.id.page_header));
	}

	/** Shown length of one inch (xdpi px) against Web Mercator metres per pixel at the camera. */
	private void assertScale(String unit) {
		CameraPosition c = map().getCameraPosition();
		// Example: at latitude 55.46 and zoom 19, 156543.03392 × cos 55.46° ≈ 88760, and dividing
		// by 2^19 gives ≈ 0.169 m per pixel; with an xdpi of 160 the bar should read about 27 m.
		double expected = 156543.03392 * Math.cos(Math.toRadians(c.target.latitude)) / Math.pow(2, c.zoom)
				* activity.getResources().getDisplayMetrics().xdpi;
		String[] shown = text(R.id.scale_bar).split(" ");
		assertEquals(unit, shown[1]);
		int step = unit.equals("km") ? 1000 : 1;
		// A km reading is scaled back to metres. The tolerance is 1 % plus one whole step, because
		// the shown number is an integer of that unit.
		assertEquals(expected, Integer.parseInt(shown[0]) * step, expected * 0.01 + step);
	}

	@Test
	public void overlaySwapAndScaleBarOfTheCappedCamera() {
		startWithContent();
		click(R.id.frontpage_map_button);
		click(R.id.changeoverlay_button);
		List<TileOverlay> tiles = map().getTileOverlays();
		assertEquals(3, tiles.size());
		// The first tap on changeoverlay leaves three overlays with the third one using the
		// koegecustom prefix; the second tap swaps it for one with no prefix.
		assertEquals("koegecustom", ((CustomMapTileProvider) tiles.get(2).getTileProvider()).prefix);
		click(R.id.changeoverlay_button);
		assertNull(((CustomMapTileProvider) map().getTileOverlays().get(2).getTileProvider()).prefix);

		assertScale("km");
		map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.46, 12.18), 21));
		// GoogleMap.moveCamera stores zoom 21 as given and then calls the camera change listener,
		// so the 19 seen here is set by the app in response.
		assertEquals(19f, map().getCameraPosition().zoom, 0);
		assertScale("m");
	}
}
