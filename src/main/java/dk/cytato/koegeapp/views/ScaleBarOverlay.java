package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Map scale bar: a line across the view's width with the distance it stands for as its text.
 */
public class ScaleBarOverlay extends TextView {

	private Paint paint;

	public ScaleBarOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		// The color is read once here, so later text color changes don't recolor the bar.
		paint.setColor(getCurrentTextColor());
		paint.setStrokeWidth(3);
	}

	/**
	 * Sets the distance text, e.g. "250 m".
	 */
	public void setData(String distanceText) {
		setText(distanceText);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Raised by the stroke width so the 3 px line isn't clipped at the bottom edge.
		float y = getHeight() - paint.getStrokeWidth();
		canvas.drawLine(0, y, getWidth(), y, paint);
		// End ticks are a third of the height tall. The right tick is at width - 1 so it stays
		// inside the view.
		canvas.drawLine(0, y, 0, y - getHeight() / 3, paint);
		canvas.drawLine(getWidth() - 1, y, getWidth() - 1, y - getHeight() / 3, paint);
	}
}
