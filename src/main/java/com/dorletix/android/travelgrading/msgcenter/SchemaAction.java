/*
 * Turns a parsed scheme URL into an action that builds the Intent to launch. create picks the
 * subclass: a login action when needLogin is true and the user is not logged in, otherwise one
 * chosen by host, or null for an unknown or missing host. Each action takes the params from the
 * parser and starts with an empty Intent, which its buildIntent fills in. handled tells the caller
 * whether buildIntent produced a usable target.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.auth.OauthChecker;

import java.util.HashMap;

public abstract class SchemaAction implements IntentProvider {

    protected Context context;
    protected final Intent intent;
    protected SchemeUrlParser schemaData;
    protected final HashMap<String, String> params;
    /**
     * Stays false until a subclass finishes building its intent; H5SchemaAction leaves it false
     * when decoding fails.
     */
    protected boolean handled = false;

    public SchemaAction(Context context, SchemeUrlParser data) {
        this.context = context;
        this.schemaData = data;
        this.params = schemaData.getParams();
        this.intent = new Intent();

    }


    public static SchemaAction create(Context context, SchemeUrlParser data) {
        boolean loggedIn = OauthChecker.getInstance().isLoggedIn(context);
        HashMap<String, String> params = data.getParams();
        // needLogin counts only when the param map exists and holds the key; Boolean.parseBoolean
        // treats "TRUE" as true and "yes" or a missing value as false.
        boolean needLogin = params != null && params.containsKey("needLogin") ? Boolean.parseBoolean(params.get("needLogin")) : false;
        SchemaAction action = null;
         // The login check wins over the host, so an h5 or main schema asking for login sends a
         // logged-out user to login first.
         if (needLogin  && !loggedIn) {
             action = new LoginSchemaAction(context, data);
        } else if (data.getHost() != null) {

             // Hosts are matched exactly and case-sensitively: "h5", "main" and "msgcenter".
             switch (data.getHost()) {
                 case "h5":
                     action = new H5SchemaAction(context, data);
                     break;
                 case "main":
                     action = new MainSchemaAction(context, data);
                     break;
                 case "msgcenter":
                     action = new MsgCenterRouteHandler(context, data);
                     break;
                 default:
                     // Unknown hosts are only logged and create returns null, so callers must
                     // check for null.
                     LogUtils2.d("kpm_getAbsSchemaState");
             }

         }

        return action;
    }


    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
