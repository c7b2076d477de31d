/*
 * A RelativeLayout that shows a year inside the timeline bubble layout. Constructors only keep the
 * context; initialize inflates the layout into this view and fills in the year, so nothing shows
 * until it has been called.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.cytato.koegeapp.R;

/**
 * View for bubble that helps layout the timeline
 * 
 * 
 */
public class TimelineBubbleView extends RelativeLayout {

	private Context context;
	private TextView bubbleYear;

	public TimelineBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TimelineBubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TimelineBubbleView(Context context) {
		super(context);
		this.context = context;
	}

	public void initialize(int year) {

		inflate(context, R.layout.timeline_bubble_view, this);

		bubbleYear = (TextView) this.findViewById(R.id.timeline_bubble_year);
		// Concatenating with "" turns the int into its decimal text.
		bubbleYear.setText("" + year);
	}
}
