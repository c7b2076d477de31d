/*
 * Shows one configuration page: the path is read from the fragment arguments, the JSON file is
 * loaded through Statics, and its title and body are picked by the current language. The title
 * goes into the header, and the body is wrapped in an HTML page shown by a WebView whose base URL
 * is the app's local base path.
 */
package dk.cytato.koegeapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import dk.cytato.koegeapp.model.J;
import dk.cytato.koegeapp.model.Statics;

import org.json.JSONObject;

public class PageFragment extends Fragment {

	private MainActivity ma;

	/**
	 * The argument is a configuration path, stored under PAGE_TYPE so it survives fragment
	 * re-creation.
	 */
	public static final PageFragment newInstance(String configPath)  {
		PageFragment f = new PageFragment();
		Bundle args = new Bundle();
		args.putString(Statics.PAGE_TYPE, configPath);
		f.setArguments(args);
		return f;
	}

	public void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

		View v = inflater.inflate(R.layout.fragment_page, container, false);
		
		this.ma = (MainActivity) this.getActivity();
		
		WebView wv = (WebView) v.findViewById(R.id.page_webview);
		
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				Log.d("MyApplication", cmsg.message() + " -- From line " + cmsg.lineNumber() + " of " + cmsg.sourceId());
				// Returning true marks the console message as handled once it is logged.
				return true;
			}
		});
		
		// A fully transparent background lets the layout behind the page show through.
		wv.setBackgroundColor(0x00000000);

		String page = this.getArguments().getString(Statics.PAGE_TYPE);

		JSONObject articleJson = Statics.loadConfigurationFile(this.ma, page);

		JSONObject title = J.getObject("title", articleJson);
		String titleRefined = J.getString(Statics.getLanguage(), title);

		TextView titleTextView = (TextView) v.findViewById(R.id.page_header);
		titleTextView.setText(titleRefined);

		JSONObject body = J.getObject("body", articleJson);
		String bodyRefined = J.getString(Statics.getLanguage(), body);

		System.out.println(bodyRefined);

		// The stylesheet link is relative, so content.css is found through the base URL built on
		// the next line.
		bodyRefined = "<html><head><link href='content.css' rel='stylesheet' type='text/css'><meta name='viewport' content='width="+wv.getWidth()+",initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no'></head><body>"+bodyRefined+"</body></html>";
		// A "file:" base URL makes relative links in the body and stylesheet resolve against local
		// files under the app's base path.
		String s = "file:" + Statics.getBasePath(this.ma, true);
		wv.loadDataWithBaseURL(s, bodyRefined, "text/html", "UTF-8", null);
		
		return v;
	}

}
