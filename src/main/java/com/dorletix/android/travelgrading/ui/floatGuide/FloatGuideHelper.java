/*
 * Builds the element lists for two kinds of guide overlay and launches FloatGuideActivity to show
 * them. Each public method assembles FloatGuideElements, stores them with
 * FloatGuideStore.setElements and then starts the activity, which reads the store in onCreate.
 * Target views are located with getLocationInWindow and shifted up by the status bar height, so
 * all elements share one coordinate space. Type 0 marks a cut-out, 1 text and 2 an image; only the
 * tip element gets a click listener.
 */
package com.dorletix.android.travelgrading.ui.floatGuide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ScreenUtils;

import java.util.ArrayList;

public class FloatGuideHelper {
	/**
	 * Tilt in degrees for the spotlight oval; it is passed negated, so the oval around rectView is
	 * rotated by -30 degrees about its centre.
	 */
	private static final int ANGLE = 30;

	/**
	 * 聚光灯
	 * @param context 使用该浮层的Activity对应的Context
	 * @param rectView 倾斜椭圆框住的视图，为null时不显示
	 * @param circleView 椭圆框住的视图
	 * @param tapListener 点击提示图片后的回调
	 */
	public static void showSpotlightGuide(Context context, View rectView, View circleView,  final OnTapListener tapListener) {
		// Without rectView nothing is stored or started; circleView and tapListener are not
		// checked and must be non-null.
		if (rectView == null) {
			return;
		}

		ArrayList<FloatGuideElement> list = new ArrayList<>();
		// FloatGuideView draws the list in order, so the tip added second is painted over the dim
		// layer.
		list.add(buildOvalElement(context, rectView, circleView));
		list.add(buildTipElement(context, 1.5f, tapListener));
		FloatGuideStore.setElements(list);
		FloatGuideActivity.start(context);
	}

	/**
	 * 圆角矩形框
	 * @param context 使用该浮层的Activity对应的Context
	 * @param rectView 圆角矩形框住的视图
	 * @param desView 说明图片所在位置的视图
	 * @param tapListener 点击提示图片后的回调
	 */
	public static void showRoundGuide(Context context, View rectView, View desView, final OnTapListener tapListener) {
		ArrayList<FloatGuideElement> list = new ArrayList<>();
		// Here the tip and article image come before the cut-out, so FloatGuideView paints them
		// first and the cut-out's dim colour is drawn after them.
		list.add(buildTipElement(context, 6f, tapListener));
		list.add(buildImageElement(context, desView, R.drawable.float_guide_article));
		list.add(buildRoundRectElement(context, rectView));
		FloatGuideStore.setElements(list);
		FloatGuideActivity.start(context);
	}


	private static FloatGuideElement buildOvalElement(Context context, View rectView, View circleView) {
		int[] location = new int[2];
		rectView.getLocationInWindow(location);
		int left = location[0];
		int top = location[1] - ScreenUtils.getStatusBarHeightRes(context);

		FloatGuideElement element = new FloatGuideElement();
		element.type = 0; // cut-out window
		element.locations = new int[] {left, top, left + rectView.getWidth(), top + rectView.getHeight()};
		// The outline is the union of two ovals: the tilted one around rectView, shifted right by
		// 8 dp, and an upright one around circleView.
		Path path = ovalPath(context, rectView, -ANGLE, ScreenUtils.dp2px(context, 8f));
		path.addPath(ovalPath(context, circleView, 0, 0));
		element.path = path;
		return element;
	}

	private static FloatGuideElement buildRoundRectElement(Context context, View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int left = location[0];
		int top = location[1] - ScreenUtils.getStatusBarHeightRes(context);

		FloatGuideElement element = new FloatGuideElement();
		element.type = 0; // cut-out window
		element.locations = new int[] {left, top, left + view.getWidth(), top + view.getHeight()};
		element.path = roundRectPath(context, view, 0, 0);
		return element;
	}


	private static FloatGuideElement buildImageElement(Context context, View view, int resId) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int left = location[0];
		int top = location[1] - ScreenUtils.getStatusBarHeightRes(context);

		FloatGuideElement element = new FloatGuideElement();
		element.type = 2; // image
		element.resId = resId;
		element.locations = new int[] {left, top, left + view.getWidth(), top + view.getHeight()};
		return element;
	}

	private static Path ovalPath(Context context, View view, float angle, int distance) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int left = location[0] + distance;
		int y = location[1];
		int top = y - ScreenUtils.getStatusBarHeightRes(context);

		int x0 = left + view.getWidth()/2;
		int y0 = top + view.getHeight()/2;

		final Path path = new Path();
		RectF oval = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
		path.addOval(oval, Path.Direction.CW);

		Matrix matrix = new Matrix();
		// Rotating about the oval's own centre tilts it in place; with angle 0 the path is
		// returned as built.
		matrix.setRotate(angle, x0, y0);
		Path rotatedPath = new Path();
		rotatedPath.addPath(path, matrix);
		return rotatedPath;
	}

	private static Path roundRectPath(Context context, View view, float angle, int distance) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int left = location[0] + distance;
		int y = location[1];
		int top = y - ScreenUtils.getStatusBarHeightRes(context);

		int x0 = left + view.getWidth()/2;
		int y0 = y + view.getHeight()/2;

		final Path path = new Path();
		RectF rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
		path.addRoundRect(rect, 10, 10, Path.Direction.CW);

		// The only caller passes angle 0, so the rotation leaves the rounded rectangle where it
		// is.
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, x0, y0);
		Path rotatedPath = new Path();
		rotatedPath.addPath(path, matrix);
		return rotatedPath;
	}

	private static FloatGuideElement imageElementAt(int resId, int[] locations) {
		FloatGuideElement element = new FloatGuideElement();
		element.type = 2; // image
		element.resId = resId;
		element.locations = locations;
		return element;
	}

	/**
	 * Text elements read locations as x, y, layout width and, when a fourth entry is present, text
	 * size in pixels.
	 */
	private static FloatGuideElement textElementAt(int resId, int[] locations) {
		FloatGuideElement element = new FloatGuideElement();
		element.type = 1; // text
		element.resId = resId;
		element.locations = locations;
		return element;
	}

	public interface  OnTapListener {
		public void onTap();
	}

	/**
	 * heightScale is the multiple of the bitmap height between the tip's top and the screen bottom.
	 */
	private static FloatGuideElement buildTipElement(Context context, float heightScale, final OnTapListener tapListener) {
		int width = ScreenUtils.getScreenWidth(context);
		int height = ScreenUtils.getScreenHeight(context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tips_already_know);
		int bmpHeight = bitmap.getHeight();
		int bmpWidth = bitmap.getWidth();


		int left = (width - bmpWidth) / 2;
		// Example: a 1080 by 1920 screen, a 300 by 100 bitmap and heightScale 1.5 give left 390
		// and top 1920 - 150 = 1770. The bounds are then 390, 1770, 690, 1870: centred, with the
		// top 150 px above the bottom.
		int top = height - (int) (bmpHeight * heightScale);


		FloatGuideElement element = new FloatGuideElement();
		element.type = 2; // image
		element.resId = R.drawable.tips_already_know;
		element.locations = new int[] {left, top, left + bmpWidth, top + bmpHeight};
		// FloatGuideView passes its own context, the hosting FloatGuideActivity, so the cast
		// holds; the activity is finished before the caller's onTap runs.
		element.clickListener = new FloatGuideElement.OnClickListener() {
			@Override
			public void onClick(Context context) {
				((Activity) context).finish();
				tapListener.onTap();
			}
		};

		return element;
	}
}
