/*
 * A TextView whose typeface is replaced by a font loaded from app assets, the asset path being
 * read from a string resource. Every constructor applies it after the superclass setup, except in
 * the layout editor's edit mode, where asset fonts are not loaded.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dk.cytato.koegeapp.R;

public class BoldOpenSansTextView extends TextView {
	public BoldOpenSansTextView(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			this.setCustomFont(context);
		}
	}

	public BoldOpenSansTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			this.setCustomFont(context);
		}
	}

	public BoldOpenSansTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			this.setCustomFont(context);
		}
	}

	private void setCustomFont(Context ctx) {
		// A fresh Typeface is created from assets for each instance.
		this.setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.open_sans_bold_font)));
	}
}
