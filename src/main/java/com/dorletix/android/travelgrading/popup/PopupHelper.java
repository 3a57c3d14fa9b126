/*
 * Builds full-screen PopupWindows over an activity's content view: a sign-up prompt, a reward
 * prompt and a chain of one-time guide layouts. Each of the three show methods sets the activity
 * window's alpha to 0.3 after showing its popup, and its own dismiss handling sets it back to 1.0.
 * showSequence first asks shouldShow, which checks and records a marker in the preference store
 * named by SP_NAME. It then walks the layouts through showFromIndex, which opens the next guide
 * from each guide's dismiss listener. Confirming the sign-up prompt calls doSign, which sets the
 * local sign flag once the server replies with no data.
 */
package com.dorletix.android.travelgrading.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.PreferenceUtils;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;

public class PopupHelper {

    /**
     * Codes for showSequence: shouldShow stores the code itself as the marker, and only a stored
     * value above zero counts as already shown.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    /**
     * Serves both as the preference file name and as the key prefix, so code 2 is recorded under
     * the key SharePopWindow2.
     */
    public static String SP_NAME = "SharePopWindow";

    /**
     * Returns a popup that is already showing; if the caller dismisses it, the listener set below
     * still runs and brightens the window.
     */
    public static PopupWindow showSignUpPopup(final Activity activity) {
        View popView = activity.getLayoutInflater().inflate(R.layout.layout_pop_singup, null);
        ImageView iv_cancel = ViewFinder.findView(popView, R.id.iv_cancel);
        ImageView iv_confirm = ViewFinder.findView(popView, R.id.iv_confirm);

        // MATCH_PARENT in both directions makes the inflated layout cover the whole content area,
        // so taps land on the popup and not on the activity behind it.
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // Focus is turned off after the constructor's true, so the popup does not take key events
        // and the back key is handled by the activity.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popwindow_top_in_bottom_out);
        AnimationUtils.loadAnimation(activity,
                R.anim.pop_push_in_up);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Dismissing already fires the listener set below, which restores alpha as well;
                // this call repeats that step.
                setWindowAlpha(activity, 1.0f);
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             /* do sign*/
                popupWindow.dismiss();
                // The sign request goes out after the dismiss, and by then the dismiss listener
                // has already restored the window alpha.
                doSign(activity);
            }
        });
        popupWindow.showAtLocation(
                (View) activity.getWindow().getDecorView().findViewById(
                        android.R.id.content), Gravity.CENTER, 0, 0);
        //显示后设置窗口透明度
        setWindowAlpha(activity, 0.3f);
        // The listener is attached after showAtLocation, which still catches every later dismiss,
        // including the ones from both buttons.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });
        return popupWindow;
    }

    public static void doSign(Activity activity) {
        // Only onNoData is overridden, so the local sign flag is set only when the call succeeds
        // without a payload. Every other outcome falls to BaseApiHandler's default handling.
        ApiClient.getInstance().updateSignStatus(activity, new BaseApiHandler() {
            @Override
            protected void onNoData() {
                UserInfo.saveIsSign(true);
            }
        });
    }


    /**
     * Shows the reward popup. Confirm opens the reward-record page and then closes the popup.
     * On dismiss the alpha is reset and then the caller's callback, if any, runs.
     */
    public static PopupWindow showRewardPopup(final Activity activity, final PopupWindow.OnDismissListener dismissCallBack) {
        View rewardView = activity.getLayoutInflater().inflate(R.layout.layout_pop_reward, null);
        ImageView iv_cancel = ViewFinder.findView(rewardView, R.id.iv_cancel);
        ImageView iv_confirm = ViewFinder.findView(rewardView, R.id.iv_confirm);

        final PopupWindow popupWindow = new PopupWindow(rewardView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The background is a BitmapDrawable holding no bitmap, so it draws nothing. The sign-up
        // and guide popups pass null here instead.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.popwindow_top_in_bottom_out);
        AnimationUtils.loadAnimation(activity,
                R.anim.pop_push_in_up);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(activity, 1.0f);
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             /* jump to reward*/
                CommonThemeH5Activity.start(activity, "http://m.travelapp.example/grading/income/detail/#2", "奖励记录");
                // The page is started before the dismiss, so the dismiss listener runs while the
                // new activity opens and restores this window's alpha.
                popupWindow.dismiss();
                setWindowAlpha(activity, 1.0f);
            }
        });

        popupWindow.showAtLocation(
                (View) activity.getWindow().getDecorView().findViewById(
                        android.R.id.content), Gravity.CENTER, 0, 0);
               /*弹出时背景变暗*/
        setWindowAlpha(activity, 0.3f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
                // The caller's callback runs after the alpha reset, so a callback that opens
                // another popup can dim the window again without being undone.
                if (dismissCallBack != null) {
                    dismissCallBack.onDismiss();
                }
            }
        });
        return popupWindow;
    }

    /**
     * Returns true only the first time a code is seen, and records it right away so the next call
     * returns false. Example: code 3 first reads the default -1, stores 3 under SharePopWindow3
     * and returns true. A later call reads 3, which is above 0, and returns false.
     */
    private static boolean shouldShow(Context context, int code) {
        int index = PreferenceUtils.getPrefs(context, SP_NAME).getInt(SP_NAME + code, -1);
        if (index > 0) {
            return false;
        } else {
            PreferenceUtils.getPrefs(context, SP_NAME).putInt(SP_NAME + code, code);
            return true;
        }
    }

    /**
     * 设置window 的透明度
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        // Changes the activity's own window, not the popup's, so the activity content fades behind
        // the popup: 0.3 dims it and 1.0 restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The dim flag is added on every call, including the 1.0 restore, and this method never
        // clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 本地新人引导, show only once.
     *
     * @param guideLayouts guide resource
     */
    public static void showSequence(final Activity activity, final int[] guideLayouts, int code) {
        // The marker is recorded before any guide appears, so a sequence that is cut short still
        // counts as shown.
        if (shouldShow(activity, code)) {
            showFromIndex(activity, guideLayouts, 0);
        }
    }

    /**
     * Shows the guides one after another. Each dismiss opens guideLayouts[index + 1], and the chain
     * ends when index reaches the length.
     */
    private static void showFromIndex(final Activity activity, final int[] guideLayouts, final int index) {
        // An empty array shows nothing. With three layouts, indexes 0 to 2 each open one popup and
        // index 3 ends the chain.
        if (index < guideLayouts.length) {
            PopupHelper.showGuidePopup(activity, guideLayouts[index], new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This callback replaces showGuidePopup's default listener, so it has to
                    // restore alpha itself before the next guide dims the window again.
                    PopupHelper.setWindowAlpha(activity, 1.0f);
                    showFromIndex(activity, guideLayouts, index + 1);
                }
            });
        }
    }

    /**
     * 显示本页显示引导信息
     */
    public static PopupWindow showGuidePopup(final Activity activity, int guideLayout, PopupWindow.OnDismissListener dismissCallBack) {
        View popGuide = activity.getLayoutInflater().inflate(guideLayout, null);
        final ImageView iv_guide = ViewFinder.findView(popGuide, R.id.iv_guide);

        // Before Lollipop, the guide content is pushed down by the status bar height through top
        // padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popGuide.setPadding(0, ScreenUtils.getStatusBarHeightRes(activity), 0, 0);
        }

        final PopupWindow popupWindow = new PopupWindow(popGuide,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // Unlike the sign-up popup, this one takes focus, so the back key also dismisses the
        // guide, and inside a sequence that moves on to the next guide.
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(
                (View) activity.getWindow().getDecorView().findViewById(
                        android.R.id.content), Gravity.CENTER, 0, 0);
        // Tapping the guide image dismisses the popup and fires whichever dismiss listener is
        // chosen below.
        iv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
               /*弹出时背景变暗*/
        setWindowAlpha(activity, 0.3f);
        // Without a callback, the default listener restores alpha. A supplied callback replaces
        // that listener entirely, so the callback must reset alpha itself.
        if (dismissCallBack == null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(activity, 1.0f);
                }
            });
        } else {
            popupWindow.setOnDismissListener(dismissCallBack);
        }
        return popupWindow;
    }


}
