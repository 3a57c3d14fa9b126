/*
 * Lets the user share a ShareDataMode's title and link from two popups: a share sheet with a
 * bottom animation, and a centred partner-promotion card showing a generated QR code. Each choice
 * logs an analytics event. It then either passes text or images to ShareHelper, or copies the text
 * to the clipboard and opens a dialog whose confirm button launches another app by package name.
 * The images come either from the cover URL, loaded and saved through the image loader, or from
 * the QR Uri made when the promotion card opens. fetchShareData starts the promotion flow: it
 * loads the data from the API and opens the card only on success.
 */
package com.dorletix.android.travelgrading.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.AppUtils;
import com.dorletix.android.common.utils.FileUtils;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.common.utils.StringUtils;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.json.GsonHelper;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.dorletixBase.helper.ImageSaver;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.ShareDataMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到微信朋友圈/分享到微信好友/复制 带二维码的分享图片popup
 * <p/>
 */
public class SharePopup {

    /**
     * Chooses between passing content to ShareHelper and copying the text with a dialog. Any value
     * other than SHARE_TYPE_SHARE takes the copy path.
     */
    public static final int SHARE_TYPE_SHARE = 1;
    public static final int SHARE_TYPE_COPY = 2;

    /**
     * Returns the popup without showing it or dimming the window, so the caller must show it. Its
     * dismiss listener still sets alpha back to 1.0.
     */
    public static PopupWindow showSharePopup(final Activity activity, final ShareDataMode mode) {
        View shareView = activity.getLayoutInflater().inflate(R.layout.layout_pop_share, null);
        LinearLayout ll_content = ViewFinder.findView(shareView, R.id.ll_content);
        TextView tv_share_to_weichat = ViewFinder.findView(shareView, R.id.tv_share_to_weichat);
        TextView tv_share_to_weichat_circle = ViewFinder.findView(shareView, R.id.tv_share_to_weichat_circle);
        TextView tv_copy_share = ViewFinder.findView(shareView, R.id.tv_copy_share);
        TextView tv_cancel = ViewFinder.findView(shareView, R.id.tv_cancel);

        final PopupWindow popupWindow = new PopupWindow(shareView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.popwindow_bottom_in_out);

        tv_share_to_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, TrackingEvents.shareWctfrdClick);
                // The friend option shares text only: the title and link joined with no separator.
                // The other two options go through an image first.
                ShareHelper.shareText(activity, mode.getTitle() + mode.getShare_url());
                popupWindow.dismiss();
            }
        });
        tv_share_to_weichat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               /* 分享到微信朋友圈 */
                MobclickAgent.onEvent(activity, TrackingEvents.shareWctmmtClick);
                shareWithCover(activity, mode, SHARE_TYPE_SHARE);
                // The popup is dismissed at once. The cover loads in the background, and sharing
                // happens in the loader's callback after the popup has closed.
                popupWindow.dismiss();
            }
        });
        tv_copy_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            /*复制分享，引导用户发送到微信*/
                MobclickAgent.onEvent(activity, TrackingEvents.shareCopyshareClick);
                shareWithCover(activity, mode, SHARE_TYPE_COPY);
                popupWindow.dismiss();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupHelper.setWindowAlpha(activity, 1.0f);
            }
        });
        return popupWindow;
    }

    /**
     * Returns null and shows nothing when the data is null. Otherwise it builds, shows and dims
     * the card before returning. The QR image is generated and saved on the calling thread before
     * the layout is inflated.
     */
    public static PopupWindow showPartnerPromotPopup(final Activity activity, final ShareDataMode mode) {
        PopupWindow popupWindow = null;
        if (mode != null) {
            // The QR side length in pixels comes from 100 dp through ScreenUtils and is used for
            // both width and height.
            int qrsize = ScreenUtils.dp2px(activity, 100.0f);
            final Uri qrUri = QrCodeHelper.createQrCodeUri(activity, mode.getShare_url(), qrsize);

            View shareView = activity.getLayoutInflater().inflate(R.layout.layout_partner_promot_pop, null);
            View iv_cancel = ViewFinder.findView(shareView, R.id.iv_card_cancel);
            ImageView iv_qrcode = ViewFinder.findView(shareView, R.id.iv_qr_code);

            View tv_share_to_weichat = ViewFinder.findView(shareView, R.id.tv_share_to_weichat);
            View tv_share_to_weichat_circle = ViewFinder.findView(shareView, R.id.tv_share_to_weichat_circle);
            View tv_copy_share = ViewFinder.findView(shareView, R.id.tv_copy_share);
            // 二维码生成或保存失败时为 null，图片留空
            ImageLoadUtils.displayImage(iv_qrcode, qrUri == null ? null : qrUri.toString());
            final PopupWindow promotWindow = new PopupWindow(shareView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            promotWindow.setTouchable(true);
            promotWindow.setOutsideTouchable(true);
            promotWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            promotWindow.setAnimationStyle(R.style.popwindow_top_in_bottom_out);
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promotWindow.dismiss();
                    PopupHelper.setWindowAlpha(activity, 1.0f);
                }
            });
            tv_share_to_weichat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity, TrackingEvents.shareWctfrdClick);
                    ShareHelper.shareText(activity, mode.getTitle() + mode.getShare_url());
                    promotWindow.dismiss();
                }
            });
            tv_share_to_weichat_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
               /* 分享到微信朋友圈 */
                    MobclickAgent.onEvent(activity, TrackingEvents.shareWctmmtClick);
                    // Reuses the QR Uri made when the card opened instead of generating a new
                    // image.
                    shareImage(activity, mode, SHARE_TYPE_SHARE, qrUri);
                    promotWindow.dismiss();
                }
            });
            tv_copy_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            /*复制分享，引导用户发送到微信*/
                    MobclickAgent.onEvent(activity, TrackingEvents.shareCopyshareClick);
                    shareImage(activity, mode, SHARE_TYPE_COPY, qrUri);
                    promotWindow.dismiss();
                }
            });
            promotWindow.showAtLocation(
                    (View) activity.getWindow().getDecorView().findViewById(
                            android.R.id.content), Gravity.CENTER, 0, 0);
        /*弹出时背景变暗*/
            PopupHelper.setWindowAlpha(activity, 0.3f);
            promotWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PopupHelper.setWindowAlpha(activity, 1.0f);
                }
            });
            popupWindow = promotWindow;
        }
        return popupWindow;
    }


    public static void fetchShareData(final Activity activity) {
        // Only a successful reply opens the card; errors go to BaseApiHandler's default handling
        // through super. The JSON object is turned back into text so Gson can map it onto
        // ShareDataMode.
        ApiClient.getInstance().getCompanionShare(activity, new BaseApiHandler() {

            @Override
            protected void onJsonSuccess(JSONObject resData) throws JSONException {
                Gson gson = GsonHelper.getGson();
                ShareDataMode shareDataMode = gson.fromJson(resData.toString(), ShareDataMode.class);
                showPartnerPromotPopup(activity, shareDataMode);
            }

            @Override
            public void onError(Throwable error, String msg) {
                super.onError(error, msg);
            }
        });
    }

    private static void shareImage(Activity activity, ShareDataMode mode, int type, Uri uri) {
        // Builds the same title-plus-link text as the other paths. The copy path ignores the Uri
        // and shows the partner-specific dialog text.
        String shareText = mode.getTitle() + mode.getShare_url();
        ArrayList<Uri> imgs = new ArrayList<Uri>();
        imgs.add(uri);
        if (type == SHARE_TYPE_SHARE) {
            ShareHelper.shareImages(activity, shareText, imgs);
        } else {
            StringUtils.copyToClipboard(activity, shareText);
            showCopyDialog(activity, R.string.share_copy_partner);
        }
    }

    /**
     * 分享带有封面的图片
     *
     * @param activity 分享的Activity
     * @param mode     分享数据
     * @param type     分享类型
     *                 1. 分享直接调用接口
     *                 2. 引导用户分享
     * @return true 分享开始
     */
    private static boolean shareWithCover(final Activity activity, ShareDataMode mode, final int type) {
        // Returns true when a load has started, not when sharing has succeeded, since the outcome
        // arrives later in the listener. Null data returns false and does nothing.
        boolean result = false;
        if (mode != null) {
            result = true;
            final String shareText = mode.getTitle() + mode.getShare_url();
            ImageLoader.getInstance().loadImage(mode.getCover(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ArrayList<Uri> imgs = new ArrayList<Uri>();
                    // The saved file is named from the image URL through FileUtils, so repeated
                    // shares of the same cover use the same file name.
                    String fileName = FileUtils.getFileName(imageUri);
                    imgs.add(ImageSaver.saveImage(activity, loadedImage, fileName));
                    if (type == SHARE_TYPE_SHARE) {
                        ShareHelper.shareImages(activity, shareText, imgs);
                    } else {
                        StringUtils.copyToClipboard(activity, shareText);
                        showCopyDialog(activity, R.string.share_copy_dialog_content);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On a failed load, either mode shows only this toast, and the clipboard is
                    // left as it was.
                    ToastHelper.showToast("分享失败");
                }
            });
        }
        return result;
    }


    /**
     * By the time this opens, the text is already on the clipboard. Confirm logs an event and
     * launches the app with the given package name; cancel logs an event and closes the dialog.
     */
    private static void showCopyDialog(final Context context, int resId) {
        String message = context.getResources().getString(resId);
        new AlertDialog.Builder(context).setTitle("复制分享").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(context, TrackingEvents.sharePopWctClick);
                AppUtils.launchApp(context, "com.tencent.mm");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(context, TrackingEvents.sharePopCancelClick);
                dialog.dismiss();
            }
        }).create().show();
    }
}
