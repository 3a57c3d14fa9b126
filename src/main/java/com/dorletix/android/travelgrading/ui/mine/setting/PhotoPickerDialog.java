/*
 * Shows a two-item dialog that starts either an image picker or the camera, for a result, on the
 * given activity.
 */
package com.dorletix.android.travelgrading.ui.mine.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择头像: gallery (request 1) or camera (request 2, the photo goes to <ext>/temp.jpg). The
 * result comes back to the activity's onActivityResult, as SettingActivity reads it.
 */
public class PhotoPickerDialog {

    public static void show(final Activity activity, String title, boolean cancelable) {
        // cancelable decides whether back or a tap outside may close the dialog without a choice;
        // in that case no activity is started.
        new AlertDialog.Builder(activity).setTitle(title).setCancelable(cancelable)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the next screen starts, so it is already
                        // gone when the activity comes back.
                        dialog.dismiss();
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                            // With EXTRA_OUTPUT set, the camera writes the photo to that file, so
                            // the result handler has to read the file rather than the returned
                            // intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            activity.startActivityForResult(intent, 2);
                        }
                    }
                }).show();
    }
}
