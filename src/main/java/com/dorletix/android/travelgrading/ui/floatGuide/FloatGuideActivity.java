/*
 * Full-screen host for the guide overlay: onCreate takes the element list from FloatGuideStore,
 * which must be filled before start, and shows it in a FloatGuideView. finish empties the store
 * and turns off the exit animation.
 */
package com.dorletix.android.travelgrading.ui.floatGuide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FloatGuideActivity extends Activity {
	private ArrayList<FloatGuideElement> elements;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FloatGuideActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		elements = FloatGuideStore.getElements();
		FloatGuideView guideView = new FloatGuideView(this);
		guideView.setElementList(elements);
		setContentView(guideView);
	}

	@Override
	public void finish() {
		super.finish();
		FloatGuideStore.clear();
		elements = null;
		// Zero for both animations makes the overlay vanish without a transition.
		this.overridePendingTransition(0, 0);
	}
}
