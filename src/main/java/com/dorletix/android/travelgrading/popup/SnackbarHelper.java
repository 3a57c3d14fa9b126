/*
 * Shows a short snackbar on the activity's content view, with a red background and a warning icon
 * to the left of its text. The icon is drawn into a bitmap by drawableToBitmap and resized by
 * scaleDrawable to a square whose side comes from 14 sp. It is then given bounds so the TextView
 * can draw it.
 */
package com.dorletix.android.travelgrading.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ScreenUtils;

/**
 * 创建Snackbar的工具类
 */
public class SnackbarHelper {

    /**
     * 创建一个Warn Snackbar
     */
    public static void showWarnSnackbar(Activity activity, CharSequence text) {
        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), text, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        Drawable icon = activity.getResources().getDrawable(R.drawable.icon_warn);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        // Converting from sp makes the icon size follow the user's font scale, like the snackbar
        // text.
        int scaleDrawableSize = ScreenUtils.sp2px(activity, 14.0f);
        icon = scaleDrawable(icon, scaleDrawableSize, scaleDrawableSize);
        icon = scaleDrawable(icon, scaleDrawableSize, scaleDrawableSize);
        // 缩放后的新图没有 bounds，不设就画不出来
        icon.setBounds(0, 0, scaleDrawableSize, scaleDrawableSize);
        textView.setCompoundDrawables(icon, null, null, null);
        snackbar.show();
    }

    /**
     * @param drawable 原图
     * @param width    图象宽度 单位px
     * @param height   图象高度 单位px
     */
    static Drawable scaleDrawable(Drawable drawable, int width, int height) {
        // Scaling is based on intrinsic size, so the drawable needs a positive intrinsic width and
        // height. Example: a 48 px icon scaled to 42 px gives a factor of 0.875 in each direction.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable); // drawable转换成bitmap
        Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
        float scaleWidth = ((float) width / w); // 计算缩放比例
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, w, h, matrix, true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        return new BitmapDrawable(newbmp);
    }

    static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, which takes half the memory of ARGB_8888. Any transparency
        // needs the alpha channel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565; // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
        // This overwrites any bounds the caller set on the drawable with its intrinsic size before
        // drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // 把drawable内容画到画布中
        return bitmap;
    }
}
