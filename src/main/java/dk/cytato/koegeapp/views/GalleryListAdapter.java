/*
 * Lays out gallery thumbnails two per row, so row p shows images 2p and 2p+1, each loaded through
 * Picasso from its small URL. The adapter is also the click listener of both image views: it reads
 * the GalleryImage stored in the tapped view's tag and hands its large URL to imageInterface when
 * one is set.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import dk.cytato.koegeapp.R;
import dk.cytato.koegeapp.model.GalleryImage;
import dk.cytato.koegeapp.model.GalleryImageInterface;

import java.util.ArrayList;

/**
 * List adapter used for populating gallery items
 * 
 * 
 */
public class GalleryListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Static and shared by all instances; each constructor reassigns it.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<GalleryImage> imageUrls = new ArrayList<GalleryImage>();
	/**
	 * Optional receiver for taps; while null, taps do nothing.
	 */
	public GalleryImageInterface imageInterface;

	public GalleryListAdapter(Context context, ArrayList<GalleryImage> imageUrls) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageUrls = imageUrls;
	}

	/**
	 * Integer division drops an odd last image: 5 images give 2 rows, showing images 0 to 3.
	 */
	@Override
	public int getCount() {

		// every listview row has two images, so the size will be half
		return this.imageUrls.size() / 2;
	}

	@Override
	public Object getItem(int i) {

		return this.imageUrls.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Get the current pair of images
		GalleryImage image1 = this.imageUrls.get(position * 2);
		// For position 1 the pair is indices 2 and 3.
		GalleryImage image2 = this.imageUrls.get(position * 2 + 1);

		GalleryViewHolder holder;

		if (convertView == null) {
			// no view to recycle, inflate a new one
			convertView = inflater.inflate(R.layout.gallery_item, parent, false);

			holder = new GalleryViewHolder();
			holder.image1 = (ImageView) convertView.findViewById(R.id.gallery_item1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.gallery_item2);

			// Listeners are set once per inflated row; the tags below change on every bind, so a
			// recycled view reports its current image.
			holder.image1.setOnClickListener(this);
			holder.image2.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		holder.image1.setTag(image1);
		holder.image2.setTag(image2);

		if (this.imageUrls.get(position * 2) != null) {
			Picasso.with(this.context)
					.load(image1.getSmallImageUrl())
					.into(holder.image1);
		}

		if (this.imageUrls.get(position * 2 + 1) != null) {
			Picasso.with(this.context)
					.load(image2.getSmallImageUrl())
					.into(holder.image2);
		}
		return convertView;
	}

	/**
	 * Only replaces the list; no change notification is sent from here.
	 */
	public void setData(ArrayList<GalleryImage> imageUrls) {
		this.imageUrls = imageUrls;
	}

	@Override
	public void onClick(View v) {
		// The tag is the GalleryImage bound to this view in getView.
		GalleryImage gi = (GalleryImage) v.getTag();
		if (this.imageInterface != null) {
			this.imageInterface.imageClickedWithUrl(gi.getLargeImageUrl());
		}
	}
}
