/*
 * Renders the partner list for PartnerFragment. setPartners stores the list, and getView recycles
 * rows through a holder kept in the view tag. bindItem fills avatar, nickname and balance, puts a
 * title with the partner count on the first row and a closing line on the last row.
 */
package com.dorletix.android.travelgrading.ui.partner;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.travelgrading.ui.partner.mode.PartnerMode;

import java.util.ArrayList;

public class PartnerListAdapter extends BaseListAdapter {

    Context context;
    ArrayList<PartnerMode> items;

    public PartnerListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stores the reference without copying. Callers must call notifyDataSetChanged afterwards, and
     * null gives a count of 0.
     */
    public void setPartners(ArrayList<PartnerMode> partners) {
        this.items = partners;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    private static class PartnerViewHolder {
        ImageView avatarView;
        TextView headerView;
        TextView nameView;
        TextView balanceView;
        View dividerView;
        View footerView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartnerViewHolder holder;
        // A new row looks up its child views once and keeps them in its tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_partner_list, null);
            holder = new PartnerViewHolder();
            holder.avatarView = ViewFinder.find(convertView, R.id.iv_member_headpic);
            holder.nameView = ViewFinder.find(convertView, R.id.tv_member_name);
            holder.balanceView = ViewFinder.find(convertView, R.id.tv_member_balance);
            holder.headerView = ViewFinder.find(convertView, R.id.tv_head);
            holder.dividerView = ViewFinder.find(convertView, R.id.line_diver);
            holder.footerView = ViewFinder.find(convertView, R.id.line_foot);
            convertView.setTag(holder);
        } else {
            holder = (PartnerViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(PartnerViewHolder holder, int position) {
        PartnerMode item = items.get(position);
        // With 12 partners, the first row's header reads "伙伴账户余额榜  12人".
        if (position == 0) {
            String headerStr = "伙伴账户余额榜" + "  " + items.size() + "人";
            SpannableString spannableStr = new SpannableString(headerStr);
            int foreColor = Color.BLACK;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foreColor);
            // Only the first 7 characters, the title text, turn black; the two spaces and the
            // count keep the view's default colour.
            spannableStr.setSpan(foregroundColorSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.headerView.setText(spannableStr);
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because a recycled row keeps whatever its previous
            // position left.
            holder.headerView.setVisibility(View.GONE);
        }
        // The last row swaps its divider for the footer line. With a single partner, row 0 shows
        // both the header and the footer line.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.footerView.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getNick());
        // The balance gets "元" appended, so "35.2" shows as "35.2元".
        holder.balanceView.setText(item.getRemain_travel_funds() + "元");
        ImageLoadUtils.displayRoundTransformImage(holder.avatarView, item.getPic());

    }
}
