/*
 * Routes a msgcenter schema to MsgCenterActivity, passing the msgType query value on as an int
 * extra. It always marks the action as handled, so MsgCenterNavigator starts the intent.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;

/**
 * msgcenter  路由
 */
public class MsgCenterRouteHandler extends SchemaAction {

    public MsgCenterRouteHandler(Context context, SchemeUrlParser parser) {
        super(context, parser);
    }

    @Override
    public Intent buildIntent() {
        intent.setClass(context, MsgCenterActivity.class);
        if (params.get(SchemeConstants.KEY_MSG_TYPE)!=null){
            // Integer.valueOf throws NumberFormatException when the msgType value is not a decimal
            // integer.
            intent.putExtra("msgType",Integer.valueOf(params.get(SchemeConstants.KEY_MSG_TYPE)));
        }
        handled = true;
        return intent;
    }
}
