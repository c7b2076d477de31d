/*
 * Button that shows its label in the font asset named by the ubuntu_font string, loaded at the end
 * of every constructor.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import dk.cytato.koegeapp.R;

public class UbuntuFontButton extends Button {
  public UbuntuFontButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // isInEditMode is true only while a design tool renders the view, so the asset is not read
    // there.
    if (!isInEditMode()) setCustomFont(context);
  }

  public UbuntuFontButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) setCustomFont(context);
  }

  public UbuntuFontButton(Context context) {
    super(context);
    if (!isInEditMode()) setCustomFont(context);
  }

  /**
   * Each call loads the typeface afresh from the app's assets.
   */
  private void setCustomFont(Context ctx) {
    setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.ubuntu_font)));
  }
}
