package com.dorletix.android.dorletixBase.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodHelper.hideSoftInput(activity, view);
    }

    /**
     * 窗口可见区域比窗口矮出四分之一以上时，认为软键盘已弹出
     */
    public static boolean isKeyboardShown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.height() > root.getHeight() / 4;
    }
}
