/*
 * Static hand-off slot: the helper sets the list before starting FloatGuideActivity, which reads
 * it in onCreate and clears it in finish.
 */
package com.dorletix.android.travelgrading.ui.floatGuide;

import java.util.ArrayList;

public class FloatGuideStore {
	public static ArrayList<FloatGuideElement> elements;

	public static ArrayList<FloatGuideElement> getElements() {
		return elements;
	}

	public static void setElements(ArrayList<FloatGuideElement> elements) {
		FloatGuideStore.elements = elements;
	}

	public static void clear() {
		elements = null;
	}
}
