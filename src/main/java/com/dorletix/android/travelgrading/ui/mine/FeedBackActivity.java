/*
 * Shows a feedback form with a content box, an email box and a Send button in the action bar that
 * submits both values through ApiClient. setupContentView sets the layout and builds the custom
 * action bar, and that step assigns sendButton. onCreate then attaches the click listener, so the
 * action bar must exist before bindListeners runs. A send needs non-blank content and an available
 * network, while the email may be left empty. Success shows a toast and closes the screen; failure
 * only shows a toast and keeps the typed text.
 */
package com.dorletix.android.travelgrading.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ToastUtils;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.ui.template.base.BaseActivity;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText feedbackContent;
    private EditText feedbackEmail;
    private Button sendButton;

    /**
     * Starts the screen from any Activity with a plain explicit Intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sendButton is assigned in initActionBar, which setupContentView calls; if this ran
        // before that, sendButton would still be null and the call would throw.
        bindListeners();
    }

    private void initActionBar() {
        // Inflated without a parent, so the button is only shown once the view is handed to the
        // action bar below.
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_right_button, null);
        sendButton = ViewFinder.findView(actionbarView, R.id.btn_action_bar_right);
        sendButton.setText("发送");

        // WRAP_CONTENT with RIGHT | CENTER_VERTICAL puts the button at the right end of the bar,
        // centred vertically.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        getSupportActionBar().setCustomView(actionbarView, params);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, so the
        // bar shows just the custom view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionbarView);
    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // These ids belong to activity_feed_back, so the lookups depend on setupContentView having
        // set that layout first.
        feedbackContent = findView(R.id.et_feed_back_content);
        feedbackEmail = findView(R.id.et_feed_back_emial);
        setTitle(getString(R.string.page_feed_back));
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_feed_back);
        initActionBar();
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar button is handled here; clicks from any other view are ignored.
        if (v.getId() == R.id.btn_action_bar_right) {
            // Both values are trimmed, so content made only of spaces counts as empty and is
            // rejected below.
            String content = feedbackContent.getText().toString().trim();
            String email = feedbackEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // Connectivity is checked before any request, so an offline user gets an immediate
                // toast instead of a failed call.
                if (NetworkUtil.isNetworkAvailable(FeedBackActivity.this)) {
                    // The button is not disabled while the request runs, so pressing Send again
                    // sends another request.
                    ApiClient.getInstance().submitFeedback(FeedBackActivity.this, content, email,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    ToastUtils.showShortToast(FeedBackActivity.this, "反馈发送成功");
                                    // The screen closes only on success, which keeps the typed
                                    // text for a retry after a failure.
                                    FeedBackActivity.this.finish();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    ToastUtils.showShortToast(FeedBackActivity.this, "反馈发送失败");
                                }
                            });
                } else {
                    ToastUtils.showShortToast(FeedBackActivity.this, "无法连接网络，请稍后重试");
                }
            } else {
                // Empty content is stopped here, before the network check and before any request.
                ToastUtils.showToast(FeedBackActivity.this, R.string.feed_comit_tips);
            }
        }
    }

    // Puts the hint kept in the view's tag back once the text was empty before the change
    TextWatcher hintWatcher = new TextWatcher() {

        // Filled by beforeTextChanged and read by afterTextChanged; it is null until the first
        // edit, so afterTextChanged relies on beforeTextChanged having run first.
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = lastText.length();
            if (length <= 0) {
                EditText editText = (EditText) s;
                // The view's tag must be non-null because toString() is called on it; the restored
                // hint is the text of whatever object was stored there.
                editText.setHint(editText.getTag().toString());
            }
        }
    };
}
