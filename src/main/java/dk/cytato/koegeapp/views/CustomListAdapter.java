/*
 * Builds article list rows, each showing an article's summary, title, a country flag and its first
 * image loaded from local storage through Picasso. Rows are reused via a ListViewHolder kept in
 * the view's tag. refreshGrid only tells the list view to redraw from the same list object, so
 * changes have to be made to the list passed to the constructor.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dk.cytato.koegeapp.R;
import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.Statics;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter class for the articles list
 * 
 * 
 */
public class CustomListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static and shared by all instances; each constructor reassigns it.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<Article> articles = new ArrayList<Article>();

	public CustomListAdapter(Context c, ArrayList<Article> articles) {
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.articles = articles;
	}

	@Override
	public int getCount() {

		return this.articles.size();
	}

	@Override
	public Object getItem(int i) {

		return this.articles.get(i);
	}

	@Override
	public long getItemId(int i) {

		// The position is used as the row id.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View vi = convertView;
		ListViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.article_list_item, null);

			holder = new ListViewHolder();
			holder.articleImage = (ImageView) vi.findViewById(R.id.list_item_image);
			holder.articleTitle = (TextView) vi.findViewById(R.id.list_item_title);
			holder.articleText = (TextView) vi.findViewById(R.id.list_item_text);
			holder.articleFlag = (ImageView) vi.findViewById(R.id.list_item_flag);

			vi.setTag(holder);
		} else {
			holder = (ListViewHolder) vi.getTag();
		}

		if (articles.get(i) != null) {
			Article currentArticle = articles.get(i);
			holder.articleText.setText(currentArticle.getSummary());
			holder.articleTitle.setText(currentArticle.getTitle());

			// Any country value other than Statics.DANISH gets the Swedish flag.
			if (currentArticle.getCountry() == Statics.DANISH) {
				holder.articleFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_danish));
			} else {
				holder.articleFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag_swedish));
			}

			// With no images the ImageView is left untouched, so a recycled row can still show the
			// previous article's picture.
			if (currentArticle.getImages().length > 0) {
				// The file is the Statics base path plus the first image name; Picasso fits it to
				// the ImageView before applying the rounded transformation with radius 70 and
				// margin 0.
				String filePath = Statics.getBasePath(context, true) + currentArticle.getImages()[0];
				int radius = 70;
				int margin = 0;
				Picasso.with(context).load(new File(filePath)).fit().transform(new RoundedTransformation(radius, margin)).into(holder.articleImage);
			}

		}

		return vi;
	}

	/**
	 * Refreshes the grid with articles
	 */
	public void refreshGrid() {
		this.notifyDataSetChanged();
	}
}
