/*
 * Holds one gallery row's two image views, stored as the row's tag.
 */
package dk.cytato.koegeapp.views;

import android.widget.ImageView;

public class GalleryViewHolder {
	public ImageView image1;
	public ImageView image2;
}
