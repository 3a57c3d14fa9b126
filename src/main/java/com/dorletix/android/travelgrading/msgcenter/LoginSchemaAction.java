/*
 * Schema action chosen when a schema asks for login and the user is not logged in: it targets
 * LoginActivity and always reports itself handled.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;

import com.dorletix.android.travelgrading.push.PushConstants;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;

public class LoginSchemaAction extends SchemaAction {

    public LoginSchemaAction(Context context, SchemeUrlParser data) {
        super(context, data);
    }

    @Override
    public Intent buildIntent() {
        intent.setClass(context, LoginActivity.class);
        // The full schema URL travels with the login intent under PushConstants.SCHEMA_KEY, so the
        // screen that was asked for is still known after login.
        intent.putExtra(PushConstants.SCHEMA_KEY, schemaData.getUrl());
        handled = true;
        return intent;
    }
}
