/*
 * Schema action for the main host: it points the intent at MainActivity with no extras and always
 * marks itself handled.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;

import com.dorletix.android.travelgrading.ui.MainActivity;

public class MainSchemaAction extends SchemaAction {

    public MainSchemaAction(Context context, SchemeUrlParser data) {
        super(context, data);
    }

    @Override
    public Intent buildIntent() {
        intent.setClass(context, MainActivity.class);
        handled = true;
        return intent;
    }
}
