/*
 * Full-screen view that paints a list of FloatGuideElements and turns taps into element callbacks.
 * onDraw walks the list in order, so later elements paint over earlier ones; type 0 is a dim layer
 * with a clipped hole, 1 is wrapped text and 2 a bitmap. onTouchEvent records where a press starts
 * and, on release, fires the listener of each element whose four-entry bounds contain both points.
 * setElementList must be called before the first release, since the touch handler iterates the
 * list without a null check.
 */
package com.dorletix.android.travelgrading.ui.floatGuide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.dorletixBase.helper.ImageSaver;

import java.util.List;

public class FloatGuideView extends View{
	private int screenWidth, screenHeight;
	private Context context;
	private float downY, downX;
	private float upX, upY;
	private List<FloatGuideElement> elements;
	public FloatGuideView(Context context) {
		this(context, null);
	}

	public FloatGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initScreenSize();
	}

	private void initScreenSize() {
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (elements == null || elements.size() <= 0) {
			return;
		}
		for (FloatGuideElement element : elements) {
			// Saving and restoring around each element keeps its clip and translation from
			// affecting the next one.
			canvas.save();
			switch (element.type) {
				case 0: // cut-out window over a dimmed screen
					if (element.path != null) {
						canvas.clipPath(element.path);
					} else {
						Path path = new Path();
						// Without a path, locations are read as centre x, centre y and radius.
						path.addCircle(element.locations[0], element.locations[1], element.locations[2], Path.Direction.CCW);
						canvas.clipPath(path);
					}
					// REVERSE_DIFFERENCE leaves the screen rectangle minus the hole, so drawColor
					// fills everything except the cut-out.
					canvas.clipRect(0, 0, screenWidth, screenHeight, Region.Op.REVERSE_DIFFERENCE);
					canvas.drawColor(getResources().getColor(R.color.colorFloatView));
					break;
				case 1: // text
					TextPaint textPaint = new TextPaint();
					textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
					if (element.locations.length == 4){
						textPaint.setTextSize(element.locations[3]);
					} else {
						textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.float_text_size));
					}
					String text = getResources().getString(element.resId);
					// Text wraps at locations[2] pixels wide and is drawn from the translated
					// origin.
					StaticLayout staticLayout = new StaticLayout(text, textPaint, element.locations[2], Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
					canvas.translate(element.locations[0], element.locations[1]);
					staticLayout.draw(canvas);
					break;
				case 2: // image
					canvas.translate(element.locations[0], element.locations[1]);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), element.resId);
					if (element.locations.length == 4){
						// With right and bottom known, the bitmap is scaled to fit the bounds; for
						// example, 390, 1770, 690, 1870 gives 300 by 100.
						int scaleWidth = element.locations[2]- element.locations[0];
						int scaleHeight = element.locations[3] - element.locations[1];
						if (scaleHeight > 0 && scaleWidth > 0)
							bitmap = ImageSaver.scaleBitmap(bitmap, scaleWidth, scaleHeight);
					}
					canvas.drawBitmap(bitmap, 0, 0, null);
					break;
				default:
					break;
			}

			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				upY = event.getY();
				upX = event.getX();

				// a tap counts only if both down and up fall inside the element's bounds
				for (FloatGuideElement element : elements){
					// The comparisons are strict, so a press exactly on an edge does not count,
					// and several overlapping elements can all fire.
					if (element.locations.length == 4
							&& downX > element.locations[0]
							&& downX < element.locations[2]
							&& downY > element.locations[1]
							&& downY < element.locations[3]
							&& upX > element.locations[0]
							&& upX < element.locations[2]
							&& upY > element.locations[1]
							&& upY < element.locations[3]
							&& element.clickListener != null) {
						element.clickListener.onClick(context);
					}
				}
				break;
		}
		// Returning true claims every gesture, which is what lets this view receive ACTION_UP
		// after ACTION_DOWN.
		return true;
	}

	public void setElementList(List<FloatGuideElement> elements) {
		this.elements = elements;
		invalidate();
	}
}
