/*
 * Edits one profile value, either the nick or the email, chosen by the static editType that
 * startEditing sets before launching. On open, the box is filled with the stored value and the
 * keyboard is shown. Saving validates the input locally and sends the matching ApiClient request.
 * When savedHandler's onNoData fires, the value is stored, a Logout event is posted and the screen
 * closes. Errors appear in errorView and the screen stays open.
 */
package com.dorletix.android.travelgrading.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.RegexUtils;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.InputMethodHelper;
import com.dorletix.android.dorletixBase.helper.KeyboardUtils;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.popup.InputValidator;
import com.dorletix.android.ui.template.base.BaseActivity;

/**
 * 修改昵称、邮箱
 */
public class ChangeNickActivity extends BaseActivity {
    TextView errorView, saveView, cancelView;
    EditText inputEdit;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeNickActivity.class);
        context.startActivity(intent);
    }

    public static final int TYPE_NICK = 1;
    public static final int TYPE_EMAIL = 2;
    /**
     * Static, so it outlives the activity: start keeps whatever startEditing last set, and it is
     * TYPE_NICK only until the first startEditing call.
     */
    private static int editType = TYPE_NICK;

    public static void startEditing(Context context, int type) {
        // Set before the Intent is sent, so the new screen reads this type in initViews.
        editType = type;
        Intent intent = new Intent();
        intent.setClass(context, ChangeNickActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_changenick);

        errorView = (TextView) findViewById(R.id.tv_error);
        inputEdit = (EditText) findViewById(R.id.et_inputnick);
        saveView = (TextView) findViewById(R.id.tv_save);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInput();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEdit();
            }
        });
        loadCurrentValue();
    }

    private void loadCurrentValue() {
        initWindow();
        // Any other editType leaves the box empty, but the keyboard is still shown.
        if (editType == TYPE_NICK) {
            String origin = UserInfo.getUserInfo().getUserName();
            inputEdit.setText(origin);
            // Places the cursor after the text; origin must not be null, or length() throws.
            inputEdit.setSelection(origin.length());
        } else if (editType == TYPE_EMAIL) {
            String origin = UserInfo.getEmail();
            inputEdit.setText(origin);
            inputEdit.setSelection(origin.length());
        }
        InputMethodHelper.showSoftInput(this, inputEdit);
    }

    void cancelEdit() {
        InputMethodHelper.hideSoftInput(this, inputEdit);
        finish();
    }

    void saveInput() {
        final String input = inputEdit.getText().toString().trim();

        if (editType == TYPE_NICK) {
            String error;
            // Nick rules come from InputValidator; on an error the message is shown and focus
            // returns to the box, and no request is sent.
            if ((error = InputValidator.validateUsername(input)) != null) {
                errorView.setText(error);
                inputEdit.requestFocus();
                return;
            }

            ApiClient.getInstance().updateNick(getContext(), input, savedHandler(input));
        } else if (editType == TYPE_EMAIL) {
            // Emptiness is tested before the format, so each case gets its own message.
            if (TextUtils.isEmpty(input)) {
                errorView.setText("邮箱不能为空");
                return;
            }
            if (!RegexUtils.isEmail(input)) {
                errorView.setText("邮箱无效，格式错误");
                return;
            }
            ApiClient.getInstance().setEmail(getContext(), input, savedHandler(input));
        }
        // Reached only after a request was sent; focus stays in the box while the reply is
        // pending.
        inputEdit.requestFocus();
    }

    /** Keeps the sent nick or email once the server took it, then closes. */
    private BaseApiHandler savedHandler(final String input) {
        return new BaseApiHandler() {
            @Override
            protected void onNoData() {
                // Any type other than nick is saved as mail, which matches the two kinds of
                // request saveInput sends.
                if (editType == TYPE_NICK) {
                    UserInfo.saveUserName(input);
                } else {
                    UserInfo.saveMail(input);
                }
                // Posted after the local save, so listeners see the new value already stored.
                de.greenrobot.event.EventBus.getDefault().post(new GradingEvents.Logout());
                ChangeNickActivity.this.finish();
            }

            @Override
            public void onError(Throwable error, String message) {
                // DorletixException messages are shown as-is; other errors get a network message.
                if (error instanceof DorletixException) {
                    errorView.setText(error.getMessage());
                } else {
                    errorView.setText("网络异常，请稍后重试");
                }
            }
        };
    }

    @Override
    protected void onPause() {
        // Hides the keyboard only if it is showing, before the screen moves to the background.
        if (KeyboardUtils.isKeyboardShown(this)) {
            KeyboardUtils.hideKeyboard(this, inputEdit);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Hidden again here because the screen can be destroyed without passing through
        // cancelEdit.
        InputMethodHelper.hideSoftInput(this, inputEdit);
        super.onDestroy();
    }
}
