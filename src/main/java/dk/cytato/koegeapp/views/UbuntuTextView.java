/*
 * Read-only text view that switches to the font asset named by the ubuntu_font string as soon as
 * any of its constructors finishes.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dk.cytato.koegeapp.R;

public class UbuntuTextView extends TextView {

  public UbuntuTextView(Context context) {
    super(context);
    // Skipping in edit mode keeps layout previews on the default typeface.
    if (!isInEditMode()) setCustomFont(context);
  }

  public UbuntuTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) setCustomFont(context);
  }

  public UbuntuTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!isInEditMode()) setCustomFont(context);
  }

  private void setCustomFont(Context ctx) {
    // An absent asset at that path makes createFromAsset throw during construction.
    setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.ubuntu_font)));
  }
}
