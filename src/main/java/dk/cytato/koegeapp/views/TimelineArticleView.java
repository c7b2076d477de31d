package dk.cytato.koegeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dk.cytato.koegeapp.R;
import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.Statics;

import java.io.File;

/**
 * Article view for the timeline. Will show a thumbnail and a headline
 * 
 * 
 */
public class TimelineArticleView extends RelativeLayout {

	private Context context;
	private TextView articleTitle;
	private ImageView articleImage;
	private ImageView articleBackground;
	private Article article;

	public TimelineArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TimelineArticleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TimelineArticleView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Must be called once after construction; it inflates the layout and binds views for the
	 * article.
	 */
	public void initialize(Article a) {

		this.article = a;

		inflate(context, R.layout.timeline_article_view, this);

		articleImage = (ImageView) this.findViewById(R.id.timeline_article_image);
		articleBackground = (ImageView) this.findViewById(R.id.timeline_article_background);
		articleTitle = (TextView) this.findViewById(R.id.timeline_article_title);

		if (a.getImages().length > 0) {
			File image = new File(Statics.getBasePath(this.context, true) + a.getImages()[0]);
			int radius = 70;
			int margin = 0;
			Picasso.with(this.context).load(image).fit().transform(new RoundedTransformation(radius, margin)).into(articleImage);
		}

		// Danish articles use the left background; any other country shifts the image and title
		// and uses the right one.
		if (a.getCountry() == Statics.DANISH) { // Danish articles align to the left
			articleBackground.setImageResource(R.drawable.timeline_article_bg);
		} else {
			LayoutParams params = (LayoutParams) articleImage.getLayoutParams();
			// Margins given in dp are converted to pixels for this screen.
			params.leftMargin = Statics.pxFromDp(30, context);
			articleImage.setLayoutParams(params);
			params = (LayoutParams) articleTitle.getLayoutParams();
			params.rightMargin = Statics.pxFromDp(5, context);
			articleTitle.setLayoutParams(params);

			articleBackground.setImageResource(R.drawable.timeline_article_right_bg);

		}

		articleTitle.setText(a.getTitle());
	}

	/**
	 * Get the underlying Article object
	 * 
	 * @return the article shown by this view
	 */
	public Article getArticle() {
		return this.article;
	}
}
