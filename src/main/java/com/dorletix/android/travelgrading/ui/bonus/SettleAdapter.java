/*
 * Lists withdrawal records, one row per SettleMode, for the bonus screen. setData supplies the
 * list, and getView inflates the item layout for each row and collects its three TextViews into a
 * holder. bindItem then fills in the date, amount and status from the record. Records with
 * settle_status 1 show an amount computed from three fund strings; any other status shows the raw
 * total with a red review label.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.travelgrading.ui.bonus.mode.SettleMode;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Description 奖励记录Adapter
 */
public class SettleAdapter extends BaseListAdapter {

    /**
     * Set only through setData; getCount calls size() on it, so setData must run before the list
     * view asks for rows.
     */
    ArrayList<SettleMode> modes;

    public SettleAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setData(ArrayList<SettleMode> list) {
        this.modes = list;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettleViewHolder holder = null;
        View view = null;
        SettleMode data = modes.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_withdraw_hostory, null);
            holder = new SettleViewHolder();
            holder.statusView = ViewFinder.findView(view, R.id.tv_status);
            holder.dateView = ViewFinder.findView(view, R.id.tv_date);
            holder.moneyView = ViewFinder.findView(view, R.id.tv_money);
            view.setTag(holder);
        } else {
            holder = (SettleViewHolder) view.getTag();
        }
        bindItem(holder, data);
        return view;
    }

    private void bindItem(final SettleViewHolder holder, SettleMode item) {
        // A null record leaves the freshly inflated row showing its layout defaults.
        if (item != null) {
            holder.dateView.setText(item.getSubmit_time());
            if (item.getSettle_status() == 1) { //成功
                holder.statusView.setText("处理进度：提现成功");
                // The paid amount is the total minus both pending rewards, each parsed with
                // Double.valueOf, so a null or non-numeric string throws. Example: "100", "20.5"
                // and "10" give 69.5, shown as "69.50元".
                double money = Double.valueOf(item.getTravel_funds()) - Double.valueOf(item.getInteraction_billing_funds()) - Double.valueOf(item.getEffect_billing_funds());
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                holder.moneyView.setText(decimalFormat.format(money) + "元");
            } else {//审核中
                holder.moneyView.setText(item.getTravel_funds() + "元");
                SpannableString spannableString = new SpannableString("处理进度：提现审核");
                // Index 5 is just past "处理进度：", so only "提现审核" turns red.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.statusView.setText(spannableString);
            }
        }
    }


    static class SettleViewHolder {
        TextView statusView; //状态
        TextView dateView; //时间
        TextView moneyView; //钱
    }


}
