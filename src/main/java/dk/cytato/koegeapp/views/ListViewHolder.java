/*
 * Caches an article row's image, title, text and flag views.
 */
package dk.cytato.koegeapp.views;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder {
	public ImageView articleImage;
	public TextView articleTitle;
	public TextView articleText;
	public ImageView articleFlag;
}
