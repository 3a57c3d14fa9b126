/*
 * Shows one withdrawal record, passed in as a Parcelable SettleMode. It displays the gross amount,
 * the Alipay account and name, the submit and complete times, the billing total and the net
 * amount, and a status icon. All work happens once in initViews, and nothing is fetched from the
 * network.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.travelgrading.ui.bonus.mode.SettleMode;
import com.dorletix.android.ui.template.base.BaseActivity;

import java.text.DecimalFormat;

public class WithDrawDetailActivity extends BaseActivity {

    /**
     * Intent key shared by start and initViews; both must use it so the record can be found again.
     */
    private final static String EXTRA_MODE_KEY = "WithDrawDetailActivity_TAG_MODE";

    ImageView statusIcon;
    TextView fundsView;
    TextView aliPayAccountView;
    TextView aliPayNameView;
    TextView billingFundsView;
    TextView finalFundsView;
    TextView submitTimeView;
    TextView completeTimeView;
    private SettleMode settleMode;

    /**
     * The caller supplies the record, which travels as a Parcelable extra.
     */
    public static void start(Activity activity, SettleMode settleMode) {
        Intent intent = new Intent(activity, WithDrawDetailActivity.class);
        intent.putExtra(EXTRA_MODE_KEY, settleMode);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initViews() {
        setTitleText("提现详情");
        setContentView(R.layout.activity_withdraw_detail);
        statusIcon = findView(R.id.iv_status);
        fundsView = findView(R.id.tv_travel_funds);
        aliPayAccountView = findView(R.id.tv_ali_pay_account);
        aliPayNameView = findView(R.id.tv_ali_pay_name);
        completeTimeView = findView(R.id.tv_complete_time);
        submitTimeView = findView(R.id.tv_submit_time);
        billingFundsView = findView(R.id.tv_billing_funds);
        finalFundsView = findView(R.id.tv_final_funds);

        // Assumes the activity was opened through start. Without the extra, this yields null and
        // the setText calls below would throw.
        settleMode = getIntent().getParcelableExtra(EXTRA_MODE_KEY);

        fundsView.setText(settleMode.getTravel_funds());
        aliPayAccountView.setText(settleMode.getAli_pay_account());
        aliPayNameView.setText(settleMode.getAli_pay_name());
        completeTimeView.setText(settleMode.getComplete_time());
        submitTimeView.setText(settleMode.getSubmit_time());

        // Billing is the effect charge plus the interaction charge, and net is gross minus
        // billing. For example, gross 100, effect 3 and interaction 2 show billing "5.00" and net
        // "95.00".
        double billingFunds = Double.valueOf(settleMode.getEffect_billing_funds()) + Double.valueOf(settleMode.getInteraction_billing_funds());
        double finalFunds = Double.valueOf(settleMode.getTravel_funds()) - billingFunds;

        billingFundsView.setText(new DecimalFormat("######0.00").format(billingFunds));
        finalFundsView.setText(new DecimalFormat("######0.00").format(finalFunds));

        // A status of 0 shows the "committed" image; any other value shows the success image.
        if (settleMode.getSettle_status() == 0) {
            statusIcon.setImageResource(R.drawable.img_withdraw_status_commit);
        } else {
            statusIcon.setImageResource(R.drawable.img_withdraw_status_success);
        }
    }
}
