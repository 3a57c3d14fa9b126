package com.dorletix.android.travelgrading.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * After each normal layout pass, puts a dragged DraggableFloatingButton back at the edges it
 * recorded, so a relayout does not snap it to its layout-param position.
 */
public class MyCoordinatorLayout extends CoordinatorLayout {
    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for(int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if(child instanceof DraggableFloatingButton){
                DraggableFloatingButton fab = (DraggableFloatingButton) child;
                // -1 means the button was never dragged, so its regular position stays.
                if(fab.getLastLeft() != -1){
                    fab.layout(fab.getLastLeft(), fab.getLastTop(), fab.getLastRight(), fab.getLastBottom());
                }
                // Only the first DraggableFloatingButton child is handled; the loop stops there.
                break;
            }
        }
    }
}
