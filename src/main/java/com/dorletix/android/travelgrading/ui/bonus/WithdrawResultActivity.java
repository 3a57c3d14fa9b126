/*
 * Confirmation screen shown after a withdrawal request succeeds. It displays the amount, the
 * Alipay account and name, and the completion time from the SettleMode passed by start. Its button
 * finishes both this screen and the activity that called start, which is held in the static
 * previousActivity.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.travelgrading.ui.bonus.mode.SettleMode;
import com.dorletix.android.ui.template.base.BaseActivity;

public class WithdrawResultActivity extends BaseActivity {

    private final static String EXTRA_SETTLE_MODE = "WithdrawResultActivity_TAG_MODE";

    TextView fundsView;
    TextView aliPayAccountView;
    TextView aliPayNameView;
    TextView completeTimeView;
    View commitButton;

    private SettleMode settleMode;

    /**
     * The caller is stored in a static field before launching, so the button here can later close
     * it.
     */
    public static void start(Activity activity, SettleMode settleMode) {
        previousActivity = activity;
        Intent intent = new Intent(activity, WithdrawResultActivity.class);
        intent.putExtra(EXTRA_SETTLE_MODE, settleMode);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_withdraw_apply_result);
        fundsView = findView(R.id.tv_travel_funds);
        aliPayAccountView = findView(R.id.tv_ali_pay_account);
        aliPayNameView = findView(R.id.tv_ali_pay_name);
        completeTimeView = findView(R.id.tv_complete_time);
        commitButton = findView(R.id.btn_commit);

        settleMode = getIntent().getParcelableExtra(EXTRA_SETTLE_MODE);

        fundsView.setText(settleMode.getTravel_funds());
        aliPayAccountView.setText(settleMode.getAli_pay_account());
        aliPayNameView.setText(settleMode.getAli_pay_name());
        completeTimeView.setText(settleMode.getComplete_time());

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closing the caller (WithdrawActivity in the flow shown) means Back does not
                // return to the submitted form. The field is cleared either way, so a later result
                // screen cannot finish a stale activity.
                if (previousActivity != null) {
                    previousActivity.finish();
                }
                previousActivity = null;
                finish();
            }
        });
    }

    /**
     * Static, so it is shared by every instance. start sets it and the button clears it.
     */
    private static Activity previousActivity;
}
