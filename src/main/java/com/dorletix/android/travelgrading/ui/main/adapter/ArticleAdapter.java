/*
 * Fills a list view with article rows in one of two layouts: a large cover when an item's cover
 * type is 1, and a small cover otherwise. The caller passes in the list with setArticles.
 * getCount, getItemViewType and getView then all index into that same list, so it must stay set
 * and keep its size while the view shows it. getView inflates the chosen layout, collects the
 * row's child views into a holder and passes it to bindItem. bindItem fills the text, loads the
 * cover image and restyles the price badge when the item has run out.
 */
package com.dorletix.android.travelgrading.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.travelgrading.ui.main.mode.ArticleMode;

import java.util.ArrayList;

public class ArticleAdapter extends BaseListAdapter {
    /**
     * Kept so that bindItem can reach resources for the gray color it applies to run-out rows.
     */
    Context context;

    public ArticleAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Caches the child views of one inflated row. Both layouts are searched for the same ids, so
     * one holder type serves both.
     */
    static class ViewHolder {
        TextView label;
        TextView title;
        TextView summary;
        TextView source;
        TextView createdInShort;
        TextView viewNum;

        ImageView cover;

        TextView bonusPrice;
        View priceView;
    }


    /**
     * setArticles must be called before the list asks for rows, because getCount calls size() with
     * no null check.
     */
    ArrayList<ArticleMode> articles;
    public void setArticles(ArrayList<ArticleMode> articles) {
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts exist, matching the two values getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must lie in [0, getViewTypeCount()): 1 for the large cover, 0 for every other.
        return articles.get(position).getCover_type() == 1 ? 1 : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are not recycled: a fresh view is inflated on every call.
        convertView = null;
        ArticleMode item = articles.get(position);
        // This is the same test getItemViewType uses, so the layout built here always agrees with
        // the view type reported for the position. For example, cover type 2 gives view type 0 and
        // the small-cover layout.
        if(item.getCover_type()==1) {
            if (null == convertView) {
                // The inflater is inherited from the base adapter. No parent is passed, so the
                // inflater applies no parent layout parameters to the row.
                convertView = inflater.inflate(R.layout.item_main_article_large_cover, null);
                holder = new ViewHolder();

                holder.label = ViewFinder.find(convertView, R.id.tv_lable);
                holder.title = ViewFinder.find(convertView, R.id.tv_title);
                holder.summary = ViewFinder.find(convertView, R.id.tv_summary);
                holder.source = ViewFinder.find(convertView, R.id.tv_source);
                holder.createdInShort = ViewFinder.find(convertView, R.id.tv_created_in_short);
                holder.viewNum = ViewFinder.find(convertView, R.id.tv_view_num);
                holder.cover = ViewFinder.find(convertView, R.id.iv_cover);
                holder.bonusPrice = ViewFinder.find(convertView, R.id.tv_bonus_price);
                holder.priceView = ViewFinder.find(convertView, R.id.view_price);

                // Stores the holder on the row so that the view and its looked-up children stay
                // paired.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }else{
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_main_article_small_cover, null);
                holder = new ViewHolder();

                holder.label = ViewFinder.find(convertView, R.id.tv_lable);
                holder.title = ViewFinder.find(convertView, R.id.tv_title);
                holder.summary = ViewFinder.find(convertView, R.id.tv_summary);
                holder.source = ViewFinder.find(convertView, R.id.tv_source);
                holder.createdInShort = ViewFinder.find(convertView, R.id.tv_created_in_short);
                holder.viewNum = ViewFinder.find(convertView, R.id.tv_view_num);
                holder.cover = ViewFinder.find(convertView, R.id.iv_cover);
                holder.bonusPrice = ViewFinder.find(convertView, R.id.tv_bonus_price);
                holder.priceView = ViewFinder.find(convertView, R.id.view_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }


        bindItem(holder, item);

        return convertView;
    }


    /**
     * Writes every holder field from the item. A null item leaves the newly inflated row showing
     * its layout defaults.
     */
    private void bindItem(ViewHolder holder, ArticleMode item) {
        if (null == item) return;

        holder.label.setText(item.getTags());
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        holder.source.setText(item.getSource());
        holder.createdInShort.setText(item.getCreated_in_short());
        // Appends the read-count suffix, so a view count of 25 shows "25次阅读".
        holder.viewNum.setText(item.getView_num() + "次阅读");


        ImageLoadUtils.displayImage(holder.cover, item.getCover());

        // When not run out, the badge shows the price with the yuan suffix (8 shows "8元") and
        // keeps the color, icon and background from the layout. That is enough because every row
        // here is newly inflated, so no run-out styling carries over from another item.
        if(!item.isRunout()) {
            holder.bonusPrice.setText(item.getPrice() + "元");
        }else{
            // The run-out branch replaces the price with a sold-out label, clears the badge's
            // compound icon, turns the text white and gives both the price view and the badge gray
            // backgrounds.
            holder.bonusPrice.setText("     抢光啦");
            holder.bonusPrice.setTextColor(Color.WHITE);
            holder.bonusPrice.setCompoundDrawables(null, null, null, null);
            holder.priceView.setBackgroundColor(context.getResources().getColor(R.color.cpc_gray));
            holder.bonusPrice.setBackgroundResource(R.drawable.rec_round_gray);

        }
    }

}
