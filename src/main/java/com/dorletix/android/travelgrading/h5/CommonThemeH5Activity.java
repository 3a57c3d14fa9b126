package com.dorletix.android.travelgrading.h5;

import android.os.Bundle;
import android.view.Menu;

public class CommonThemeH5Activity extends HelperH5Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
}
