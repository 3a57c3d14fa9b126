/*
 * Builds three dialogs: a bottom sheet listing the domestic and international service numbers, a
 * prompt before dialing a given number, and a logout confirmation. For the logout dialog, the
 * caller supplies the confirm action. Calls go through CallUtils.callPhone, and each choice
 * dismisses its dialog.
 */
package com.dorletix.android.travelgrading.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.CallUtils;

public class PhoneDialogs {

    /**
     * 显示客服电话提示框
     */
    public static void showServiceNumberDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced. The custom layout set next
        // then takes the place of the default AlertDialog view, and its views can be found on the
        // window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.book_dialog_ass);
        window.setWindowAnimations(R.style.telDialogAnim);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        // Anchors the sheet to the bottom edge with no horizontal offset;
        // onWindowAttributesChanged then applies these attributes.
        attributes.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(attributes);
        // Read once when the dialog opens; the same string is both shown and dialed.
        final String chinaNum = context.getString(R.string.service_number_china);
        final TextView tvChina = (TextView) window.findViewById(R.id.tv_china);
        tvChina.setText("国内：" + chinaNum);
        tvChina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.callPhone(context, chinaNum);
                dialog.dismiss();
            }
        });
        final String internationalNum = context.getString(R.string.service_number_intl);
        TextView tvInternational = (TextView) window.findViewById(R.id.tv_international);
        tvInternational.setText("国际：" + internationalNum);
        tvInternational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.callPhone(context, internationalNum);
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示电话确认提示框
     */
    public static void showCallConfirmDialog(final Activity activity, String phone) {
        // Accepts the number with or without a "tel:" prefix: "123" and "tel:123" both show "123"
        // and dial "tel:123".
        String shownNumber;
        if (!phone.startsWith("tel:")) {
            shownNumber = phone;
            phone = "tel:" + phone;
        } else
            shownNumber = phone.replace("tel:", "");
        final String num = phone;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否要致电：" + shownNumber);
        // The positive slot carries the R.string.app_cancel label and only dismisses. The call is
        // placed from the negative slot, which carries the R.string.app_ok label.
        builder.setPositiveButton(activity.getText(R.string.app_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(activity.getText(R.string.app_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses before dialing, so the dialog is gone when the call screen opens.
                dialog.dismiss();
                CallUtils.callPhone(activity, num);
            }
        });
        Dialog dialog = builder.create();
        // Touching outside does not close it, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /***
     * 确认退出登录显示的Dialog
     */
    public static void showLogoutConfirmDialog(Context context,
                                               DialogInterface.OnClickListener positiveClick) {
        // Runs the caller's positiveClick on confirm; cancel only dismisses.
        new AlertDialog.Builder(context)
                .setMessage("确定退出该帐号？")
                .setPositiveButton("确定", positiveClick)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
