package com.dorletix.android.travelgrading.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.pyramid.android.travelgrading.R;

/**
 * Shows at most one blocking loading dialog at a time through a single enum instance, holding the
 * current dialog in mDialog between show and dismiss.
 */
public enum LoadingDialog {
	/**单例
	 * 
	 * */
	INSTANCE;
	Dialog mDialog;
	public void show(Activity context){
		// A second call while the dialog is up does nothing, so overlapping show calls do not
		// stack dialogs.
		if (mDialog!=null&&mDialog.isShowing()) {
			return;
		}
		mDialog=new Dialog(context, R.style.Trans_Dailog);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView= inflater.inflate(R.layout.loading_dialog, null);
		dialogView.setMinimumWidth(10000);
		WindowManager.LayoutParams layoutParams=mDialog.getWindow().getAttributes();
		layoutParams.x=0;
		layoutParams.y=-1000;
		layoutParams.gravity=Gravity.CENTER;
		// Applies the changed x, y and gravity to the dialog's window.
		mDialog.onWindowAttributesChanged(layoutParams);
		//不能取消
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming the back key keeps the dialog open, so only dismiss removes it.
				if(keyCode== KeyEvent.KEYCODE_BACK){
					return true;
				}else{
					return false;
				}
			}
		});
		mDialog.setContentView(dialogView);
		mDialog.show();
	}
	public void dismiss(){
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
			// Cleared so the next show builds a fresh dialog for whatever Activity it is given.
			mDialog=null;
		}
	}
}
