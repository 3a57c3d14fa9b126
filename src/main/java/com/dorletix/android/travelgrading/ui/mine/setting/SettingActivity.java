/*
 * Shows the user's settings page: avatar, nickname, user id, bound phone and email, app version,
 * and a button that either logs out or opens login. initViews binds the views, and refreshUserInfo
 * rewrites them from UserInfo when login state changes, driven by EventBus events received between
 * onCreate and onDestroy. Row clicks other than the logout button need a network connection before
 * they open editing screens, copy the id or check for updates. Picked images go through a crop
 * activity, and the returned bitmap is written to external storage, uploaded and shown.
 */
package com.dorletix.android.travelgrading.ui.mine.setting;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.AppUtils;
import com.dorletix.android.common.utils.DateUtils;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.ToastUtils;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.popup.AppUpdater;
import com.dorletix.android.travelgrading.popup.PhoneDialogs;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.login.ThirdPartyLogin;
import com.dorletix.android.travelgrading.widgets.LoadingDialog;
import com.dorletix.android.ui.template.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout changeHeadLayout;
    private RelativeLayout changeNickLayout;
    private Button logoutButton;

    //是否退出登录
    private boolean loggedOut = false;

    /**
     * 图像改变
     */
    private ImageView avatarView;
    private TextView emailView;
    private TextView mobileView;
    private TextView userIdView;
    private TextView usernameView;

    /**
     * Opens this activity with a scale-up animation that starts from the clicked view's position
     * and size, so the page grows out of that view.
     */
    public static void startFromView(View view, Activity activity) {
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    /**
     * Both events ignore their payload and only redraw from the stored login state. This includes
     * the UserSelected(null) that onLogoutComplete posts, because this activity stays registered
     * until onDestroy.
     */
    public void onEvent(GradingEvents.Logout logout) {
        refreshUserInfo();
    }

    public void onEvent(GradingEvents.UserSelected userSelected) {
        refreshUserInfo();
    }

    private boolean isLoggedIn() {
        return LoginUserStore.isLoggedIn(getActivityContext());
    }

    /**
     * Returns true when logged in. Otherwise it starts the login screen and returns false, so
     * callers run their action only on true, and the user must tap again after logging in.
     */
    private boolean checkLoginOrRedirect() {
        if (isLoggedIn()) {
            return true;
        }
        LoginActivity.startLogin(this);
        return false;
    }

    /**
     * Email and mobile are written only when non-empty, so an empty value leaves the row's earlier
     * text, such as "点击绑定" from initViews. The logged-out branch resets the avatar to the default
     * drawable, blanks the name and relabels the button as login / register.
     */
    private void refreshUserInfo() {
        if (isLoggedIn()) {
            logoutButton.setText("退出登录");
            UserInfo userInfo = UserInfo.getUserInfo();
            ImageLoadUtils.displayRoundTransformImage(avatarView, userInfo.getmAvatarUrl());
            usernameView.setText(userInfo.getUserName());
            String email = UserInfo.getEmail();
            if (!TextUtils.isEmpty(email)) {
                emailView.setText(email);
            }
            String mobile = UserInfo.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                mobileView.setText(mobile);
            }
        } else {
            ImageLoadUtils.displayRoundTransformImage(avatarView, R.drawable.default_avatar);
            usernameView.setText("");
            logoutButton.setText("登录 / 注册");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The logout button is handled before the network check, so opening login works
            // offline; logout() checks the network itself.
            case R.id.btnLogOut:
                //如果没登陆，点击登录
                if (isLoggedIn()) {
                    PhoneDialogs.showLogoutConfirmDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logout();
                        }
                    });
                } else {
                    LoginActivity.startLogin(this);
                }
                break;

            default:
                // Every other row, including the user-id copy, stops here with a toast when there
                // is no network.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtils.showCenteredToast(this, "无法连接网络，请稍后重试");
                    return;
                }
                switch (view.getId()) {
                    case R.id.rl_user_phone:
                        BindPhoneActivity.launch(this);
                        break;
                    case R.id.rl_user_mail:
                        ChangeNickActivity.startEditing(this, ChangeNickActivity.TYPE_EMAIL);
                        break;

                    case R.id.rl_check_update:
                        // Skips the update check when isFastClick reports a rapid repeat tap.
                        if (!DateUtils.isFastClick()) {

                            AppUpdater.checkForUpdate(getActivityContext(), false);
                        }
                        break;
                    case R.id.rl_setting_changehead:
                        if (checkLoginOrRedirect()) {

                            MobclickAgent.onEvent(getActivityContext(), TrackingEvents.myProfileClick);
                            PhotoPickerDialog.show(this, "更换照片", true);
                        }
                        break;

                    case R.id.rl_setting_changenick:
                        if (checkLoginOrRedirect()) {
                            ChangeNickActivity.startEditing(this, ChangeNickActivity.TYPE_NICK);
                        }
                        break;
                    case R.id.rl_user_id: {
                        // Puts the user id text on the system clipboard and confirms with a toast.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(UserInfo.getUserId());
                        ToastHelper.showToast("复制成功");
                    }
                    break;
                    default:
                        break;
                }
                break;
        }
    }

    private void logout() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showCenteredToast(this, "退出失败，请检查网络环境");
            return;
        }
        // Order: show the loading dialog, clear the stored token, then ask OauthChecker to
        // refresh. Success, error and a 3000 ms timer all call onLogoutComplete, so the page
        // closes within about 3 s even if no refresh callback arrives.
        LoadingDialog.INSTANCE.show(this);
        TokenManager.getInstance().clearToken();
        OauthChecker.getInstance().refreshToken(this, new OauthChecker.ResultCallback() {
            @Override
            public void onSuccess() {
                onLogoutComplete();
            }

            @Override
            public void onError(Throwable throwable, String s) {
                onLogoutComplete();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLogoutComplete();
            }
        }, 3000);
    }

    private void onLogoutComplete() {
        // The loggedOut flag makes the teardown run once. For example, if the refresh succeeds at
        // 800 ms, that call clears the data and finishes, and the timer firing at 3000 ms finds
        // the flag set and does nothing.
        if (!loggedOut) {
            loggedOut = true;
            // Clears the cached user, the stored name and uid, and the cookies. Only then does it
            // redraw the views and post UserSelected(null) to other subscribers.
            UserInfo.clear();
            LoginUserStore.setUserName("");
            LoginUserStore.setUid("");
            CookieHelper.clearCookies(this);
            refreshUserInfo();
            LogUtils2.debug("dev  Setting LogOut");
            EventBus.getDefault().post(new GradingEvents.UserSelected(null));
            LoadingDialog.INSTANCE.dismiss();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity stays registered for its whole lifetime; onDestroy unregisters it so the
        // bus keeps no reference after the page closes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupContentView() {
        setPageTitle(getString(R.string.page_setting));
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        logoutButton = findView(R.id.btnLogOut);
        logoutButton.setOnClickListener(this);
        avatarView = findView(R.id.iv_username_icon);
        usernameView = findView(R.id.tv_username);

        changeHeadLayout = findView(R.id.rl_setting_changehead);
        changeHeadLayout.setOnClickListener(this);
        changeNickLayout = findView(R.id.rl_setting_changenick);
        changeNickLayout.setOnClickListener(this);


        // Children 1 to 4 of the settings container are the configurable rows; child 0 is left
        // untouched. Row i takes titles[i - 1], so the first four entries of the array title the
        // id, phone, email and version rows, in that order.
        ViewGroup container = findView(R.id.view_setting);
        String[] titles = getResources().getStringArray(R.array.setting_items);
        for (int i = 1; i < 5; i++) {
            View view = container.getChildAt(i);
            view.setOnClickListener(this);
            TextView title = ViewFinder.find(view, R.id.user_item_title);
            title.setText(titles[i - 1]);
            TextView count = ViewFinder.find(view, R.id.user_item_count);
            ImageView arrow = ViewFinder.find(view, R.id.arrow_icon);
            UserInfo userInfo = UserInfo.getUserInfo();
            // The id row only displays the id and copies it, so its arrow is hidden.
            if (i == 1) {
                userIdView = count;
                count.setText(UserInfo.getUserId());
                ViewFinder.find(view, R.id.arrow_icon).setVisibility(View.GONE);
            } else if (i == 3) {
                emailView = count;
                //电话、邮箱显示+ 说明已绑定
                if (!TextUtils.isEmpty(userInfo.email)) {
                    count.setText(userInfo.email);
                } else {
                    count.setText("点击绑定");
                }

            } else if (i == 2) {
                // A bound phone also hides the arrow, while the email row keeps its arrow whether
                // or not an address is bound.
                mobileView = count;
                //电话、邮箱显示+ 说明已绑定
                if (!TextUtils.isEmpty(userInfo.mobile)) {
                    count.setText(userInfo.mobile);
                    ViewFinder.find(view, R.id.arrow_icon).setVisibility(View.GONE);
                } else {
                    count.setText("点击绑定");
                }
            } else if (i == 4) {
                String versionName = AppUtils.getVersionName(getApplicationContext());
                if (TextUtils.isEmpty(versionName)) {
                    versionName = "1.0.0.0";
                }
                count.setText(String.format("当前版本 %s", versionName));
                arrow.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.GONE);
            }
        }
        refreshUserInfo();
    }

    /**
     * A shared file at the external storage root. Result code 2 crops from this path, and the crop
     * result (code 3) deletes it.
     */
    private File tempImageFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 both feed cropImage: code 1 with the URI in the result intent, code 2 with
        // tempImageFile. Code 3 is the request code that cropImage uses.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    cropImage(data.getData());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempImageFile);
                    cropImage(uri);
                }
                break;
            case 3:
                // The temp file is deleted as soon as the crop returns, whatever the result code.
                tempImageFile.delete();
                if (data == null) break;
                // Because cropImage sets return-data, the cropped bitmap arrives as the "data"
                // extra. When the extras are missing or saving fails, the method returns without
                // calling super.onActivityResult.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap avatar = extras.getParcelable("data");
                    if (avatar != null) {
                        File file = saveBitmapToCache(avatar);
                        if (file == null) {
                            ToastUtils.showCenteredToast(this, "SD卡不可用");
                            return;
                        }
                        uploadAndShowAvatar(avatar, file);
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The avatar view is set from the in-memory bitmap, not from the file passed to the upload.
     */
    private void uploadAndShowAvatar(Bitmap avatar, File file) {
        ThirdPartyLogin.uploadAvatar(this, file);
        avatarView.setImageBitmap(avatar);
    }

    public void cropImage(Uri uri) {
        // Sends the implicit crop action with a 1:1 aspect and 150 x 150 output. The bitmap comes
        // back inline in the result extras, which onActivityResult handles under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Root folder "travelapp/" on external storage; saveBitmapToCache writes into its "cache"
     * subfolder.
     */
    private static String appDir = Environment.getExternalStorageDirectory() + "/travelapp/";


    /**
     * 返回压缩文件路径
     */
    private File saveBitmapToCache(Bitmap bitmap) {
        // Returns null when external storage is not mounted or the file cannot be opened.
        // Otherwise it writes a JPEG at quality 100 to appDir/cache/temp.jpg, replacing the
        // previous file, and returns that File from the finally block once flush and close
        // succeed.
        File fileImage = null;
        boolean mounted = (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
        if (mounted) {
            File file = new File(appDir + "cache");
            file.mkdirs();
            String filePath = appDir + "cache/temp.jpg";
            FileOutputStream fo = null;

            try {
                fo = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fo != null) {
                    try {
                        fo.flush();
                        fo.close();
                        return new File(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return fileImage;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
