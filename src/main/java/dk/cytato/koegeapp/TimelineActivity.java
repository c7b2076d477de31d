package dk.cytato.koegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.cytato.koegeapp.model.Article;
import dk.cytato.koegeapp.model.Statics;
import dk.cytato.koegeapp.views.TimelineArticleView;
import dk.cytato.koegeapp.views.TimelineBubbleView;

import java.util.ArrayList;

/**
 * Lays out articles on two sides of a vertical timeline, Danish on the left and Swedish on the
 * right, grouped by year with a year bubble in the middle. Tapping an article returns its path as
 * the result.
 */
public class TimelineActivity extends FragmentActivity
{
	private RelativeLayout content;
	
	private RelativeLayout popup;
	private View popupShade;
	private TextView popupTitle;
	private TextView popupSummary;
	private ImageView popupImage;
	private ImageView popupFlag;
	
	private TextView timelineHeader;

	private Article openArticle;
	ArrayList<ArrayList<Article>> sameyear; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline);
		
		content = (RelativeLayout) findViewById(R.id.timeline_scroller_content);
		
		timelineHeader = (TextView) findViewById(R.id.timeline_header_date);
		
		// Assumes at least one year containing at least one article, and a year of at least two
		// digits. For example, 1658 gives the header "1600".
		sameyear = Statics.getAllArticlesSortedByYear();
		String firstYear = sameyear.get(0).get(0).getYear()+"";
		timelineHeader.setText(firstYear.substring(0,2)+"00");
		
		
		popup = (RelativeLayout)findViewById(R.id.timeline_popup);
		popupShade = findViewById(R.id.timeline_popup_shade);
		
		popupTitle = (TextView)findViewById(R.id.timeline_popup_title);
		
		popupSummary = (TextView)findViewById(R.id.timeline_popup_summary);
		popupSummary.setMovementMethod(new ScrollingMovementMethod());
		
		popupImage = (ImageView)findViewById(R.id.timeline_popup_image);
		popupFlag = (ImageView)findViewById(R.id.timeline_popup_flag);
		setUpArticles();
	}

	public void setUpArticles(){
		
		float y = 30,
				yShift = Statics.pxFromDp(40,this);
			
		// The Danish column centre is at a quarter of the screen width and the Swedish one at
		// three quarters. For example, on a 1080 px screen that is 270 and 810 before centring.
		float sX = Statics.getScreenWidth(this)/4*3, //dx of swedish articles
				dX = Statics.getScreenWidth(this)/4,  //dx of danish articles
				sY = y,  			//start y position both sides 
				dY = y,
				articlePaddingWidth = Statics.pxFromDp(220,this); //Article width 
			
		// Subtracting half the article width centres each article on its column's x position.
		sX = sX-(int)articlePaddingWidth/2; 	//dx offset to center articles on their side of the timeline  
		dX = dX-(int)articlePaddingWidth/2;
	
		int articleY = 0;
		
		// articleY counts rows across all years. It grows once per year and once more for each
		// further article from the same country in that year.
		for (int i = 0; i < sameyear.size(); i++)
		{
			ArrayList<Article> thisyear = sameyear.get(i);
			
			// X - Position depends on the country
			// Y - Position depends on number of articles this year
			//     and if all articles this year are from the same country, 
			//     they're stacked below the other
			
			int countSwedish =  0; //Number of swedish articles of this year
			int countDanish = 0;
			for(int j = 0; j < thisyear.size(); j++){
				Article art = thisyear.get(j);
			
				// Articles whose country is neither Danish nor Swedish are skipped, but they still
				// count toward the year size used for the bubble.
				if(art.country == Statics.DANISH){ //Country = danish. art placed by danish view
					
					//A further danish article this year goes one row further down
					if(countDanish > 0) articleY++; 
					
					//moves down every article to avoid overlap
					if(articleY > 0) dY = y + (articleY*Statics.pxFromDp(60, this)) + (articleY*yShift);
					
					addArticleView(art,dX,dY);
					countDanish++; 
				} else if(art.country == Statics.SWEDISH){ //Country = swedish. art placed by swedish view
					
					if(countSwedish > 0) articleY++;
					
					if(articleY > 0) sY = y + (articleY*Statics.pxFromDp(60, this)) + (articleY*yShift);
					
					addArticleView(art,sX,sY);
					countSwedish++;
				}
				
				// Adds year label to left/right of the timeline
				if(j == 0){ //Only for first article for this year
					
					int timebubleH = Statics.pxFromDp(60,this);
				
					if(thisyear.size() == 1){ //If only one article in the year
						
						if(art.country == Statics.DANISH){
							addTimeBuble(art.getYear(),dY);
						} else if (art.country == Statics.SWEDISH){
							addTimeBuble(art.getYear(), sY);
						}
						
					} else if (thisyear.size() == 2){ //If two article in the year
						
						Article art2 = thisyear.get(1); //next article 
						
						//if both are from the same country place the bubble between them, or else at the current row
						if(art.country == Statics.DANISH && art2.country == Statics.DANISH){
							// When both articles are on the same side, the bubble is placed
							// between the two rows. dY has already moved to the second row here.
							addTimeBuble(art.getYear(), timebubleH-yShift+dY + Statics.pxFromDp(50, this)/2);
						} else if (art.country == Statics.SWEDISH && art2.country == Statics.SWEDISH){
							addTimeBuble(art.getYear(), timebubleH-yShift+sY + Statics.pxFromDp(50, this)/2);
						} else {
							
							// Recomputes dY for the current row, so the bubble aligns with that
							// row even if the Danish side has not moved since an earlier year.
							if(articleY > 0) dY = y + (articleY*timebubleH) + (articleY*yShift);
							addTimeBuble(art.getYear(), dY);
						}
					} else if (thisyear.size() == 3){ //If three articles in the year
						
						// Years with more than three articles get no bubble.
						if(articleY > 0) dY = y + (articleY*timebubleH) + (articleY*yShift);
						addTimeBuble(art.getYear(), timebubleH-yShift+dY + Statics.pxFromDp(50, this)/2);
					}
				}
			}
			articleY++;
		}
	}
	
	
	/**
	 * The line's height is set once the window has focus, because content has its measured height
	 * only after layout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			View timelineLine = findViewById(R.id.timeline_line);
			RelativeLayout.LayoutParams timelineParams = (RelativeLayout.LayoutParams) timelineLine.getLayoutParams();
			timelineParams.height = content.getHeight();
			timelineLine.setLayoutParams(timelineParams);
		}
	}
	
	public void addArticleView(Article article, float dX, float dY){
		System.out.println("Adding view at x:"+dX+"y:"+dY);
		TimelineArticleView tav = new TimelineArticleView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins((int) dX, (int) dY, 0, 0);
		tav.setLayoutParams(lp);
		tav.initialize(article);
		tav.findViewById(R.id.timeline_article_background).setTag(article);
		content.addView(tav);
	}
	
	public void addTimeBuble(int year, float dY){
		int timebubleW = Statics.pxFromDp(50,this);
		int timebubleH = Statics.pxFromDp(50,this);
		System.out.println("Adding bubble with year:"+year+"y:"+dY);
		TimelineBubbleView tbv = new TimelineBubbleView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(timebubleW, timebubleH);
		// The bubble is centred horizontally, and vertically on an assumed 160dp article height
		// starting at dY.
		lp.setMargins(
				Statics.getScreenWidth(this)/2-timebubleW/2,
				(int) dY+Statics.pxFromDp(160, this)/2-timebubleH/2,
				0, 0);
		tbv.setLayoutParams(lp);
		tbv.initialize(year);
		content.addView(tbv);
	}

	public void buttonClicked(View v)
	{
		switch (v.getId())
		{
			case R.id.back_button:
			{
				System.out.println("Finish");
				finish();
				break;
			}
			
			case R.id.timeline_article_background:
			{
				returnArticle((Article)v.getTag());
				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * The article path is returned to the caller under the key package name + "article", and the
	 * activity closes.
	 */
	private void returnArticle(Article article)
	{
		Intent output = new Intent();
		output.putExtra(this.getPackageName()+"article", article.getPath());
		setResult(RESULT_OK, output);
		finish();
	}
}
