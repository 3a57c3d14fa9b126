/*
 * Lets a signed-in user bind a phone number with an SMS code. Typing an 11-character number runs a
 * local check and then a server check. Only a number the server accepts enables the send-code
 * button, which requests the code through ThirdPartyLogin. Entering at least two code characters
 * enables the bind button, and a successful bind saves the mobile, refreshes the profile, posts
 * UserSelected and closes. Leaving while no mobile is stored logs the user out in onDestroy, and a
 * static flag stops launch from opening a second copy.
 */
package com.dorletix.android.travelgrading.ui.mine.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.ActivityLauncher;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.api.ApiCallback;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.popup.InputValidator;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.ui.login.ThirdPartyLogin;
import com.dorletix.android.travelgrading.ui.login.LogoutHelper;
import com.dorletix.android.travelgrading.ui.mine.UserInfoRefresher;
import com.dorletix.android.travelgrading.widgets.CountDownButton;
import com.dorletix.android.ui.template.base.BaseActivity;

public class BindPhoneActivity extends BaseActivity {

    /**
     * Used by startCountDown; 120 seconds is two minutes.
     */
    private static final int countDownSeconds = 120; // 发送验证码后倒数时间单位秒

    /**
     * Read from the application context when the class is first loaded, so these texts are fixed
     * for the life of the process.
     */
    public static final String SEND_CODE_SUCCESS = AppContext.getContext().getResources().getString(R.string.reg_fragment_send_code_success);
    public static final String SEND_CODE = AppContext.getContext().getResources().getString(R.string.reg_fragment_send_code);
    public static final String SEND_CODE_AGAIN = AppContext.getContext().getResources().getString(R.string.reg_fragment_send_code_again);

    /**
     * Set by launch and cleared in onDestroy; while it is true, further launch calls do nothing.
     * startForResult neither checks nor sets it.
     */
    private static boolean launching = false;
    EditText phoneEdit;
    EditText codeEdit;
    CountDownButton countDownButton;
    Button bindButton;
    View codeHintView;
    private boolean codeRequested = false;

    public static void launch(Context context) {
        if (!launching) {
            ActivityLauncher.startActivity(context, BindPhoneActivity.class);
            launching = true;
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        ActivityLauncher.startActivityForResult(activity, BindPhoneActivity.class, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is set here rather than in a separate setup hook, so every findViewById below
        // depends on this line running first.
        setContentView(R.layout.activity_mine_bind_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verify_code);
        countDownButton = (CountDownButton) findViewById(R.id.btn_count_down_bind_phone);
        bindButton = (Button) findViewById(R.id.btn_bind_phone);
        codeHintView = findViewById(R.id.tv_verify_code_hint);

        bindListeners();
        // 文字监听只加一次；放在 onResume 里每次恢复都会再加一组
        bindTextWatchers();
        initState();
    }

    void initState() {
        initTitle();
    }

    private void initTitle() {
        setTitle("绑定手机号");
        bindButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume the send-code button starts disabled. It is enabled only after an
        // 11-character phone number passes the server check in checkPhoneAvailable.
        countDownButton.setEnabled(false);
        countDownButton.setButtonTexts(SEND_CODE, SEND_CODE_AGAIN);
    }

    void bindListeners() {
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postEditEvent();
            }
        });
        codeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postEditEvent();
            }
        });
        countDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw phone text; the button is only enabled after checkPhoneAvailable
                // has accepted the number.
                ThirdPartyLogin.sendVerifyCode(getContext(), phoneEdit.getText().toString(), countDownButton);
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBind();
            }
        });
    }

    private void bindTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the length is checked here. For example, typing the 11th digit starts the
                // check, and deleting one digit disables the send button again.
                if (charSequence.length() == 11) {
                    checkPhoneAvailable();
                } else {
                    updateCodeButton(false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two or more characters enable binding: one digit keeps it disabled, and the
                // second enables it. Whether the code is correct is left to the server.
                if (charSequence.length() >= 2) {
                    bindButton.setEnabled(true);
                } else {
                    bindButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void checkPhoneAvailable() {
        String error;
        // A local format error disables the button without a toast and without calling the server.
        if ((error = InputValidator.validatePhone(phoneEdit.getText().toString())) != null) {
            updateCodeButton(false, null);
            return;
        }
        // The server reply decides the button. An API error means the number is already bound and
        // disables it, onPrepare enables it, and other errors only toast when offline.
        ApiClient.getInstance().checkRegisterField(getContext(), 0, phoneEdit.getText().toString(), new ApiCallback() {


            @Override
            protected void onApiError(DorletixException ex) {
                ToastHelper.showText("当前手机号已绑定");
                updateCodeButton(false, null);
            }

            @Override
            protected void onPrepare() {
                updateCodeButton(true, null);
            }

            @Override
            protected void onOtherError() {
                // Other failures leave the button as it was; a toast appears only when the network
                // is down.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastHelper.showText("无法连接网络，请稍后重试");
                }
            }
        });
    }

    private void submitBind() {
        final String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        ApiClient.getInstance().bindMobile(getContext(), phone, code, new ApiCallback() {

            @Override
            protected void onApiError(DorletixException ex) {
                ToastHelper.showError(ex.getMessage());
            }

            @Override
            protected void onPrepare() {
                // These steps run in bindMobile's onPrepare callback, before the screen closes.
                ToastHelper.showText("绑定手机号成功");

                // Saving the mobile before finish matters because onDestroy logs out when
                // UserInfo.getMobile() is empty; without this, a completed bind would still end
                // the session.
                UserInfo.saveMobile(phone);
                UserInfo user = UserInfo.getUserInfo();

                // The fetched profile arrives later as a UserUpdate, while the UserSelected below
                // carries the locally stored user straight away.
                UserInfoRefresher.refresh(getContext());

                de.greenrobot.event.EventBus.getDefault().post(new GradingEvents.UserSelected(user));
                finish();
            }

            @Override
            protected void onOtherError() {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastHelper.showError("无法连接网络，请稍后重试");
                }
            }
        });
    }

    private void startCountDown() {
        // Shows the code hint, starts the countdown and enables binding at once, without waiting
        // for a typed code.
        codeHintView.setVisibility(View.VISIBLE);
        countDownButton.startCountDown(countDownSeconds);
        bindButton.setEnabled(true);
    }

    private void postEditEvent() {
        // Posted on each tap on the phone or code field.
        de.greenrobot.event.EventBus.getDefault().post(new GradingEvents.Dismiss());
    }

    private void updateCodeButton(boolean enable, String countDownMessage) {
        // A request to enable is ignored while the countdown runs, so a new phone check cannot
        // re-enable the button early, and disabling always applies. A null or empty message leaves
        // the button text unchanged, and every shown caller passes null.
        if (enable) {
            if (countDownButton.isCounting()) {
                return;
            }
        }
        if (!TextUtils.isEmpty(countDownMessage)) {
            countDownButton.setText(countDownMessage);
        }
        countDownButton.setEnabled(enable);
    }

    @Override
    public void onDestroy() {
        launching = false;
        // An empty stored mobile means no bind finished, so the session is ended; this also
        // happens when the user leaves with back.
        if (TextUtils.isEmpty(UserInfo.getMobile()))
            LogoutHelper.logout(getContext());
        super.onDestroy();
    }
}
