/*
 * A floating action button the user can drag inside its parent, held within the parent's bounds
 * less the button's own margins. Each move repositions the view directly with layout() and records
 * the new edges, which MyCoordinatorLayout reads after a relayout to put the button back where it
 * was dragged. On release, how long the press lasted decides whether the superclass sees a click
 * or a cancel.
 */
package com.dorletix.android.travelgrading.widgets;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 可拖动的FloatingActionButton
 */
public class DraggableFloatingButton extends FloatingActionButton {

	public DraggableFloatingButton(Context context) {
		super(context);
	}

	public DraggableFloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Raw screen coordinates of the previous event; each move shifts the button by the difference
	 * from these.
	 */
	private int lastTouchX, lastTouchY;
	private long downTime,upTime;

	/**
	 * -1 means the button has not been dragged yet; MyCoordinatorLayout checks lastLeft against
	 * this value before restoring a position.
	 */
	private int lastLeft = -1;
	private int lastRight = -1;
	private int lastTop = -1;
	private int lastBottom = -1;

	public int getLastLeft() {
		return lastLeft;
	}

	public int getLastRight() {
		return lastRight;
	}

	public int getLastTop() {
		return lastTop;
	}

	public int getLastBottom() {
		return lastBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int touchX = (int) event.getRawX();
		final int touchY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates are used because the view itself moves, so coordinates relative to
			// it would shift with every step.
			int dX = touchX - lastTouchX;
			int dY = touchY - lastTouchY;
			int newLeft = getLeft() + dX;
			int newRight = getRight() + dX;
			int newTop = getTop() + dY;
			int newBottom = getBottom() + dY;

			int minMarginLeft = 0;
			int minMarginRight = 0;
			int minMarginTop = 0;
			int minMarginBottom = 0;
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
				minMarginLeft = params.leftMargin;
				minMarginRight = params.rightMargin;
				// The top limit is five times the top margin, while the other sides use their
				// margins as they are.
				minMarginTop = params.topMargin * 5;
				minMarginBottom = params.bottomMargin;
			}

			if (getParent() != null && getParent() instanceof ViewGroup) {
				ViewGroup parentView = (ViewGroup) getParent();
				int parentWidth = parentView.getWidth();
				int parentHeight = parentView.getHeight();

				// 不能超出父容器边界
				if (newLeft < minMarginLeft) { // 超出左边界
					// Clamping one edge sets the opposite edge from the view's size, so the width
					// is kept; with a left margin of 16 and width 56, a drag to left -10 becomes
					// left 16, right 72.
					newLeft = minMarginLeft;
					newRight = minMarginLeft + getWidth();
				}
				if (newRight > (parentWidth - minMarginRight)) { // 超出右边界
					newRight = parentWidth - minMarginRight;
					newLeft = newRight - getWidth();
				}
				if (newTop < minMarginTop) { // 超出上边界
					newTop = minMarginTop;
					newBottom = minMarginTop + getHeight();
				}
				if (newBottom > (parentHeight - minMarginBottom)) { // 超出下边界
					newBottom = parentHeight - minMarginBottom;
					newTop = newBottom - getHeight();
				}

				// The edges are saved so a later layout pass in the parent can restore them
				// instead of the layout-param position.
				layout(newLeft, newTop, newRight, newBottom);
				lastLeft = newLeft;
				lastRight = newRight;
				lastTop = newTop;
				lastBottom = newBottom;
			}

			break;
		case MotionEvent.ACTION_UP:
			lastTouchX = touchX;
			lastTouchY = touchY;
			upTime = System.currentTimeMillis();
			// Presses of 200 ms or less go to the superclass as a normal click. Longer ones reach
			// it as a cancel, which clears the pressed state without firing the click listener.
			if((upTime - downTime) <= 200){ // 两个时间差不超过200ms即为点击事件
				return super.onTouchEvent(event);
			}else{
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}

		// Down and move events end up here, storing the touch point so the next move measures from
		// it.
		lastTouchX = touchX;
		lastTouchY = touchY;
		return super.onTouchEvent(event);
	}
}
