/*
 * Text input field that swaps in the font asset named by the ubuntu_font string once each of the
 * three constructors has run.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import dk.cytato.koegeapp.R;

public class UbuntuEditText extends EditText {

  public UbuntuEditText(Context context) {
    super(context);
    // Design-tool previews keep the default typeface.
    if (!isInEditMode()) setCustomFont(context);
  }

  public UbuntuEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) setCustomFont(context);
  }

  public UbuntuEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!isInEditMode()) setCustomFont(context);
  }

  /**
   * The string resource gives an asset path, and a missing file makes createFromAsset throw, which
   * fails view inflation.
   */
  private void setCustomFont(Context ctx) {
    setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.ubuntu_font)));
  }
}
