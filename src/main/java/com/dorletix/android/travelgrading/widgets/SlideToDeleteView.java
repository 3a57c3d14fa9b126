package com.dorletix.android.travelgrading.widgets;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;

/**
 * A row with a content view and a delete view side by side, swiped left to reveal the delete view
 * and right to hide it. dispatchTouchEvent first measures the gesture's angle and distance and
 * swallows moves that are too steep or too short; other events go to ViewDragHelper, which
 * captures either child and clamps its left edge, while onViewPositionChanged shifts the other
 * child by the same dx so both slide together. On release the captured child settles open or
 * closed by the sign of deltaX, and computeScroll drives that animation.
 */
public class SlideToDeleteView extends LinearLayout {


    /**
     * The row most recently captured across all instances; when another row is captured, this one
     * is relaid out, which puts its children back at their laid-out positions and closes it. The
     * soft reference does not keep the row alive by itself.
     */
    static SoftReference<SlideToDeleteView> sCurrentView;
    private ViewDragHelper dragHelper;

    /**
     * 内容部分
     **/
    private View contentView;
    /**
     * Cached in onLayout and used by the clamp, drag-range and release code.
     */
    private int contentWidth;

    /**
     * 删除按钮部分
     **/
    private View deleteView;
    private int deleteWidth;
    private Point originPoint = new Point();

    private float downRawX;
    private float downRawY;

    private float moveRawX;
    private float moveRawY;

    /**
     * Offsets from the down point as of the latest move; onViewReleased reads the sign of deltaX
     * to choose the settle target.
     */
    private float deltaX;
    private float absDeltaX;
    private float deltaY;

    private Context context;

    public SlideToDeleteView(Context context) {
        this(context, null);
    }

    public SlideToDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideToDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must inflate exactly two children, the content first and the delete view
        // second; onLayout reads both and would throw on a missing one.
        contentView = getChildAt(0);
        deleteView = getChildAt(1);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass, including one from requestLayout, puts the children back at their
        // LinearLayout positions, so the origin and widths are refreshed here.
        originPoint.x = contentView.getLeft();
        originPoint.y = contentView.getTop();

        contentWidth = contentView.getWidth();
        deleteWidth = deleteView.getWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveRawX = ev.getRawX();
                moveRawY = ev.getRawY();
                deltaX = moveRawX - downRawX;
                deltaY = moveRawY - downRawY;
                absDeltaX = Math.abs(deltaX);

                // 判断角度决定是否拦截事件
                double slope = Math.abs(deltaY / deltaX);
                // Angle of the move from horizontal, in degrees.
                double angle = Math.toDegrees(Math.atan(slope));
                // A move steeper than 60 degrees, or under 50 px sideways, is consumed here and
                // reaches neither the children nor the drag helper. For dx=30, dy=10 the angle is
                // about 18.4 but 30 < 50, so it is consumed; for dx=100, dy=20 it is about 11.3
                // and goes on. A move with dx=0 gives 90 degrees and is consumed.
                if (angle > 60 || (angle <= 60 && absDeltaX < 50)) {
                    return true;
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        int action = MotionEventCompat.getActionMasked(ev);
        // Up and cancel are never intercepted, so a tap on a child can complete as a click.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            //不拦截事件
            return false;
        }

        // Intercepts once the helper decides a drag has started, taking the rest of the gesture
        // away from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true keeps later events of the gesture coming here so the helper can follow
        // the drag.
        dragHelper.processTouchEvent(event);

        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the animation started by settleCapturedViewAt; invalidate
        // schedules another frame until it reports done.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can start the drag; the other follows through onViewPositionChanged.
            boolean captured = (child == contentView || child == deleteView);

            SlideToDeleteView swipeView = (sCurrentView == null ? null : sCurrentView.get());
            if (captured) {
                if (swipeView != null && swipeView != SlideToDeleteView.this) {
                    swipeView.requestLayout();
                }
                sCurrentView = new SoftReference<SlideToDeleteView>(SlideToDeleteView.this);
            }
            return captured;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper count horizontal motion past the touch slop as a
            // drag, even over clickable children.
            return contentWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            int newLeft = 0;
            if (child == contentView) {
                // The content's left is kept in [-deleteWidth, 0]; with deleteWidth 200, left 30
                // becomes 0 and left -250 becomes -200.
                if (left >= 0) { // contentview 超出初始位置右侧
                    newLeft = 0;
                } else {
                    // 防止越过deleteview
                    if (Math.abs(left) > deleteWidth) {
                        newLeft = -deleteWidth;
                    } else {
                        newLeft = left;
                    }
                }
            } else if (child == deleteView) {
                // The delete view's left is kept in [contentWidth - deleteWidth, contentWidth];
                // with contentWidth 1000 and deleteWidth 200, left 1100 becomes 1000 and left 700
                // becomes 800.
                if (left >= contentWidth) { // deleteview 超出初始位置右侧
                    newLeft = contentWidth;
                } else {
                    // 防止越过contentview
                    if (Math.abs(left) < contentWidth - deleteWidth) {
                        newLeft = contentWidth - deleteWidth;
                    } else {
                        newLeft = left;
                    }
                }
            }
            return newLeft;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == contentView) {
                // offsetLeftAndRight moves the other child without a layout pass, so the pair
                // stays joined.
                deleteView.offsetLeftAndRight(dx);
            } else if (changedView == deleteView) {
                contentView.offsetLeftAndRight(dx);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            if (releasedChild == contentView) {
                // The choice uses the sign of deltaX from the last move, not the release velocity
                // xvel; a right swipe closes the row and a left swipe opens it by the delete
                // view's width.
                if (deltaX > 0) { // 右滑
                    dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                } else { // 左滑
                    dragHelper.settleCapturedViewAt(originPoint.x - deleteView.getWidth(), originPoint.y);
                }
            } else { // 拖动的是删除按钮
                // The delete view settles at the content's width when closing, or at contentWidth
                // - deleteWidth when open.
                if (deltaX > 0) {
                    dragHelper.settleCapturedViewAt(contentView.getWidth(), originPoint.y);
                } else {
                    dragHelper.settleCapturedViewAt(contentWidth - deleteWidth, originPoint.y);
                }
            }

            invalidate();
        }
    }
}
