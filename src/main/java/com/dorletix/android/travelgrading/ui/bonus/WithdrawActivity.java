/*
 * Lets the user request a withdrawal of the whole remaining balance to an Alipay account.
 * initViews shows the balance from the BonusMode passed by the caller, then asks getSettlement for
 * the previously used account to prefill the fields. A shared text watcher keeps the submit button
 * enabled only while name and account are filled. A click checks that the account matches its
 * confirmation and calls createSettlement; on success it opens WithdrawResultActivity, which later
 * finishes this screen. The options menu opens the withdrawal history.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.ui.bonus.mode.SettleMode;
import com.dorletix.android.travelgrading.ui.main.mode.BonusMode;
import com.dorletix.android.ui.template.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnFocusChangeListener {

    private final static String EXTRA_BONUS_MODE = "TAG_BONUS_MODE";
    private MenuItem withdrawMenuItem;
    private TextView balanceView;
    private EditText alipayNameInput;
    private EditText alipayAccountInput;
    private EditText alipayAccountConfirmInput;
    private TextView commitButton;
    /**
     * Comes from BonusFragment and may be null if its load had not finished. In that case the
     * balance keeps the layout's text and submitting only shows a toast.
     */
    private BonusMode bonusMode;

    /**
     * The BonusMode travels as a Parcelable extra under EXTRA_BONUS_MODE; passing null is allowed.
     */
    public static void start(Activity activity, BonusMode bonusMode) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra(EXTRA_BONUS_MODE, bonusMode);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("申请提现");
    }

    /**
     * Returning false from the item listener leaves the click unconsumed, so normal menu handling
     * still runs after the history screen is started.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_withdraw, menu);
        menu.findItem(R.id.withdraw_history).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                //提现记录
                WithdrawHistoryActivity.start(getActivity());
                return false;
            }
        });

        return true;
    }

    @Override protected void initViews() {
        setContentView(R.layout.activity_withdraw_apply);
        balanceView = findView(R.id.tv_balance);
        alipayNameInput = findView(R.id.et_alipay_name);
        alipayAccountInput = findView(R.id.et_alipay_account);
        alipayAccountConfirmInput = findView(R.id.et_alipay_account_confirm);
        commitButton = findView(R.id.btn_commit);

        bonusMode = getIntent().getParcelableExtra(EXTRA_BONUS_MODE);
        // When there is no BonusMode, the balance view keeps its layout text.
        if (bonusMode != null) {
            balanceView.setText(bonusMode.getRemain_travel_funds());
        }

        //装载账户数据
        loadAlipayAccount();

        bindListeners();
    }

    private void bindListeners() {
        // One watcher instance serves all three inputs, so any edit re-evaluates the button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCommitButton();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        };
        alipayNameInput.addTextChangedListener(textWatcher);
        alipayAccountInput.addTextChangedListener(textWatcher);
        alipayAccountConfirmInput.addTextChangedListener(textWatcher);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (alipayAccountInput.getText().toString().equals(alipayAccountConfirmInput.getText().toString())) {
                    //点击提现
                    submitWithdraw(alipayNameInput.getText().toString(), alipayAccountInput.getText().toString());
                } else {
                    ToastHelper.show("请确认输入了正确的支付宝账号");
                }
            }
        });
    }

    /**
     * 更新提交按钮的可点击状态
     */
    private void updateCommitButton() {
        // Only name and account decide enabling; an empty confirmation still leaves the button on
        // and is caught by the click check.
        String name = alipayNameInput.getText().toString();
        String account = alipayAccountInput.getText().toString();
        String accountConfirm = alipayAccountConfirmInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    /**
     * 提交提现申请
     */
    private void submitWithdraw(String name, String account) {
        if (bonusMode == null) {
            ToastHelper.show("余额未加载，请返回后重试");
            return;
        }
        // Sends the last funds-detail id and the entire remaining balance, parsed as a double,
        // together with the typed name and account. A non-numeric balance throws here before any
        // request is made.
        ApiClient.getInstance().createSettlement(getActivity(), bonusMode.getLast_funds_detail_id(), Double.valueOf(bonusMode.getRemain_travel_funds()),
                name, account, new BaseApiHandler() {
                    @Override protected void onJsonSuccess(JSONObject json) throws JSONException {
                        // The response is read as the new settlement record. This screen stays on
                        // the stack until the result screen's button finishes it.
                        SettleMode settleMode = GsonProvider.getInstance().getGson().fromJson(json.toString(), SettleMode.class);
                        WithdrawResultActivity.start(getActivity(), settleMode);
                    }

                    // After the base handler's own error handling, the exception message is shown
                    // as a toast.
                    @Override public void onError(Throwable e, String errorMsg) {
                        super.onError(e, errorMsg);
                        ToastHelper.show(e.getMessage());
                    }

                });
    }

    /**
     * Fills name and account from the last settlement. A null JSON or a null parse leaves the
     * fields as they are, and errors are ignored, so the user can type the values in.
     */
    private void loadAlipayAccount() {
        ApiClient.getInstance().getSettlement(getActivity(), new BaseApiHandler() {
            @Override protected void onJsonSuccess(JSONObject json) throws JSONException {
                if (json != null) {
                    SettleMode settleMode = GsonProvider.getInstance().getGson().fromJson(json.toString(), SettleMode.class);
                    if (settleMode != null ) {
                        alipayNameInput.setText(settleMode.getAli_pay_name());
                        alipayAccountInput.setText(settleMode.getAli_pay_account());
                    }
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Maps each of the three input ids to its field and hands it to handleFocus with the new focus
     * state; any other id does nothing.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_alipay_name:
                handleFocus(alipayNameInput, hasFocus);
                break;
            case R.id.et_alipay_account:
                handleFocus(alipayAccountInput, hasFocus);
                break;
            case R.id.et_alipay_account_confirm:
                handleFocus(alipayAccountConfirmInput, hasFocus);
                break;
            default:
                break;
        }
    }

    private void handleFocus(EditText editText, boolean hasFocus) {

    }
}
