/*
 * Standalone screen that shows a single message list for one type, chosen by an int extra. launch
 * starts it with the type, onCreate passes that type to a new MessageFragment placed in the
 * content container, and each resume shows a toast if there is no network. MsgCenterActivity.open
 * sends users who are not logged in here with type 1.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.dorletixBase.util.StringHelper;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.ui.template.base.BaseActivity;

public class MessageActivity extends BaseActivity {

    public static String messageTypeExtra = "mesage_type";


    /**
     * The type is one of the MessageFragment type values, for example 1 for notices; it is read
     * back in onCreate.
     */
    public static void launch(Context context,int type) {
        Intent intent = new Intent();
        intent.setClass(context,MessageActivity.class);
        intent.putExtra(messageTypeExtra,type);
        context.startActivity(intent);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A missing extra falls back to 1, the notice list. The fragment is added on every
        // onCreate, including after the activity is recreated.
        ft.add(R.id.content, MessageFragment.newInstance(getIntent().getIntExtra(messageTypeExtra,1)));
        ft.commit();
        setTitleText("消息中心");

	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; the fragment still tries to load, and a failed first page falls back to its
        // cached copy.
        if ( !NetworkUtil.isNetworkAvailable(this)) {
            showDisconnectPrompt();
        }
    }

    private void showDisconnectPrompt() {
        ToastHelper.show(StringHelper.getString(R.string.disconnect_prompt), 1);
    }

}
