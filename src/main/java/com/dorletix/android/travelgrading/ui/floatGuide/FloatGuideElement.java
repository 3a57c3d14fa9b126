/*
 * Plain data holder for one guide-overlay piece. All fields are public and mutable, and type
 * decides which layout of locations applies and what kind of resource resId names.
 */
package com.dorletix.android.travelgrading.ui.floatGuide;

import android.content.Context;
import android.graphics.Path;

/**
 * One piece of the guide overlay, drawn by FloatGuideView.
 */
public class FloatGuideElement {
	/** 0 cut-out window, 1 text, 2 image. */
	public int type;
	/** Bounds {left, top, right, bottom}; a cut-out without a path uses {x, y, radius}. */
	public int[] locations;
	/** Outline of a cut-out window. */
	public Path path;
	/** String resource (text) or drawable resource (image). */
	public int resId;
	/** Called when the element's bounds are tapped. */
	public OnClickListener clickListener;

	public interface OnClickListener {
		void onClick(Context context);
	}
}
