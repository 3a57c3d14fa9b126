/*
 * SMS login page: the user types an 11-character phone number, requests a code through the
 * countdown button, enters a 4-character code and logs in. Text watchers enable the send-code and
 * login buttons by input length. doLogin validates the OAuth token and sends the phone login
 * through loginCallback. On success the page saves the user, remembers the phone and posts
 * UserSelected for LoginActivity. A first 502 repeats the attempt once per user-started login, and
 * other server errors show the server's message. Taps are also recorded as analytics events, and
 * the countdown is stopped in onDestroy.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.StringUtils;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.handler.LoginHandler;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.SoftInputHelper;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.prefs.LoginPrefs;
import com.dorletix.android.travelgrading.popup.InputValidator;
import com.dorletix.android.travelgrading.popup.SnackbarHelper;
import com.dorletix.android.travelgrading.widgets.CountDownButton;
import com.dorletix.android.travelgrading.widgets.LoadingDialog;
import com.dorletix.android.ui.template.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class LoginWithPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both labels are resolved once, when the class is initialized, from the application context,
     * so that context must be ready before this class is first loaded.
     */
    public static final String SEND_CODE_LABEL = AppContext.getContext().getResources().getString(R.string.reg_fragment_send_code);
    public static final String SEND_CODE_AGAIN_LABEL = AppContext.getContext().getResources().getString(R.string.reg_fragment_send_code_again);

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    /**
     * Sends codes and runs the countdown; isCounting decides both whether a tap sends a code and
     * whether updateSendCodeButton may re-enable the button.
     */
    private CountDownButton countDownButton;
    private Button loginButton;
    private boolean submitOnFocus = false;
    /** 502 只重试一次，用户再点登录才可再重试 */
    private boolean retried502 = false;
    public LoginHandler loginCallback;

    public static LoginWithPhoneFragment newInstance() {

        LoginWithPhoneFragment fragment = new LoginWithPhoneFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription runs from here until onDetach; UserLoaded handling uses the text fields
        // set up in initView.
        EventBus.getDefault().register(this);
        initLoginCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_with_phone;
    }

    @Override
    protected void initView(View rootView) {

        phoneEdit = findView(rootView, R.id.et_phone);
        verifyCodeEdit = findView(rootView, R.id.et_verify_code);
        countDownButton = findView(rootView, R.id.btn_count_down);
        loginButton = findView(rootView, R.id.btnLogin);

        // The watchers are bound before the phone is prefilled, so the setText calls below already
        // go through them.
        bindListeners(rootView);

        // Starts disabled. A saved 11-character phone set on the following lines fires the watcher
        // and enables the button again.
        countDownButton.setEnabled(false);
        countDownButton.setButtonTexts(SEND_CODE_LABEL, SEND_CODE_AGAIN_LABEL);
        countDownButton.setOnClickListener(this);

        phoneEdit.setText(LoginPrefs.getPhone(getHostActivity()));

        phoneEdit.setOnClickListener(this);
        verifyCodeEdit.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        String phone = LoginPrefs.getPhone(getActivity());
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            //设置EditText输入光标位置为在文本框末尾
            CharSequence text = phoneEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    private void bindListeners(View rootView) {

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Exactly 11 characters enables sending, while 10 or 12 disables it. null is
                // passed as the message, so the label is left alone.
                if (s.length() == 11) {
                    updateSendCodeButton(true, null);
                    InputValidator.validatePhone(phoneEdit.getText().toString());
                } else {
                    updateSendCodeButton(false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Login is enabled only at exactly 4 code characters. For example, 3 or 5
                // characters disable it and turn its text white.
                if (s.length() == 4) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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

                // Only the keyboard's GO action from the code field submits; other actions return
                // false for default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    // Checks only the code field's text; doLogin still rejects an empty phone with
                    // a warning.
                    if (!StringUtils.isEmpty(v.getText().toString())) {
                        // Resetting the flag gives each keyboard submit its own single 502 retry.
                        retried502 = false;
                        doLogin();
                    }

                    return true;
                }

                return false;
            }
        };
        phoneEdit.setOnFocusChangeListener(focusChangeListener);
        verifyCodeEdit.setOnFocusChangeListener(focusChangeListener);

        verifyCodeEdit.setOnEditorActionListener(actionListener);
    }

    private void postFocusEvent() {
        EventBus.getDefault().post(new GradingEvents.Dismiss());
    }

    public boolean validateInput(String phone, String verification) {

        // Only emptiness is checked here. The length rules above gate the buttons, not this check,
        // so a keyboard submit can send a non-empty code of any length.
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(verification)) {

            SnackbarHelper.showWarnSnackbar(getHostActivity(), "手机号或验证码不能为空");
            return false;
        }

        return true;
    }

    public void onEvent(GradingEvents.FollowChanged followChanged) {

    }

    /**
     * Both login fragments subscribe; only the page shown runs onLoginSuccess.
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
                // The tap is recorded before the network check, so it is counted even when
                // offline.
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.loginBottomClick);
                if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
                    SnackbarHelper.showWarnSnackbar(getHostActivity(), "无法连接网络，请稍后重试");
                } else {
                    SoftInputHelper.hideSoftInput(getHostActivity(), v);
                    retried502 = false;
                    doLogin();
                }
                break;

            case R.id.et_phone:
            case R.id.et_verify_code:
                // Both fields share one case; the id picks which analytics event is sent before
                // Dismiss is posted.
                if (v.getId() == R.id.et_phone) {
                    MobclickAgent.onEvent(getHostActivity(), TrackingEvents.loginPhoneNoClick);
                }else {
                    MobclickAgent.onEvent(getHostActivity(), TrackingEvents.loginInputcodeClick);
                }
                postFocusEvent();
                break;

            case R.id.btn_count_down:
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.loginAcquireCkcodeClick);
                // During a countdown the tap is still recorded, but no new code is sent.
                if (!countDownButton.isCounting()) {
                    ThirdPartyLogin.sendVerifyCode(getHostActivity(), phoneEdit.getText().toString(), countDownButton);
                }
                break;
        }
    }

    private void initLoginCallback() {

        loginCallback = new LoginHandler(true) {
            @Override
            public void onOpenIdFailure(Throwable throwable, String responseString) {

                super.onOpenIdFailure(throwable, responseString);
                //登录错误时toast失败原因
                if (throwable instanceof DorletixException) {
                    int statusCode = ((DorletixException) throwable).getErrorCode();
                    String statusMsg = ((DorletixException) throwable).getMessage();
                    // Only the first 502 retries, once. Every other DorletixException, and a
                    // second 502, shows the server's message as-is, unlike the password
                    // fragment's per-code handling.
                    if (statusCode == 502 && !retried502) {
                        retried502 = true;
                        doLogin();
                    } else {
                        SnackbarHelper.showWarnSnackbar(getHostActivity(), statusMsg);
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

    private void updateSendCodeButton(boolean enable, String defaultMsg) {

        // The text color always follows enable, even when the enabled state below is left
        // unchanged.
        if (enable) {
            countDownButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            countDownButton.setTextColor(getResources().getColor(R.color.white));
        }
        // Skips the state change only when enabling during a countdown. Example: the phone reaches
        // 11 characters mid-countdown; enable and isCounting are both true, so the button stays as
        // the countdown set it. Deleting a digit mid-countdown gives enable false, so the button
        // is disabled even while counting.
        if (!(enable && countDownButton.isCounting())) {
            //如果倒计时正在进行，就不更新enable
            if (!TextUtils.isEmpty(defaultMsg)) {
                countDownButton.setText(defaultMsg);
            }
            countDownButton.setEnabled(enable);
        }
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

        final String phone = phoneEdit.getText().toString();
        final String verifyCode = verifyCodeEdit.getText().toString();

        if (validateInput(phone, verifyCode)) {

            // The loading dialog and request come only after the token check succeeds; a token
            // error shows the network warning instead.
            OauthChecker.getInstance().validateToken(getActivity(), new OauthChecker.ResultCallback() {
                @Override
                public void onSuccess() {

                    LoadingDialog.INSTANCE.show(getActivity());
                    // Sends the phone and code captured before the token check, so later edits are
                    // not included.
                    ApiClient.getInstance().loginWithPhone(getActivity(), phone, verifyCode, loginCallback);
                }

                @Override
                public void onError(Throwable throwable, String errorMsg) {

                    SnackbarHelper.showWarnSnackbar(getHostActivity(), "无法连接网络，请稍后重试");
                }
            });
        }
    }

    /**
     * Saves the phone from the field, not from the server response, and clears only the code
     * field. UserSelected lets LoginActivity set its result and finish.
     */
    private void onLoginSuccess(UserInfo parsedResponse) {

        // Persists the user before UserSelected is posted below, and it is that event which lets
        // LoginActivity finish.
        parsedResponse.save();
        LoginUserStore.setUserName(parsedResponse.getUserName());
        LoginUserStore.setUid(parsedResponse.getUid());
        LoadingDialog.INSTANCE.dismiss();
        String phone = phoneEdit.getText().toString();
        LoginPrefs.setPhone(getActivity(), phone);
        // Clears the code, which disables the login button through the watcher, while the phone
        // stays filled in.
        verifyCodeEdit.setText("");
        EventBus.getDefault().post(new GradingEvents.UserSelected(parsedResponse));
        LogoutHelper.registerAvosNotification(getHostActivity());

        initClient();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the base teardown runs.
        countDownButton.stopCountDown();
        super.onDestroy();
    }
}
