/*
 * A TextView that takes its typeface from a font in app assets, whose path is given by a string
 * resource. All constructors set it after the superclass constructor runs, unless the view is in
 * the layout editor's edit mode, where loading is skipped.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dk.cytato.koegeapp.R;

public class OpenSansTextView extends TextView {
	public OpenSansTextView(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			this.setCustomFont(context);
		}
	}

	public OpenSansTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			this.setCustomFont(context);
		}
	}

	public OpenSansTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			this.setCustomFont(context);
		}
	}

	private void setCustomFont(Context ctx) {
		// Each instance builds its own Typeface from assets.
		this.setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.open_sans_font)));
	}
}
