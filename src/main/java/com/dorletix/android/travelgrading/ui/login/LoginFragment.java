/*
 * Password login page: reads a user name and password, checks that both are non-empty, validates
 * the OAuth token, then sends the password login request through loginCallback. Success can come
 * from that request or from a UserLoaded event while this page is visible. Either way it saves the
 * user, remembers the typed name, clears the password and posts UserSelected for LoginActivity.
 * Failures show a snackbar. A first 502 repeats the whole attempt once, and each user-started
 * login resets retried502. The event-bus subscription lasts from onCreate to onDetach.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.StringUtils;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.handler.LoginHandler;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.SoftInputHelper;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.prefs.LoginPrefs;
import com.dorletix.android.travelgrading.popup.SnackbarHelper;
import com.dorletix.android.travelgrading.widgets.LoadingDialog;
import com.dorletix.android.ui.template.base.BaseFragment;

import de.greenrobot.event.EventBus;

/**
 * 密码登陆
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText userNameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private LinearLayout containerLayout;
    private boolean submitOnFocus = false;
    /** 502 只重试一次，用户再点登录才可再重试 */
    private boolean retried502 = false;
    /**
     * Built in onCreate, before any view exists, so every doLogin call, including the 502 retry,
     * reuses this one handler.
     */
    public LoginHandler loginCallback;

    public static LoginFragment newInstance() {

        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UserLoaded handler reads and clears the text fields, so it relies on initView having
        // run before such an event arrives.
        EventBus.getDefault().register(this);
        initLoginCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View rootView) {

        userNameEdit = findView(rootView, R.id.etUsrName);
        passwordEdit = findView(rootView, R.id.etUsrPwd);
        loginButton = findView(rootView, R.id.btnLogin);

        // Prefills the last saved user name; the block further down sets it again and moves the
        // cursor to the end.
        userNameEdit.setText(LoginPrefs.getUserName(getHostActivity()));

        userNameEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (submitOnFocus && hasFocus) {
                    postFocusEvent();
                }
            }
        };
        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's GO action submits; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    // Checks only the password field's own text. doLogin then validates both
                    // fields and warns if the name is empty. Unlike the button, this path has no
                    // network check.
                    if (!StringUtils.isEmpty(v.getText().toString())) {
                        // Resetting the flag here gives each keyboard submit its own single 502
                        // retry.
                        retried502 = false;
                        doLogin();
                    }

                    return true;
                }

                return false;
            }
        };
        userNameEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnFocusChangeListener(focusChangeListener);

        passwordEdit.setOnEditorActionListener(actionListener);
        loginButton.setOnClickListener(this);

        String userName = LoginPrefs.getUserName(getActivity());
        if (!TextUtils.isEmpty(userName)) {
            userNameEdit.setText(userName);
            //设置EditText输入光标位置为在文本框末尾
            CharSequence text = userNameEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                // Places the cursor after the last character, e.g. at index 5 for a five-letter
                // saved name.
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    private void postFocusEvent() {
        // Both fields post Dismiss when tapped, and also on focus when submitOnFocus is set.
        EventBus.getDefault().post(new GradingEvents.Dismiss());
    }

    public boolean validateInput(String usrName, String passwd) {

        // Fails if either value is empty. For example, a name with an empty password shows the
        // warning, returns false, and no request is sent.
        if(StringUtils.isEmpty(usrName) || StringUtils.isEmpty(passwd)) {
            SnackbarHelper.showWarnSnackbar(getHostActivity(), "用户名或密码不能为空");
            return false;
        }

        return true;
    }

    public void onEvent(GradingEvents.FollowChanged followChanged) {

    }

    /**
     * A UserLoaded event completes login without a request from this screen. Both login pages
     * subscribe; only the page shown completes it, so it runs once.
     */
    public void onEvent(GradingEvents.UserLoaded userLoaded) {

        if (getUserVisibleHint()) onLoginSuccess(userLoaded.user);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnLogin:

                // The network check comes first, so when offline neither the retry flag nor the
                // token check is touched.
                if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
                    SnackbarHelper.showWarnSnackbar(getHostActivity(), "无法连接网络，请稍后重试");
                } else {
                    SoftInputHelper.hideSoftInput(getHostActivity(), v);
                    retried502 = false;
                    doLogin();
                }
                break;

            case R.id.etUsrName:
            case R.id.etUsrPwd:
                postFocusEvent();
                break;
        }
    }

    private void initLoginCallback() {

        loginCallback = new LoginHandler(true) {
            @Override
            public void onOpenIdFailure(Throwable throwable, String responseString) {

                // The base handling runs before this page shows its own message.
                super.onOpenIdFailure(throwable, responseString);
                //登录错误时toast失败原因
                if (throwable instanceof DorletixException) {
                    int statusCode = ((DorletixException) throwable).getErrorCode();
                    String statusMsg = ((DorletixException) throwable).getMessage();
                    // 1221 and 1222 show the server's message. The first 502 starts one full new
                    // attempt; a second 502, like any other DorletixException, shows a timeout
                    // message.
                    if (statusCode == 1222 || statusCode == 1221) {
                        SnackbarHelper.showWarnSnackbar(getHostActivity(), statusMsg);
                    } else if (statusCode == 502 && !retried502) {
                        retried502 = true;
                        doLogin();
                    } else {
                        SnackbarHelper.showWarnSnackbar(getHostActivity(), "请求超时，请稍后重试");
                    }
                } else {
                    SnackbarHelper.showWarnSnackbar(getHostActivity(), "服务器异常，请稍后重试");
                }
                // Runs on every failure path, including right after a 502 retry has been started.
                LoadingDialog.INSTANCE.dismiss();
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {

                onLoginSuccess(userInfo);
            }
        };
    }

    private void initClient() {

        // Clears cookies after the login has been saved and announced; all three callbacks are
        // empty, so the outcome is not used.
        CookieHelper.clearCookies(getHostActivity(), new CookieHelper.CookieCallback() {
            @Override
            public void onCookieReady() {

            }

            @Override
            public void onCookieMissing() {

            }

            @Override
            public void onCookieError() {

            }
        });
    }

    private void doLogin() {

        final String userName = userNameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        if (validateInput(userName, password)) {

            // The request is sent only after the token check succeeds, which is also when the
            // loading dialog appears. A token error shows the network warning without a dialog.
            OauthChecker.getInstance().validateToken(getActivity(), new OauthChecker.ResultCallback() {
                @Override
                public void onSuccess() {

                    LoadingDialog.INSTANCE.show(getActivity());
                    // Sends the values captured before the token check, so edits made while the
                    // check is running are not included.
                    ApiClient.getInstance().loginWithPassword(getActivity(), userName, password, loginCallback);
                }

                @Override
                public void onError(Throwable throwable, String errorMsg) {

                    SnackbarHelper.showWarnSnackbar(getHostActivity(), "无法连接网络，请稍后重试");
                }
            });
        }
    }

    /**
     * Stores the name typed in the field, not the server's user name; on the UserLoaded path the
     * field holds whatever was last typed. UserSelected lets LoginActivity set its result and
     * finish.
     */
    private void onLoginSuccess(UserInfo parsedResponse) {

        // Persists the user before UserSelected is posted below, and it is that event which lets
        // LoginActivity finish.
        parsedResponse.save();
        LoginUserStore.setUserName(parsedResponse.getUserName());
        LoginUserStore.setUid(parsedResponse.getUid());
        LoadingDialog.INSTANCE.dismiss();
        String userName = userNameEdit.getText().toString();
        LoginPrefs.setUserName(getActivity(), userName);
        // Clears only the password; the name stays in the field and in LoginPrefs for the next
        // visit.
        passwordEdit.setText("");
        EventBus.getDefault().post(new GradingEvents.UserSelected(parsedResponse));
        LogoutHelper.registerAvosNotification(getHostActivity());

        initClient();
    }
}
