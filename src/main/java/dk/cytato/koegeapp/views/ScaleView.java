/*
 * Shows a bitmap centred in the view with icons at fractional positions, pans with one finger,
 * pinch-zooms between 0.5x and 3x, and turns short taps into hotspot selections. onDraw applies
 * pan and zoom, draws image and icons and records each icon's centre in locations; canvasClicked
 * maps a tap back into that space and reports the nearest icon index, or -1, to the
 * HotspotFragment. setImagePath has to run before the first layout, when the image is decoded, and
 * setIconPath before points are drawn.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import dk.cytato.koegeapp.HotspotFragment;
import dk.cytato.koegeapp.model.Statics;

import java.util.ArrayList;

/**
 * Class used for displaying images that can be pinched and zoomed. Used by the HotspotFragment.
 * 
 */
public class ScaleView extends RelativeLayout {

	private Context context;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Current zoom, multiplied by each pinch step and held between 0.5 and 3.0.
	 */
	private float mScaleFactor = 1.f;

	private Bitmap image;
	private Bitmap icon;
	private String imagePath;
	private ArrayList<PointF> points;

	/**
	 * Canvas clip edges after translate and scale, saved by onDraw for mapping taps.
	 */
	private int canvasLeft;
	private int canvasTop;
	private Paint paint;
	/**
	 * Icon centres in drawing coordinates, in the same order as points.
	 */
	private PointF[] locations = new PointF[0];

	private HotspotFragment hsf;

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
	}

	public ScaleView(Context context) {

		super(context);
		this.initialize(context);
	}

	public void setHotspotFragment(HotspotFragment hsf) {
		this.hsf = hsf;
	}

	private void initialize(Context context) {
		this.context = context;
		this.mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		this.paint = new Paint();
		// ViewGroups skip onDraw by default; without this the image and icons would never be
		// drawn.
		this.setWillNotDraw(false); // use this if we intend to draw

		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on its first call, so the image is decoded only once, at the first
				// layout when the view width is known.
				ScaleView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (ScaleView.this.imagePath != null) {
					ScaleView.this.image = Statics.decodeSampledBitmapFromResourceWithScaledWidth(Statics.getBasePath(context, true) + ScaleView.this.imagePath, ScaleView.this.getWidth());
					System.out.println(ScaleView.this.image.getWidth() + " / " + ScaleView.this.image.getHeight());
					System.out.println(ScaleView.this.getWidth() + " / " + ScaleView.this.getHeight());
					ScaleView.this.invalidate();
				}
			}
		});

	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}

	public void setIconPath(String path) {
		// Decoded immediately with 30 as the width argument, unlike the image, which waits for
		// layout.
		this.icon = Statics.decodeSampledBitmapFromResourceWithScaledWidth(Statics.getBasePath(this.context, true) + path, 30);
		this.invalidate();
	}

	public void setPoints(ArrayList<PointF> points) {
		this.points = points;
	}

	float mLastTouchX;
	float mLastTouchY;
	int INVALID_POINTER_ID = -1;
	int mActivePointerId;
	float mPosX;
	float mPosY;
	/**
	 * Where the first finger went down, used to tell a tap from a drag.
	 */
	float mDownX;
	float mDownY;
	boolean shouldScale;

	/*
	 * This handles panning and zooming of the view. A short tap is passed on as a click on the canvas.
	 */

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees every event first so the move case can ask whether a pinch is in
		// progress.
		this.mScaleDetector.onTouchEvent(ev);
		float x;
		float y;
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			x = ev.getX();
			y = ev.getY();
			this.mLastTouchX = x;
			this.mLastTouchY = y;
			this.mDownX = x;
			this.mDownY = y;
			this.mActivePointerId = ev.getPointerId(0);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(this.mActivePointerId);
			x = ev.getX(pointerIndex);
			y = ev.getY(pointerIndex);

			// Only move if the ScaleGestureDetector isn't processing a gesture.
			if (!this.mScaleDetector.isInProgress()) {
				final float dx = x - this.mLastTouchX;
				final float dy = y - this.mLastTouchY;

				this.mPosX += dx;
				this.mPosY += dy;

				this.invalidate();
			}

			// Updated even during a pinch, so panning resumes from the current finger position
			// without a jump.
			this.mLastTouchX = x;
			this.mLastTouchY = y;

			break;
		}

		case MotionEvent.ACTION_UP: {
			System.out.println("Up!");
			this.mActivePointerId = this.INVALID_POINTER_ID;
			x = ev.getX();
			y = ev.getY();
			// Moves under 10 px count as taps: down at (100,100) and up at (106,108) is exactly 10
			// apart, so no tap.
			if (Math.sqrt(Math.pow(x - this.mDownX, 2) + Math.pow(y - this.mDownY, 2)) < 10) {
				this.canvasClicked(x, y);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			this.mActivePointerId = this.INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == this.mActivePointerId) {
				// When the tracked finger lifts, the other of the first two pointers takes over
				// and the last position resets to it, so the pan does not jump.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				this.mLastTouchX = ev.getX(newPointerIndex);
				this.mLastTouchY = ev.getY(newPointerIndex);
				this.mActivePointerId = ev.getPointerId(newPointerIndex);
			}
			break;
		}
		}

		return true;
	}

	private void canvasClicked(float x, float y) {

		if (this.hsf != null) { // this is the hotspot fragment, find the hotspot that has been tapped:
			// Undoes pan and zoom: with scale 2 and canvasLeft -50, a tap at x 300 maps to 300/2 -
			// 50 = 100.
			float clickedX = x / this.mScaleFactor + this.canvasLeft;
			float clickedY = y / this.mScaleFactor + this.canvasTop;
			System.out.println("Clicked: " + clickedX + " / " + clickedY);
			int nearest = -1;
			float minimumDistance = Float.MAX_VALUE;
			// locations is filled only by onDraw with an image and points; before that it is empty.
			for (int i = 0; i < this.locations.length; i++) {
				PointF sizePoint = new PointF(clickedX - this.locations[i].x, clickedY - this.locations[i].y);
				float len = sizePoint.length();
				System.out.println("X: " + this.locations[i].x + "   Y: " + this.locations[i].y);

				// Only icons within 30 units count and the closest wins; with none in range, -1 is
				// reported.
				if ((len < minimumDistance) && (len < 30)) {
					System.out.println("Found one!: " + i);
					nearest = i;
					minimumDistance = len;
				}

			}
			this.hsf.hotspotClicked(nearest);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			ScaleView.this.mScaleFactor *= detector.getScaleFactor();
			// A zoom of 2.5 times a step of 1.4 gives 3.5, which is clamped to 3.0.
			ScaleView.this.mScaleFactor = Math.max(0.5f, Math.min(ScaleView.this.mScaleFactor, 3.0f));
			ScaleView.this.shouldScale = true;
			ScaleView.this.invalidate();
			return true;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.translate(this.mPosX, this.mPosY);
		canvas.scale(this.mScaleFactor, this.mScaleFactor);
		this.canvasLeft = canvas.getClipBounds().left;
		this.canvasTop = canvas.getClipBounds().top;

		if (this.image != null) {
			// Integer halves centre the image: a 1080-wide view and an 800-wide image give left
			// 140.
			float left = (this.getWidth() / 2) - (this.image.getWidth() / 2);
			float top = (this.getHeight() / 2) - (this.image.getHeight() / 2);
			canvas.drawBitmap(this.image, left, top, this.paint);

			if ((this.points != null) && (this.points.size() > 0)) {
				this.locations = new PointF[this.points.size()];
				for (int i = 0; i < this.points.size(); i++) {

					PointF p = this.points.get(i);
					// Points are fractions of the image size: x 0.5 on that 800-wide image lands
					// 400 to the right of left.
					float x = left + (p.x * this.image.getWidth());
					float y = top + (p.y * this.image.getHeight());
					// Icons are drawn from their top-left corner, so adding half the icon size
					// stores the centre that taps are measured against.
					this.locations[i] = new PointF(x + (this.icon.getWidth() / 2), y + (this.icon.getHeight() / 2));
					canvas.drawBitmap(this.icon, x, y, this.paint);

				}

			}

		}

		canvas.restore();
	}
}
